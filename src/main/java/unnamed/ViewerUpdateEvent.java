/*
 * Event with a ReportedSource as its source, carrying a string and two boolean flags; the
 * constructor takes the first flag before the text.
 */
package unnamed;

import java.util.EventObject;

public class ViewerUpdateEvent extends EventObject {
  private String text;
  private boolean firstFlag, secondFlag;

  public ViewerUpdateEvent(final ReportedSource source, final boolean firstFlag, final String text,
      final boolean secondFlag) {
    super(source);
    this.firstFlag = firstFlag;
    this.text = text;
    this.secondFlag = secondFlag;
  }

  public String getText() {
    return text;
  }

  public ReportedSource getTarget() {
    // The cast cannot fail, because the only constructor requires a ReportedSource.
    return (ReportedSource) getSource();
  }

  public boolean getFirstFlag() {
    return firstFlag;
  }

  public boolean getSecondFlag() {
    return secondFlag;
  }
}
