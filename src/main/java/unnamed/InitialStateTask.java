/*
 * Loads text on the running thread, then queues a DeferredStringTask so the text is shown on the
 * Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class InitialStateTask implements Runnable {
  public void run() {
    String value = TextLoader.loadText();
    SwingUtilities.invokeLater(new DeferredStringTask(value));
  }
}
