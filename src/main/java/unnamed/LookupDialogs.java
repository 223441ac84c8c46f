/*
 * Builds a non-modal dialog that asks the user for a value for a name. It offers suggestions from
 * the model's resolver in an editable combo box. The content pane is a CardLayout that switches
 * between an input card, a text card and other named panels as a request progresses. Submitting
 * disables the dialog and passes the text to the model's addNode. A timer swaps to a waiting card
 * if no answer has come yet, and the asynchronous callback either disposes the dialog or shows the
 * error and re-enables input.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public final class LookupDialogs {
	private LookupDialogs() { }

	/**
	 * The title uses the expression when one is given and the name otherwise. The type, when not
	 * null, is appended to the prompt label.
	 */
	public static void showDialog(final DebuggerView model, final DataNode node, Component parent, String expression, String name, String type) {
		final JDialog dialog = SolsaVoDialog.createDialog(parent, false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		if (expression == null) {
			dialog.setTitle(STRINGS[9] + name);
		} else {
			dialog.setTitle(STRINGS[6] + expression);
		}

		Container content = dialog.getContentPane();
		final CardLayout layout = new CardLayout();
		content.setLayout(layout);

		// First card: a text area only. The second card, holding the prompt and combo box, is the
		// one shown on opening.
		FormPanel panel = new FormPanel();
		panel.add(new LabelTextArea(STRINGS[7]), 7);
		content.add(panel, STRINGS[1]);

		panel = new FormPanel();
		String label = STRINGS[15] + name + STRINGS[10];
		if (type != null) {
			label += STRINGS[2] + type + STRINGS[4];
		}
		panel.addLabel(label, 1547);
		final PasteAwareComboBox combo = new PasteAwareComboBox(false, label);
		panel.add(combo, 3);
		content.add(panel, STRINGS[8]);
		layout.show(content, STRINGS[8]);

		panel.addButtonGroup(STRINGS[5], STRINGS[12], 515,
				e -> handleAction(e.getActionCommand(), model, node, dialog, combo, layout));

		// Suggestions are added first, and then the selection is set to an empty item so the
		// editor starts blank instead of showing the first suggestion.
		for (String suggestion : model.getResolver().resolve(name)) {
			combo.addItem(suggestion);
		}
		combo.setSelectedItem("");

		// The same closer goes to the model and to the window listener, so the model can close
		// this dialog.
		DialogCloser dc = new DialogCloser(dialog);
		model.addCloser(dc);
		dialog.addWindowListener(new ModelClosedAdapter(model, dc));

		dialog.pack();
		dialog.setLocationRelativeTo(parent);

		// cursor on input
		combo.requestFocusInWindow();
		dialog.setVisible(true);
	}

	/**
	 * Filled once at class initialisation. Every title, card name and action command below is
	 * looked up by index in this array.
	 */
	private static final String[] STRINGS = loadStrings();

	private static void handleAction(final String actionCommand, final DebuggerView model, final DataNode node,
			final JDialog dialog, final PasteAwareComboBox combo,
			final CardLayout layout) {
		// A one-element array lets both lambdas share a mutable flag. Once addNode's callback sets
		// it, a late timer tick does nothing.
		final boolean[] set = new boolean[1];
		if (actionCommand.equals(STRINGS[3])) {
			dialog.setEnabled(false);
			final String resolve = combo.getText2();
			// If the timer fires before the result arrives, it shows a waiting card, stops the
			// window's close button from disposing the dialog, and re-enables the dialog.
			final ActionTimer timer = new ActionTimer(500000000L, e -> {
				if (set[0]) {
					return;
				}

				layout.show(dialog.getContentPane(), STRINGS[13]);
				dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				dialog.setEnabled(true);
			}, true);

			timer.start();
			// The callback may arrive on any thread, so its work is moved onto the event thread. A
			// null error means success, and the dialog is disposed; otherwise closing is allowed
			// again and the user sees the error.
			model.addNode(node, resolve, error -> SwingUtilities.invokeLater(() -> {
				set[0] = true;
				timer.cancel();
				if (error == null) {
					dialog.dispose();
					return;
				}

				MessageDialog.showError(dialog, STRINGS[0] + error);
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialog.setEnabled(true);
				layout.show(dialog.getContentPane(), STRINGS[11]);
			}));
		} else if (actionCommand.equals(STRINGS[14])) {
			dialog.dispose();
		}
	}

	// Splits the packed data into length-prefixed segments and decodes each one.
	private static String[] loadStrings() {
		String[] result = new String[16];
		java.util.Arrays.fill(result, "");
		int count = 0;
		String data = "";

		int dataLength = data.length();

		// Each segment's length is read from the character just before it. The first block is
		// decoded with key 72, and when it runs out a second block is read with key 103, after
		// which the method returns.
		char segmentLength = 22;
		int pos = -1;

		outer:
		while (true) {
			int key = 72;
			pos++;
			String segment = data.substring(pos, Math.min(pos + segmentLength, dataLength));
			int phase = -1;
			while (true) {
				String decoded = decodeString(key, toCharBuffer(segment));

				switch (phase) {
				case 0:
					result[count++] = decoded;
					if ((pos += segmentLength) < dataLength) {
						segmentLength = data.charAt(pos);
						break;
					}
					return result;
				default:
					result[count++] = decoded;
					if ((pos += segmentLength) < dataLength) {
						segmentLength = data.charAt(pos);
						continue outer;
					}

					data = "";
					dataLength = data.length();
					segmentLength = 6;
					pos = -1;
					break;
				}
				key = 103;
				pos++;
				segment = data.substring(pos, Math.min(pos + segmentLength, dataLength));
				phase = 0;
			}
		}
	}

	/**
	 * A one-character segment gets an extra XOR before the common decoding step.
	 */
	private static char[] toCharBuffer(String str) {
		char[] buffer = str.toCharArray();

		if (buffer.length == 1) {
			buffer[0] = (char) (buffer[0] ^ 88);
		}

		return buffer;
	}

	/**
	 * Each character is XORed with the key combined with a pattern value that repeats every seven
	 * positions. The resulting string is interned.
	 */
	private static String decodeString(int key, char[] buffer) {
		int len = buffer.length;

		for (int x = 0; x < len; x++) {
			char c2;
			switch (x % 7) {
			case 0:
				c2 = 47;
				break;
			
			case 1:
				c2 = 82;
				break;
			
			case 2:
				c2 = 45;
				break;
			
			case 3:
				c2 = 105;
				break;
			
			case 4:
				c2 = 96;
				break;
			
			case 5:
				c2 = 122;
				break;
			
			default:
				c2 = 88;
			}

			buffer[x] = (char) (buffer[x] ^ (key ^ c2));
		}
		
		return new String(buffer).intern();
	}
}
