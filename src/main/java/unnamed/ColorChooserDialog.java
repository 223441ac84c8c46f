/*
 * Shows a modal color picker and returns the chosen color, or null when the user cancels or closes
 * the dialog.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

public final class ColorChooserDialog {
	
	private static JColorChooser chooser;
	private static Color color;

	private ColorChooserDialog() {
	}

	/**
	 * The chooser is created once and reused, so it keeps its state between calls; the default
	 * falls back to white when it is null.
	 */
	public static Color showColorDialog(final Component anchor, final String title, final Color defaultColor) {
		if (ColorChooserDialog.chooser == null) {
			ColorChooserDialog.chooser = new JColorChooser();
		}
		ColorChooserDialog.chooser.setColor(defaultColor != null ? defaultColor : Color.WHITE);
		final JDialog dialog = JColorChooser.createDialog(anchor, title, true, ColorChooserDialog.chooser, e -> ColorChooserDialog.color = ColorChooserDialog.chooser.getColor(), null);
		// Reset after the dialog is built; only the OK listener sets color, so a cancel leaves
		// null, and setVisible blocks until the modal dialog closes.
		ColorChooserDialog.color = null;
		dialog.pack();
		dialog.setVisible(true);
		return ColorChooserDialog.color;
	}
}
