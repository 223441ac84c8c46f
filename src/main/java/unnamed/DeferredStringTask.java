package unnamed;

class DeferredStringTask implements Runnable {
  private String value;

  DeferredStringTask(String value) {
    this.value = value;
  }

  public void run() {
    TextLoader.access$2500(value, TextLoader.instance, false);
  }
}
