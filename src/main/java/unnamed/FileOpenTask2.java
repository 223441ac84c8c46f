/*
 * Runnable that opens a file with line and window details through the router's fileOpener, using
 * the router's defaultFlags as read at run time.
 */
package unnamed;

import java.io.File;

class FileOpenTask2 implements Runnable {

  private File file;
  private int lineNumber;
  private String message;
  private String title;
  private int width;
  private int height;
  private int depth;
  final ActionRouter router;


  /**
   * Parameters arrive as width, depth, height but are stored under their own names.
   */
  FileOpenTask2(ActionRouter router, File file, int lineNumber, String message, String title, int width, int depth, int height) {
    this.router = router;
    this.file = file;
    this.lineNumber = lineNumber;
    this.message = message;
    this.title = title;
    this.width = width;
    this.depth = depth;
    this.height = height;
  }

  public void run() {
    this.router.fileOpener.open(this.file, this.router.defaultFlags, this.lineNumber, this.message, this.title, this.width, this.depth, this.height);
    // File and message are released after opening; the other fields are kept.
    this.file = null;
    this.message = null;
  }
}
