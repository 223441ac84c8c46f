/*
 * Accepts the main class dialog's choice on a double click with the left button; every other click
 * is ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MainClassListMouseListener extends MouseAdapter {
	private final MainClassDialog dialog;

	MainClassListMouseListener(MainClassDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			MainClassDialog.accept(dialog);
		}
	}
}
