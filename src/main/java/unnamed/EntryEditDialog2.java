/*
 * Modal dialog for adding a bookmark entry to mainWindow.entries or editing one already there,
 * using a name field, a path field and a browse button. Callers first call setEntry to edit an
 * existing entry or setValues to start a new one; both fill the fields, set the title and pack.
 * actionPerformed turns each button's action command into an action: one opens the shared file
 * chooser, one hides the dialog, and one checks the input against mainWindow.selectionMode and
 * then adds or updates the entry. Every label, title, message and command comes from the strings
 * table, which the static initializer builds once.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class EntryEditDialog2 extends SolsaVoDialog implements ActionListener {
	/**
	 * Supplies the entries model, the file chooser and its title, the selection mode and the names
	 * used in labels and messages.
	 */
	final MainWindow mainWindow;

	/**
	 * Indexed throughout for labels, titles, messages and action commands; assigned once when the
	 * class initializes.
	 */
	private static final String[] strings;

	private JTextField nameField;
	private JTextField pathField;
	/**
	 * The entry being edited, or null when saving should append a new entry; setEntry and
	 * setValues set it, and the save path reads it.
	 */
	private BookmarkEntry entry;

	// Constructors
	EntryEditDialog2(final MainWindow mainWindow, final Dialog owner) {
		super(owner, true);
		this.mainWindow = mainWindow;

		// buildUi reads mainWindow fields, so it must run after the assignment above.
		buildUi();
	}

	EntryEditDialog2(final MainWindow mainWindow, final Frame owner) {
		super(owner, true);
		this.mainWindow = mainWindow;

		buildUi();
	}

	// Interface members
	public void actionPerformed(final ActionEvent e) {
		final String cmd = e.getActionCommand();

		// Commands that match no table entry leave action at -1, and the switch then does nothing.
		int action = -1;
		if (cmd.equals(strings[18]))
			action = 0;
		else if (cmd.equals(strings[4]))
			action = 1;
		else if (cmd.equals(strings[2]))
			action = 2;

		switch (action) {
			case 0: {
				final File file = mainWindow.fileChooser.chooseFile(
						this,
						mainWindow.chooserTitle,
						mainWindow.selectionMode);
				// A null result from the chooser leaves the path field unchanged.
				if (file != null)
					setPathFromFile(file);
				break;
			}

			case 1: {
				setVisible(false);
				break;
			}

			case 2: {
				// Get the name and make sure it isn't empty
				final String name = nameField.getText();
				if (name.length() == 0) {
					MessageDialog.showError(
							EntryEditDialog2.this,
							mainWindow.baseName + strings[1]);
					break;
				}

				// Get the path/URL and make sure it isn't empty
				String path = pathField.getText();
				if (path.length() == 0) {
					final String baseString;
					// The message for an empty path depends on whether the dialog expects URLs or
					// file paths.
					if (mainWindow.selectionMode == SelectionMode.URL)
						baseString = strings[8];
					else
						baseString = strings[11];
					MessageDialog.showError(
							EntryEditDialog2.this,
							baseString + strings[17]);
					break;
				}

				// If it's a URL, verify that the URL is valid
				if (mainWindow.selectionMode == SelectionMode.URL) {
					try {
						// Parsing rejects malformed URLs, and the parsed form's toString is what
						// gets stored.
						final URL url = new URL(path);
						path = url.toString();
					}
					catch (final MalformedURLException exe) {
						MessageDialog.showError(
								EntryEditDialog2.this,
								strings[15] + ErrorFormatter.formatException(exe));
						break;
					}
				}

				// If it's a directory selection, verify that the directory exists
				if (mainWindow.selectionMode == SelectionMode.DIRECTORY) {
					final File file = new File(path);
					// Two messages separate a path that does not exist from one that exists but is
					// not a directory.
					if (!file.isDirectory()) {
						if (!file.exists())
							MessageDialog.showError(
									EntryEditDialog2.this,
									path + strings[14]);
						else
							MessageDialog.showError(
									EntryEditDialog2.this,
									path + strings[16]);
						break;
					}
				}

				// Check for existing entry with the same name
				for (int i = 0, size = mainWindow.entries.getSize(); i < size; i++) {
					final BookmarkEntry element = mainWindow.entries.get(i);
					if (element == entry)
						continue;
					if (element.getName().equals(name)) {
						MessageDialog.showError(
								EntryEditDialog2.this,
								strings[10] + name + strings[13]);
						return;
					}
				}

				// Entry is valid. Add/set it.
				// URL paths are stored with a leading digit prefix
				if (mainWindow.selectionMode == SelectionMode.URL)
					path = 2 + path;

				if (entry == null) {
					final BookmarkEntry newEntry = new BookmarkEntry(name, path);
					mainWindow.entries.addElement(newEntry);
				}
				else {
					BookmarkEntry.setName(entry, name);
					BookmarkEntry.setPath(entry, path);

					// Storing the same object at its own index lets the model see a change made to
					// the object in place.
					final int entryIndex = mainWindow.entries.indexOf(entry);
					if (entryIndex >= 0)
						mainWindow.entries.set(entryIndex, entry);
				}

				// Only a save that passes every check reaches this line; each failed check leaves
				// earlier and keeps the dialog open with its input.
				setVisible(false);
			}
		}
	}

	public void setEntry(final BookmarkEntry entry) {
		setTitle(strings[0] + mainWindow.appName);

		this.entry = entry;

		nameField.setText(entry == null ? "" : entry.getName());

		String path = "";

		// Stored paths may carry the digit prefix added on save, so it is removed before display.
		if (entry != null) {
			path = BookmarkEntry.getPath(entry);

			// Strip the leading digit prefix
			int digits = 0;
			int length = path.length();
			char ch;
			while (true) {
				if (digits >= length)
					break;
				else {
					ch = path.charAt(digits);

					if (ch < '0' || ch > '9')
						break;
					else
						digits += 1;
				}
			}

			if (digits > 0)
				path = path.substring(digits);
		}

		pathField.setText(path);

		pack();
	}

	/**
	 * Prepares the dialog to add an entry: entry becomes null so saving appends, and the given
	 * values are shown as they are, with no prefix removed.
	 */
	public void setValues(final String tempName, final String path) {
		setTitle(strings[9] + mainWindow.appName);

		this.entry = null;

		nameField.setText(tempName);

		pathField.setText(path);

		pack();
	}

	// Helpers
	private void setPathFromFile(final File file) {
		// In URL mode the chosen file becomes a file: URL through its URI; an error while
		// converting is reported and the field stays unchanged.
		if (mainWindow.selectionMode == SelectionMode.URL) {
			// Convert the file URL to a string, if using URLs
			URL url = null;
			try {
				url = file.toURI().toURL();
			}
			catch (IllegalArgumentException | MalformedURLException e) {
				MessageDialog.showError(
						this,
						strings[7] + ErrorFormatter.formatException(e));
				return;
			}
			pathField.setText(url.toString());
		}
		else
			// Otherwise, use the absolute path
			pathField.setText(file.getAbsolutePath());
	}

	private void buildUi() {
		// Main panel — FormPanel
		final FormPanel mainPanel = new FormPanel();
		getContentPane().add(mainPanel);

		// Name
		{
			// The label text is also given to the name field, so the label and the field's
			// accessible name stay the same.
			final String labelText = mainWindow.baseName + strings[12];
			mainPanel.addLabel(labelText, 34305);

			nameField = new AccessibleTextField(30, labelText);
			mainPanel.add(nameField, 3);
		}

		// Path
		{
			final String pathPrompt;
			// The path prompt depends on the selection mode, just as the empty-path message does.
			if (mainWindow.selectionMode == SelectionMode.URL)
				pathPrompt = strings[5];
			else
				pathPrompt = strings[20];

			mainPanel.addLabel(pathPrompt, 34305);

			pathField = new AccessibleTextField(pathPrompt);
			mainPanel.add(pathField, 290);

			// The browse button sends its command to this dialog's actionPerformed.
			mainPanel.addButton(
					strings[19],
					129,
					this);
		}

		mainPanel.addSpacer(97);
		// The button group at the bottom sends its commands to this dialog too.
		mainPanel.addButtonGroup(
				strings[6],
				strings[3],
				515,
				this);

		mainPanel.resetConstraints();
	}

	/**
	 * A one-character string gets an extra XOR with a fixed constant before the common step; the
	 * array is new, so decodeString may change it in place.
	 */
	private static char[] toDecodeChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x6a;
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
					mask = 88;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// Static section
	static {
		// Walks the source in chunks, reading each chunk's length from the character just after
		// the previous chunk and storing each decoded chunk at the next index. When the first
		// source runs out it moves to a second source with a different key, and when that runs out
		// it assigns strings and ends.
		final String[] stringsArray = new String[21];
		java.util.Arrays.fill(stringsArray, "");
		int index = 0;
		String encodedString = "";
		int length = "".length();
		char chunkLength = 5;
		int position = -1;
		outer: while (true) {
			int key = 34;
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
						chunkLength = 6;
						position = -1;
						break;
				}
				key = 81;
				position++;
				chunk = encodedString.substring(position, Math.min(position + chunkLength, length));
				stage = 0;
			}
		}
	}
}
