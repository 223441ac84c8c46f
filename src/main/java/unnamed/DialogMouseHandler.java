/*
 * Turns a left-button double click into a press of the dialog's default button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Double-clicking the component this listens to presses the dialog's default
 * button.
 */
final class DialogMouseHandler extends MouseAdapter {

	private final JDialog dialog;

	DialogMouseHandler(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click count of exactly 2 is required, so single clicks, triple clicks and right or
		// middle button clicks are ignored.
		if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		JButton button = dialog.getRootPane().getDefaultButton();
		// Does nothing when no default button is set or it is disabled.
		if (button != null && button.isEnabled()) {
			button.doClick();
		}
	}
}
