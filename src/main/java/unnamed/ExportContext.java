package unnamed;

/**
 * Information about the state required when exporting files.
 * This class is immutable.
 */
final class ExportContext {

  /**
   * The data to export.
   */
  private EditorConstants document;

  /**
   * The preferences to use.
   */
  private AppState prefs;

  /**
   * File base-name for the output file if defaulted.
   */
  private String fileName;

  /**
   * Hook for reporting of progress.
   */
  private PrintCallback callback;

  /**
   * Creates a new export context from the supplied parameters.
   * 
   * @param document
   *          The data to export
   * @param prefs
   *          The preferences to use
   * @param fileName
   *          The base-name for the output file if defaulted
   * @param callback
   *          Hook for reporting of progress
   */
  private ExportContext(EditorConstants document, AppState prefs,
      String fileName, PrintCallback callback) {
    this.document = document;
    this.prefs = prefs;
    this.fileName = fileName;
    this.callback = callback;
  }

  ExportContext(EditorConstants document, AppState prefs,
      String fileName, PrintCallback callback, ExporterAccessTag tag) {
    this(document, prefs, fileName, callback);
  }

  static PrintCallback getCallback(ExportContext x0) {
    return x0.callback;
  }

  static AppState getPrefs(ExportContext x0) {
    return x0.prefs;
  }

  static EditorConstants getDocument(ExportContext x0) {
    return x0.document;
  }

  static String getFileName(ExportContext x0) {
    return x0.fileName;
  }
}
