package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
public class EntryListPanel extends FormPanel implements RowListener, ActionListener {

	int row;
	JList<Principal> list;
	DefaultListModel<Principal> model;
	ButtonBar buttons;
	final AppearancePanel panel;
	private static final String[] strings;

	static {
		// Unpack the string table: two packed blocks of length-prefixed chunks
		String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0015';
		int pos = -1;
		int key = 108;
		boolean lastBlock = false;
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0004';
			pos = -1;
			key = 92;
			lastBlock = true;
		}
		strings = decoded;
	}


	EntryListPanel(final AppearancePanel panel, int row) {
		super();
		this.panel = panel;
		this.row = row;

		model = new DefaultListModel<Principal>();
		list = new TooltipList<Principal>(model, strings[17]);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(event -> {
			if (event.getValueIsAdjusting()) return;
			updateButtons(list.getSelectedIndex());
		});

		add(new HalfWidthScrollPane(list), 542);
		this.buttons = addButtonRow(strings[3], 1, this, 16401);

		panel.addTableCell(52, row);
		final FormPanel scheme = new FormPanel();
		scheme.addLabel(AppState.tableProperties[52].label, 256);
		scheme.add(panel.tableEditors[row][52].getValueComponent(), 10);
		scheme.add(panel.tableEditors[row][52], 32897);
		scheme.resetConstraints();

		add(scheme, 11);

		AppState.loadPrincipals(row, model);
		AppState.addRowListener(this);

		updateButtons(-1);
		resetConstraints();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();

		int index = list.getSelectedIndex();
		Principal entry = null;
		if (index == -1) {
			if (!cmd.equals(strings[21])) return;
		} else entry = model.getElementAt(index);

		if (cmd.equals(strings[10])) {
			// Put the selected entry into the scheme field
			panel.tableEditors[row][52].setSelected(false);
			((EditableValue)panel.tableEditors[row][52].getValueComponent()).setValue2(entry.toString());
		} else if (cmd.equals(strings[5])) {
			// Remove the entry from the user or admin directory, after confirmation
			if (entry.isUser() || entry.isAdmin()) {
				DialogResult answer = MessageDialog.showQuestion(
						this, strings[2] +  entry + strings[18],
						strings[19], strings[13], strings[14]);
				if (answer.getChoice() != 0) return;
			}
			String name = strings[1];
			if (entry.isUser()) {
				name = FileDialogs.writeEntry(PathStore.getPrimaryFile(AppState.userStores[row]),
						PathStore.getBackupFile(AppState.userStores[row]),
						strings[0], entry.getName(), null);
				if (name == null)
					PathStore.getEntries(AppState.userStores[row]).remove(entry.getName());
			} else if (entry.isAdmin()) {
				name = FileDialogs.writeEntry(PathStore.getPrimaryFile(AppState.adminStores[row]),
						PathStore.getBackupFile(AppState.adminStores[row]),
						strings[11], entry.getName(), null);
				if (name == null)
					PathStore.getEntries(AppState.adminStores[row]).remove(entry.getName());
			}
			if (name != null)
				MessageDialog.showError(this, strings[6] + name);
			else AppState.notifyNamesChanged(row, this);
		} else if (cmd.equals(strings[15])) {
			new EntryDialog(panel, ActionRouter.current(), row, null, true).setVisible(true);
		} else if (cmd.equals(strings[20])) {
			new EntryDialog(panel, ActionRouter.current(), row, entry, true).setVisible(true);
		} else if (cmd.equals(strings[9]) || cmd.equals(strings[16])) {
			new EntryDialog(panel, ActionRouter.current(), row, entry, false).setVisible(true);
		}
	}

	@Override
	public void indexChanged(int row) {
		if (row != this.row) return;
		AppState.loadPrincipals(row, model);
		updateButtons(-1);
	}

	public void updateButtons(int selectedIndex) {
		buttons.setButtonsEnabled(selectedIndex >= 0);
		boolean busy = AppDirectories2.isCleared();
		buttons.findButton(strings[15]).setEnabled(!busy);

		if (selectedIndex < 0) return;

		buttons.findButton(strings[12]).setEnabled(!busy);

		// Set edit button text
		boolean isUser = AppDirectories2.isWritable() && (this.panel.appState == AppState.getInstance());
		Principal entry = model.getElementAt(selectedIndex);
		boolean editable = (entry.isUser() && !isUser) || (isUser && entry.isAdmin());
		buttons.findButton(strings[14]).setEnabled(editable);
		AbstractButton button = buttons.findButton(strings[7]);
		if (button == null) button = buttons.findButton(strings[8]);
		button.setText(editable ? strings[8] : strings[7]);

		buttons.findButton(strings[4]).setEnabled(!entry.isUser() || !isUser);
	}

	/**
	 * Ensure that the current scheme is selected if possible
	 * But don't change to a different scheme if it's not in
	 * the list
	 */
	public void selectCurrent() {
		String name = (String)((EditableValue)panel.tableEditors[row][52].getValueComponent()).getValue2();
		Principal target = new Principal(name);
		list.setSelectedValue(target, false);
		if (target.equals(list.getSelectedValue()))
			list.ensureIndexIsVisible(list.getSelectedIndex());

		if (panel.schemeTable != null)
			panel.schemeTable.setExpanded(AppearancePanel.isCustomScheme(panel));
	}

	/**
	 * Setting a list panel to visible causes the current scheme
	 * to be selected and highlighted
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) selectCurrent();
		super.setVisible(visible);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x15;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 93; break;
				case 1: mask = 35; break;
				case 2: mask = 55; break;
				case 3: mask = 87; break;
				case 4: mask = 32; break;
				case 5: mask = 84; break;
				default: mask = 21; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
