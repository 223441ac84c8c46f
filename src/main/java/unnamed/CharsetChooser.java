package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import solsavo.tool.SolsaVoDialog;

public class CharsetChooser {
	public static Charset chooseCharset(String warning, Component parent) {
		SolsaVoDialog dialog = SolsaVoDialog.createDialog(parent, true);
		dialog.setDoublePack(true);
		dialog.setTitle(labels[7]);
		FormPanel form = new FormPanel();
		dialog.setContentPane(form);
		
		form.add(new WrappedTextPanel(
			warning + labels[6]),
			103);

		JCheckBox useDefault = form.addCheckBox(
			labels[0], 24, false);
		form.addLabel(labels[5], 16);
		JComboBox<CharsetOption> c = new ComboBoxField<>(
			labels[3]);
		form.add(c, 32921);
		for (CharsetOption option : CharsetCodec.getCharsetChoices())
			c.addItem(option);
		useDefault.addActionListener(
			event -> c.setEnabled(!useDefault.isSelected()));
		
		final Charset[] result = new Charset[1];
		ActionListener listener = event -> {
			String cmd = event.getActionCommand();
			if (cmd.equals(labels[8])) {
				if (useDefault.isSelected())
					result[0] = StandardCharsets.ISO_8859_1;
				else
					result[0] = ((CharsetOption) ComponentUtil.getSelectedItem(c))
						.getCharsetOrDefault(null);
				dialog.setVisible(false);
			} else if (cmd.equals(labels[4])) {
				dialog.setVisible(false);
			}
		};
		form.addButtonGroup(labels[2], labels[1],
			515, listener);
		
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return result[0];
	}
	
	private static final String[] labels;
	
	static {
		// Unpacks two blocks of length-prefixed encoded segments.
		String[] strings = new String[9];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0019';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			strings[count++] = decode(51,
				unmask(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		segmentLength = '\u000f';
		pos = -1;
		while (packedLength > 0) {
			pos++;
			strings[count++] = decode(21,
				unmask(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		labels = strings;
	}
	
	// Decodes an obfuscated string constant.
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
