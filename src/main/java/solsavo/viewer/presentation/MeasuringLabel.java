package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JLabel;

class MeasuringLabel
		extends JLabel {
	final PresentationView view;
	private static final String probeText = decodeText(94, toCharArrayXor(""));

	MeasuringLabel(PresentationView view, String text) {
		super(text);
		this.view = view;
	}

	// The preferred size is measured with a fixed probe text, independent of the current text.
	@Override
	public Dimension getPreferredSize() {
		String originalText = getText();
		setText(probeText);
		Dimension size = super.getPreferredSize();
		setText(originalText);
		return size;
	}

	private static char[] toCharArrayXor(String input) {
		char[] result = input.toCharArray();
		if (result.length == 1) {
			result[0] ^= ((char) '`');
		}
		return result;
	}

	// Reverses the XOR encoding of a string constant, using the seed and a 7-entry key.
	private static String decodeText(int seed, char[] data) {
		for (int i = 0, len = data.length; len > i; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 69;
					break;
				case 4:
					key = 97;
					break;
				case 5:
					key = 109;
					break;
				default:
					key = 96;
					break;
			}
			data[i] = (char) (data[i] ^ (seed ^ key));
		}
		return new String(data).intern();
	}
}
