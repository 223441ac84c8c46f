/*
 * Window listing the bookmark entries in mainWindow.entries, with actions to sort, close, add,
 * edit and remove them. When the UI is built, the list model is filled from
 * mainWindow.savedEntries. Adding and editing go through a single EntryEditDialog2 that is created
 * on first use and then reused. Button state follows the list selection, and dispose clears the
 * reference mainWindow keeps to this dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class EntryListDialog extends SolsaVoDialog implements ActionListener {
	final MainWindow mainWindow;

	private static final String[] strings;

	private JList<BookmarkEntry> entryList;
	private ButtonBar buttonBar;
	/**
	 * Created on the first add or edit and reused after that, so its fields carry no state from
	 * one use to the next except what setEntry or setValues writes.
	 */
	private EntryEditDialog2 editDialog;

	// Constructor
	public EntryListDialog(final MainWindow mainWindow, final Window owner) {
		super(owner);
		this.mainWindow = mainWindow;

		buildUi();
	}

	public void actionPerformed(final ActionEvent e) {

		final String cmd = e.getActionCommand();

		// Maps the action command to an index through the strings table; commands that match
		// nothing leave -1 and do nothing.
		int action = -1;
		if (cmd.equals(strings[6]))
			action = 0;
		else if (cmd.equals(strings[5]))
			action = 1;
		else if (cmd.equals(strings[2]))
			action = 2;
		else if (cmd.equals(strings[0]))
			action = 3;
		else if (cmd.equals(strings[12]))
			action = 4;

		switch (action) {
			case 0: {
				// Sort the entries
				final Object[] array = mainWindow.entries.toArray();
				// Arrays.sort on an Object array uses the elements' natural ordering; the sorted
				// elements are then written back at indexes 0 to n-1, so the model size does not
				// change.
				Arrays.sort(array);
				for (int i = 0; i < array.length; i++)
					mainWindow.entries.set(i, (BookmarkEntry) array[i]);

				break;
			}
			case 1: {
				// Closes the main window as well as disposing this dialog.
				mainWindow.close();
				this.dispose();
				break;
			}

			case 2: {
				showEditDialog(null, null, null);

				break;
			}

			case 3: {
				// Edit the selected entry
				final int index = entryList.getSelectedIndex();
				if (editDialog == null)
					editDialog = new EntryEditDialog2(mainWindow, EntryListDialog.this);

				final BookmarkEntry editEntry = (BookmarkEntry) mainWindow.entries.getElementAt(index);
				editDialog.setEntry(editEntry);

				editDialog.setLocationRelativeTo(EntryListDialog.this);
				editDialog.setVisible(true);
				break;
			}

			case 4: {
				// Remove the selected entry, after confirmation
				final int index = entryList.getSelectedIndex();
				// The entry is removed only when the first choice of the question dialog is
				// picked; any other choice leaves the list untouched.
				if (MessageDialog.showQuestion(this,
						strings[11] + mainWindow.entries.getElementAt(index) + strings[10], strings[3], strings[9],
						strings[8]).getSelectedIndex() != 0)
					break;
				mainWindow.entries.remove(index);
				break;
			}
		}
	}

	// Overrides
	@Override
	public void dispose() {
		super.dispose();
		// Clears the reference mainWindow holds to this dialog.
		mainWindow.listDialog = null;
	}

	// Members
	public void showEditDialog(final Component locRelComp, final String name, final String path) {
		if (editDialog == null)
			editDialog = new EntryEditDialog2(mainWindow, this);

		editDialog.setValues(name, path);

		// The caller's component sets the position only when one is given and this list is not
		// showing; otherwise the edit dialog is placed next to this list.
		if (locRelComp != null && !isVisible())
			editDialog.setLocationRelativeTo(locRelComp);
		else
			editDialog.setLocationRelativeTo(EntryListDialog.this);

		editDialog.setVisible(true);
	}

	// Helpers
	private void buildUi() {
		{
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			addWindowListener(new WindowCloseListener(this));

			// The title and the list's name are appName with an 's' appended.
			setTitle(mainWindow.appName + 's');
		}

		// Main panel — FormPanel
		final FormPanel mainPanel = new FormPanel();
		{
			getContentPane().add(mainPanel);
		}

		// List
		{
			entryList = new ReorderableList<>(mainWindow.appName + 's');
			entryList.setModel(mainWindow.entries);

			// setSize makes the model as long as savedEntries, and the loop then copies each saved
			// entry to the same index.
			mainWindow.entries.setSize(mainWindow.savedEntries.size());
			for (int i = 0; i < mainWindow.savedEntries.size(); i++)
				mainWindow.entries.set(i, mainWindow.savedEntries.get(i));

			entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			entryList.addListSelectionListener((event) -> {
				// Ignores selection events that are still adjusting, so the buttons update once
				// per finished change.
				if (event.getValueIsAdjusting())
					return;

				setButtonsEnabled(entryList.getSelectedIndex() != -1);
			});

			final ComponentWrapper wrapper = new ComponentWrapper(entryList, 15, 1);
			mainPanel.addSpanned(wrapper, 542, 3);
		}

		{
			// The button row's commands go to this dialog's actionPerformed.
			buttonBar = mainPanel.addButtonRow(strings[4], 1, this, 16913);
			mainPanel.addButtonGroup(strings[8], strings[8], 515, this);
		}

		mainPanel.resetConstraints();
		pack();

		// Nothing is selected at first, so the selection-dependent buttons start disabled.
		setButtonsEnabled(false);
	}

	/**
	 * Sets every button in the row to the given state, then always turns two buttons back on
	 * whatever the selection.
	 */
	private void setButtonsEnabled(final boolean enabled) {
		buttonBar.setButtonsEnabled(enabled);
		buttonBar.findButton(strings[1]).setEnabled(true);
		buttonBar.findButton(strings[7]).setEnabled(true);
	}

	/**
	 * A one-character string gets an extra XOR with a fixed constant; the new array is handed to
	 * decodeString to change in place.
	 */
	private static char[] toDecodeChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x36;
		return chars;
	}

	/**
	 * XORs each character with key combined with a mask that repeats every seven positions, then
	 * interns the result.
	 */
	private static String decodeString(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// Static section
	static {
		// Fills a 13-slot table in chunks whose lengths are read from the source, using one key
		// for the first source and another for the second; strings is assigned once the second
		// source runs out.
		final String[] stringsArray = new String[13];
		java.util.Arrays.fill(stringsArray, "");
		int index = 0;
		String encodedString = "";
		int length = "".length();
		char chunkLength = 4;
		int position = -1;
		outer: while (true) {
			int key = 14;
			position++;
			String chunk = encodedString.substring(position, Math.min(position + chunkLength, length));
			int stage = -1;
			while (true) {
				final String decodedString = decodeString(key, toDecodeChars(chunk));
				switch (stage) {
					case 0:
						stringsArray[index++] = decodedString;
						if ((position += chunkLength) < length) {
							chunkLength = encodedString.charAt(position);
							break;
						}
						strings = stringsArray;
						break outer;
					default:
						stringsArray[index++] = decodedString;
						if ((position += chunkLength) < length) {
							chunkLength = encodedString.charAt(position);
							continue outer;
						}
						encodedString = "";
						length = "".length();
						chunkLength = 13;
						position = -1;
						break;
				}
				key = 90;
				position++;
				chunk = encodedString.substring(position, Math.min(position + chunkLength, length));
				stage = 0;
			}
		}
	}
}
