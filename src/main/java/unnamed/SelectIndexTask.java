/*
 * Sets the browser list's selection to a fixed index when run, so the change can be queued as a
 * Runnable.
 */
package unnamed;

class SelectIndexTask implements Runnable {
	private int index;
	final FileBrowserPanel browser;

	SelectIndexTask(FileBrowserPanel browser, int index) {
		this.browser = browser;
		this.index = index;
	}

	@Override
	public void run() {
		browser.fileList.setSelectedIndex(index);
	}
}
