package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JDialog;

import solsavo.tool.SolsaVoDialog;

class NoteEditor {
	private NotePopup note;
	private JDialog dialog;

	final ComponentModel model;
	private static final String[] messages;

	NoteEditor(ComponentModel model0, NotePopup note0) {
		model = model0;
		note = note0;
	}

	public void close() {
		if (dialog != null) {
			dialog.dispose();
		}

		dialog = null;
	}

	public void show(Component parent) {
		if (dialog != null) {
			dialog.setVisible(true);
		} else {
			dialog = SolsaVoDialog.createDialog(parent, false);
			dialog.setDefaultCloseOperation(1);
			dialog.setTitle((note == null) ? messages[4] : messages[6]);
			Container container = dialog.getContentPane();
			FormPanel layout = new FormPanel();

			IconToggleButton toggle = new IconToggleButton(messages[3], messages[7], IconLoader.getIcon(IconKind.PIN),
			    IconLoader.getIcon(IconKind.PIN_OFF), messages[5], false);

			toggle.setMargin(new Insets(0, 0, 0, 0));
			layout.add(toggle, 33281);
			String str = messages[2];
			layout.addLabel(str, 1027);
			AccessibleTextField field = new AccessibleTextField(str);

			if (note != null) {
				field.setText(NotePopup.getText(note));
			}

			layout.add(field, 3);
			container.add(layout);

			ActionListener onButton = event -> {

				String command = event.getActionCommand();
				boolean isClose = command.equals(messages[1]);
				if (isClose) {
					dialog.setVisible(false);
					return;
				}

				boolean isOk = command.equals(messages[0]);
				if (isOk) {
					String text = field.getText();
					if (text != null) {

						if (note == null) {
							NotePopup newNote = model.createNote(model.getNewNoteLocation(), text, false, true);

							try {
								NotePopup.getFrame(newNote).setSelected(true);
							} catch (PropertyVetoException exe) {
							}
						} else {
							boolean changed = !text.equals(NotePopup.getText(note));
							NotePopup.setText(note, text);
							NotePopup.getLabel(note).setText(text);
							NotePopup.getFrame(note).pack();
							if (changed) {
								model.markChanged();
							}
						}

						if (!toggle.isOn()) {
							dialog.setVisible(false);
						}
					}
				}

			};

			layout.addButtonGroup(messages[9], messages[8], 515, onButton);
			dialog.pack();
			dialog.setLocationRelativeTo(parent);
			dialog.setVisible(true);
		}
	}

	// Decodes the string table.
	static {
		String[] array = new String[10];
		java.util.Arrays.fill(array, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		chunks: while (length > 0) {
			int seed = 43;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decrypt(seed, xorChars(chunk));
				switch (stage) {
					case 0:
						array[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							break;
						}
						break chunks;
					default:
						array[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							continue chunks;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\u0002';
						index = -1;
						break;
				}
				seed = 122;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}

		messages = array;
	}

	private static char[] xorChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x23;
		}

		return array;
	}

	private static String decrypt(int seed, char[] chars) {
		for (int index = 0; chars.length > index; ++index) {
			int key;
			switch (index % 7) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 33;
				break;
			case 4:
				key = 109;
				break;
			case 5:
				key = 127;
				break;
			default:
				key = 35;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}

		return (new String(chars)).intern();
	}

}
