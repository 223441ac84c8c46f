package solsavo.tool;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import unnamed.HistoryComboBox;

public class HistoryCombo extends JPanel {

	private HistoryComboBox combo;
	
	public HistoryCombo(String[] fixedEntries, String title) {
		setLayout(new BorderLayout());
		combo = new HistoryComboField(this, Integer.MAX_VALUE, 10, false, fixedEntries, title);
		add(combo, layoutConstraint);
	}

	public void addActionListener(ActionListener l) {
		combo.addActionListener(l);
	}
	
	public String getSelectedValue() {
		return combo.getText();
	}
	
	public void setSelectedValue(String text) {
		combo.setText(text);
	}
	
	public String[] getHistory() {
		return combo.getHistory();
	}
	
	public void setHistory(String[] hist) {
		combo.updateHistory(hist);
	}

	public void setFixedItems(String[] fixedHist) {
		combo.setHistory(fixedHist);
	}

	public void storeHistory() {
		combo.commitText();
	}
	
	// ========================
	// string deobfuscation
	// ========================
	
	private static final String layoutConstraint = decode(66, toChars(""));

	/**
	 * Decodes an obfuscated string.
	 * 
	 * @param key the key used for decoding
	 * @param val the characters to be decoded, decoded in place
	 * @return the decoded string
	 */
	private static String decode(int key, char [] val) {
		int i;
		int n;
		int stringLength = val.length;
	
		for (i = 0; i < stringLength; ++i) {
			switch (i % 7) {
				case 0:
					n = 111;
					break;
				case 1:
					n = 72;
					break;
				case 2:
					n = 52;
					break;
				case 3:
					n = 97;
					break;
				case 4:
					n = 126;
					break;
				case 5:
					n = 70;
					break;
				default:
					n = 126;
					break;
			}
			
			n ^= (val[i] ^ key);
			
			val[i] = (char) n;	
		}
		
		return new String(val).intern();
	}
	
	/**
	 * Converts a string to an array of characters for decoding.
	 * 
	 * @param str a string
	 * @return the characters of the string
	 */
	private static char[] toChars(String str) {
		char[] vector = str.toCharArray();
		
		if (vector.length == 1) {
			vector[0] = (char) (vector[0] ^ 0x7e);
		}

		return vector;
	}

}
