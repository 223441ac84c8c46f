/*
 * Shows a vertical, scrollable list of named check boxes built from NamedFlag items, reports which
 * names are ticked, and hides boxes by name. setItems fills the parallel names and checkBoxes
 * lists that the query methods index together, so it must run before getSelectedNamesExcept or
 * setHiddenNames. A separate check box that is never added to the panel only measures a row height
 * for the preferred size.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class CheckBoxScrollPane extends JScrollPane {

	/**
	 * Parallel to checkBoxes: index i holds the name shown by box i.
	 */
	private List<String> names;
	private List<JCheckBox> checkBoxes;
	private JCheckBox measureBox;
	private JComponent checkBoxPanel;

	private static final String label = decodeString(0x61, toKeyChars(""));

	CheckBoxScrollPane() {
		super();
		// JPanel(false) turns off double buffering; as the viewport view, this panel is where
		// every box added by setItems appears.
		checkBoxPanel = new JPanel(false);
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
		measureBox = new JCheckBox(label);
		setViewportView(checkBoxPanel);
	}

	public List<String> getSelectedNamesExcept(String excludedName) {
		List<String> selectedNames = new ArrayList<String>();
		// Needs checkBoxes to be set, which happens only after setItems receives a non-null list.
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (checkBoxes.get(i).isSelected()) {
				// A null excludedName equals no name, so every ticked box is returned.
				if (!names.get(i).equals(excludedName)) {
					selectedNames.add(names.get(i));
				}
			}
		}
		return selectedNames;
	}

	@Override
	public Dimension getPreferredSize() {
		// Width 0 leaves the width to the layout; the height is five rows of the measuring box,
		// e.g. a 20-pixel box gives 100 pixels.
		Dimension size = measureBox.getPreferredSize();
		size.width = 0;
		size.height *= 5;
		return size;
	}

	public void setItems(List<NamedFlag> items) {
		// Old boxes go first, so a null list leaves the panel empty while the earlier names and
		// checkBoxes lists stay as they were.
		checkBoxPanel.removeAll();
		if (items == null) {
			return;
		}
		checkBoxes = new ArrayList<JCheckBox>(items.size());
		names = new ArrayList<String>(items.size());
		for (NamedFlag nf: items) {
			names.add(nf.name);
			JCheckBox checkBox = new JCheckBox(nf.name, nf.flag);
			checkBoxes.add(checkBox);
			checkBoxPanel.add(checkBox);
		}
	}

	public void setHiddenNames(List<String> names) {
		for (int i = 0; i < checkBoxes.size(); i++) {
			// A box is hidden when its name is in the given list; boxes whose names are not listed
			// become visible again. The parameter shadows the field, hence this.names.
			checkBoxes.get(i).setVisible(!names.contains(this.names.get(i)));
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// JScrollPane's constructor calls updateUI before measureBox is assigned, so the null
		// check is needed; afterwards the measuring box follows look-and-feel changes and its size
		// stays accurate.
		if (measureBox != null) {
			measureBox.updateUI();
		}
	}

	// Flips the first char of a single-char key.
	private static char[] toKeyChars(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x02;
		}
		return chars;
	}

	// XOR-decodes the chars in place with a 7-entry key.
	private static String decodeString(int i0, char[] chars) {
		int i1 = chars.length;
		int k = i0;
		for (int i = 0; i < i1; i++) {
			chars[i] ^= k
					^ (i % 7 == 0 ? 0x3f : i % 7 == 1 ? 0x3c : i % 7 == 2 ? 0x72
							: i % 7 == 3 ? 0x02 : i % 7 == 4 ? 0x32 : i % 7 == 5 ? 0x6c
									: 0x02);
		}
		return new String(chars).intern();
	}

}
