/*
 * Tally of issues from one run: counts of notes, errors, warnings and infos, a message for each
 * kind, and start and end times. Other classes reach the private fields only through the static
 * accessors. The two checks report whether the run has errors or warnings, or any issue including
 * infos, and both also treat an end time earlier than the start time as a problem.
 */
package unnamed;

class IssueCounts {

  private int noteCount;
  private int errorCount;
  private int warningCount;
  private long startTime;
  private long endTime;
  private String errorMessage;
  private String warningMessage;
  private String infoMessage;
  private String noteMessage;
  private int infoCount;


  private IssueCounts() {
  }

  private boolean hasErrorsOrWarnings() {
    // Notes and infos do not count here.
    return this.isEndBeforeStart() || this.errorCount > 0 || this.warningCount > 0;
  }

  private boolean hasAnyIssue() {
    // Adds infos to the earlier check; notes still never count.
    return this.isEndBeforeStart() || this.errorCount > 0 || this.warningCount > 0 || this.infoCount > 0;
  }

  private boolean isEndBeforeStart() {
    // A time of 0 counts as unset, so the check fails until both times are recorded; for example
    // start 500 and end 400 returns true.
    return this.startTime != 0L && this.endTime != 0L && this.endTime < this.startTime;
  }

  static int getErrorCount(IssueCounts counts) {
    return counts.errorCount;
  }

  static int getWarningCount(IssueCounts counts) {
    return counts.warningCount;
  }

  static int getInfoCount(IssueCounts counts) {
    return counts.infoCount;
  }

  static int incrementNoteCount(IssueCounts counts) {
    // Post-increment returns the value before the increase: with noteCount at 2, this returns 2
    // and leaves 3. The same applies to the other increment methods.
    return counts.noteCount++;
  }

  static boolean checkErrorsOrWarnings(IssueCounts counts) {
    return counts.hasErrorsOrWarnings();
  }

  static long setStartTime(IssueCounts counts, long startTime) {
    // Setters return the value they assigned, like a plain assignment expression.
    return counts.startTime = startTime;
  }

  static long getStartTime(IssueCounts counts) {
    return counts.startTime;
  }

  static int incrementWarningCount(IssueCounts counts) {
    return counts.warningCount++;
  }

  static int incrementInfoCount(IssueCounts counts) {
    return counts.infoCount++;
  }

  static int incrementErrorCount(IssueCounts counts) {
    return counts.errorCount++;
  }

  static long setEndTime(IssueCounts counts, long endTime) {
    return counts.endTime = endTime;
  }

  static long getEndTime(IssueCounts counts) {
    return counts.endTime;
  }

  static String getErrorMessage(IssueCounts counts) {
    return counts.errorMessage;
  }

  static String getWarningMessage(IssueCounts counts) {
    return counts.warningMessage;
  }

  static String getInfoMessage(IssueCounts counts) {
    return counts.infoMessage;
  }

  static String getNoteMessage(IssueCounts counts) {
    return counts.noteMessage;
  }

  IssueCounts(ContextProviderAdapter adapter) {
    this();
  }

  static boolean checkAnyIssue(IssueCounts counts) {
    return counts.hasAnyIssue();
  }

  static String setErrorMessage(IssueCounts counts, String message) {
    return counts.errorMessage = message;
  }

  static String setWarningMessage(IssueCounts counts, String message) {
    return counts.warningMessage = message;
  }

  static String setInfoMessage(IssueCounts counts, String message) {
    return counts.infoMessage = message;
  }

  static String setNoteMessage(IssueCounts counts, String message) {
    return counts.noteMessage = message;
  }

  static int getNoteCount(IssueCounts counts) {
    return counts.noteCount;
  }
}
