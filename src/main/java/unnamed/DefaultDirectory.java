/*
 * Holds a process-wide current file and a line height measured lazily from the font metrics of a
 * label that is never shown.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultDirectory {
	private static File currentFile;
	private static JComponent labelComponent;
	private static int lineHeight;

	public static File getCurrentFile() {
		return currentFile;
	}

	/**
	 * Measures on the first call, so callers never see the field's initial zero.
	 */
	public static int getLineHeight() {
		ensureMetrics();
		return lineHeight;
	}

	/**
	 * Runs setup once, with a non-null label marking it done, and registers a callback with
	 * UiRefresher that updates the label's UI and measures the height again.
	 */
	private static void ensureMetrics() {
		if (labelComponent != null)
			return;
		labelComponent = new JLabel("");
		labelComponent.revalidate();
		updateLineHeight();
		UiRefresher.addPreUpdater(() -> {
			labelComponent.updateUI();
			updateLineHeight();
		});
	}

	private static void updateLineHeight() {
		lineHeight = labelComponent.getFontMetrics(labelComponent.getFont()).getHeight();
	}

	public static void setCurrentFile(File file) {
		currentFile = file;
	}
}
