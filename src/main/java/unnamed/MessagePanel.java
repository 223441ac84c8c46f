/*
 * Builds a read-only text field beside a toggle button in a FormPanel, where the toggle switches
 * the field between the model's verbose and short messages. When no short message exists it falls
 * back to verbose. The static block fills the four-entry string table that the constructor reads
 * for the field text and the toggle labels.
 */
package unnamed;

import javax.swing.JTextField;

class MessagePanel {
	private JTextField textField;
	private FormPanel layout;
	private IconToggleButton toggle;

	final ComponentModel model;
	private static final String[] messages;

	MessagePanel(ComponentModel model) {
		this.model = model;
		// The field starts with messages[3], and in this class its text changes only when the
		// toggle fires.
		this.textField = new AccessibleTextField(messages[3]);

		textField.setEditable(false);

		toggle = new IconToggleButton(messages[1], messages[0], IconLoader.getIcon(IconKind.SHORT_MESSAGES),
		    IconLoader.getIcon(IconKind.VERBOSE_MESSAGES), messages[2], false);

		toggle.addActionListener(event -> {
			// The model's messages are read at click time, so a change to them shows on the next
			// toggle, and a null short message forces the verbose text.
			if (toggle.isOn() || this.model.shortMessage == null) {
				textField.setText(this.model.verboseMessage);
			}
			else {
				textField.setText(this.model.shortMessage);
			}
		});

		layout = new FormPanel(0.5);
		layout.add(toggle, 512);
		layout.add(textField, 1290);
		layout.resetConstraints();

	}

	static FormPanel getLayout(MessagePanel panel) {
		return panel.layout;
	}

	static IconToggleButton getToggle(MessagePanel panel) {
		return panel.toggle;
	}

	static JTextField getTextField(MessagePanel panel) {
		return panel.textField;
	}

	// Decodes the string table.
	static {
		// Every slot starts as an empty string, so an entry the loop does not reach is never null.
		String[] array = new String[4];
		java.util.Arrays.fill(array, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0019';
		int index = -1;
		chunks: while (length > 0) {
			int seed = 9;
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
						chunkLength = '\u0010';
						index = -1;
						break;
				}
				seed = 103;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}

		messages = array;
	}

	/**
	 * A chunk of exactly one character gets an extra XOR before decrypt runs, while longer chunks
	 * pass through unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x2a;
		}

		return array;
	}

	/**
	 * Each character is XORed with the seed combined with a key chosen by its position modulo 7,
	 * so the key pattern repeats every seven characters, and the result is interned.
	 */
	private static String decrypt(int seed, char[] chars) {
		for (int index = 0; chars.length > index; ++index) {
			int key;
			switch (index % 7) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 122;
				break;
			case 4:
				key = 38;
				break;
			case 5:
				key = 38;
				break;
			default:
				key = 42;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}

		return (new String(chars)).intern();
	}
}
