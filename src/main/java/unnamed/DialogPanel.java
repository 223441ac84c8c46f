package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The content of a small input dialog: its input field on top of whatever the dialog shows below it.
 */
public class DialogPanel extends JPanel {

	private final JTextField inputField;

	public DialogPanel(JTextField inputField) {
		super(new BorderLayout());
		this.inputField = inputField;
		// The input field takes NORTH, leaving the other BorderLayout regions for content added
		// later.
		add(inputField, BorderLayout.NORTH);
	}

	public static JTextField getInputField(DialogPanel panel) {
		return panel.inputField;
	}

	/** Closes the window the panel is shown in. */
	public void close() {
		// Does nothing while the panel is not yet inside a window.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.dispose();
		}
	}
}
