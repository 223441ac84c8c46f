/*
 * Passes a string captured at construction, with false, to TextLoader.showText on
 * TextLoader.instance when run.
 */
package unnamed;

class DeferredStringTask implements Runnable {
  private String value;

  DeferredStringTask(String value) {
    this.value = value;
  }

  public void run() {
    TextLoader.showText(value, TextLoader.instance, false);
  }
}
