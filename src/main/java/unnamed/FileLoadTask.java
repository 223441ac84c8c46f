/*
 * Runnable that loads a file into the main window through EditorPane2.load, optionally refreshing
 * the main panel first. All parameters are captured at construction and passed on when the task
 * runs.
 */
package unnamed;

import java.nio.charset.Charset;

class FileLoadTask implements Runnable {

  private int columnCount;
  private int rowCount;
  private int lengthLimit;
  private long timestamp;
  private boolean refresh;
  private String filePath;
  private String prefix;
  private String suffix;
  private int tabSize;
  private int flags;
  private int limit;
  private Charset charset;


  FileLoadTask(String filePath, int columnCount, int rowCount, boolean refresh, long timestamp, int lengthLimit) {
    // The short form fixes the tab size at 16391, with no prefix or suffix, flags and limit of 0
    // and a null charset; refresh is then set separately because the full constructor leaves it
    // false.
    this(filePath, columnCount, rowCount, 16391, null, null, 0, timestamp, lengthLimit, 0, null);
    this.refresh = refresh;
  }

  FileLoadTask(String filePath, int columnCount, int rowCount, int tabSize, String prefix, String suffix, int flags, long timestamp, int lengthLimit, int limit, Charset charset) {
    this.filePath = filePath;
    this.columnCount = columnCount;
    this.rowCount = rowCount;
    this.tabSize = tabSize;
    this.prefix = prefix;
    this.suffix = suffix;
    this.flags = flags;
    this.timestamp = timestamp;
    this.lengthLimit = lengthLimit;
    this.limit = limit;
    this.charset = charset;
  }

  public void run() {
    // The refresh and repaint happen before the load, and only when the panel reports it is ready.
    if(this.refresh && ActionRouter.mainPanel.ready) {
      ActionRouter.mainPanel.refreshView();
      ActionRouter.mainPanel.repaint();
    }

    // The three -1 arguments are passed in fixed positions; the argument order here differs from
    // the field order.
    EditorPane2.load(this.filePath, this.columnCount, this.tabSize, ActionRouter.getMainWindow(), this.rowCount, -1, -1, -1, this.prefix, this.suffix, this.flags, this.timestamp, this.lengthLimit, this.charset, this.limit);
    // The strings are released after the load so that a retained task no longer holds them.
    this.filePath = null;
    this.prefix = null;
    this.suffix = null;
  }
}
