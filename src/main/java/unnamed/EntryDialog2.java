package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/** Dialog for entering or editing a single entry of an EntryListDialog2.
 */
class EntryDialog2 extends SolsaVoDialog
                  implements ActionListener
{
	/**
	 * The text field for the part of the entry before the first space.
	 */
	private JTextField keyField;

	/**
	 * The text field for the part of the entry after the first space.
	 */
	private JTextField valueField;

	/**
	 * Whether this dialog runs in pin mode. In pin mode the dialog is not
	 * modal, shows the pin toggle, and the Add action adds the entry instead
	 * of storing it at the current index.
	 */
	private boolean pinMode;

	/**
	 * When selected, the dialog stays open after an entry was added. Only
	 * present in pin mode.
	 */
	private IconToggleButton pinToggle;

	/**
	 * The index of the entry being edited, or -1 if none was loaded.
	 */
	private int index;

	/**
	 * The EntryListDialog2 that owns this dialog.
	 */
	private final EntryListDialog2 outer;

	/**
	 * Creates a new EntryDialog2.
	 *
	 * @param parent the EntryListDialog2 that owns this EntryDialog2.
	 * @param pinMode determines whether this EntryDialog2 should use pin mode.
	 */
	EntryDialog2(EntryListDialog2 parent, boolean pinMode)
	{
		super(parent.dialog, false);
		outer = parent;

		index = -1;
		this.pinMode = pinMode;

		if(!this.pinMode)
		{
			setModal(true);
		}

		FormPanel layout = new FormPanel();
		getContentPane().add(layout);

		if(this.pinMode)
		{
			pinToggle =
				new IconToggleButton(strings[13], strings[20],
					IconLoader.getIcon(IconKind.PIN),
					IconLoader.getIcon(IconKind.PIN_OFF), strings[14], false);
			pinToggle.setMargin(new Insets(0, 0, 0, 0));
			layout.add(pinToggle, 512);
		}

		// Set up the text fields
		layout.addLabel(strings[12], 523);
		layout.addLabel(strings[8], 34305);
		keyField = new AccessibleTextField(30, strings[8]);
		layout.add(keyField, 3);
		layout.addLabel(strings[7], 34305);
		layout.addLabel(strings[1], 33793);
		valueField = new AccessibleTextField(strings[7]);
		layout.add(valueField, 3);

		// Add buttons
		layout.addButtonGroup(strings[10], strings[15],
			515, this);
		layout.resetConstraints();

		// Set the title to match the mode
		if(this.pinMode)
		{
			setTitle(strings[11]);
		} else
		{
			setTitle(strings[3]);
		}
	}

	/**
	 * Handles action events from the dialog's buttons.
	 * @param event The button event.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		String actionCommand = event.getActionCommand();
		if(actionCommand.equals(strings[16]))
		{
			String key = keyField.getText().trim();
			String value = valueField.getText().trim();
			if(key.equals("") && value.equals(""))
			{
				MessageDialog.showError(this, strings[19]);
				return;
			}

			try
			{
				VersionedItem entry = new VersionedItem(
					EntryListDialog2.parseEntry(key + " " + value));
				if(outer.model.hasEqualRowExcept((Object) entry, index))
				{
					// we already have this entry in the list
					MessageDialog.showError(this, strings[6]);
					return;
				}
				if(pinMode)
				{
					outer.model.addRow(entry);
				}
				else
				{
					outer.model.setRow(index, entry);
				}
			}
			catch(ParseError e)
			{
				MessageDialog.showError(this, strings[5] +
					ExceptionMessages.getErrorMessage(e));
				return;
			}
			if(pinToggle != null)
			{
				if(pinToggle.isOn())
				{
					// keep the dialog open while the pin is selected
					return;
				}
			}
			setVisible(false);
		}
		else if(actionCommand.equals(strings[18]))
		{
			setVisible(false);
		}
	}


	public void clearFields()
	{
		keyField.setText("");
		valueField.setText("");
		pack();
	}

	/**
	 * Set the text field content for the entry at the given index. Some
	 * entries are shown with a fixed text instead of their own content.
	 *
	 * @param index The index of the entry to load.
	 */
	public void loadEntry(int index)
	{
		this.index = index;
		VersionedItem boxedEntry =
			(VersionedItem) outer.model.getRow(this.index);
		String name = VersionedItem.getName(boxedEntry);
		if(name.equals(strings[2]))
		{
			keyField.setText("");
			valueField.setText(strings[9]);
		}
		else if(name.equals(strings[17]))
		{
			keyField.setText("");
			valueField.setText(strings[4]);
		}
		else if(name.equals(strings[21]))
		{
			keyField.setText("");
			valueField.setText(strings[0]);
		}
		else
		{
			int separatorPos =
				VersionedItem.getName(boxedEntry).indexOf(' ');

			if(separatorPos < 0)
			{
				keyField.setText(
					VersionedItem.getName(boxedEntry));
				valueField.setText("");
			}
			else
			{
				keyField.setText(
					VersionedItem.getName(boxedEntry).substring(
						0, separatorPos));
				valueField.setText(
					VersionedItem.getName(boxedEntry).substring(
						separatorPos + 1));
			}
		}
		pack();
	}

	/**
	 * Flips the low bits of a chunk that holds a single character.
	 */
	private static char[] unmask(String chunk)
	{
		char[] chars = chunk.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x12;
		}
		return chars;
	}

	/**
	 * XORs each character with the key combined with a repeating mask.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	static
	{
		// The strings are stored as length-prefixed chunks in two blocks,
		// each decoded with its own key.
		String[] decoded = new String[22];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		chunks:
		while(true)
		{
			int key = 4;
			pos++;
			String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
			int stage = -1;
			while(true)
			{
				String value = decode(key, unmask(chunk));
				switch(stage)
				{
					case 0:
						decoded[count++] = value;
						if((pos += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						break chunks;
					default:
						decoded[count++] = value;
						if((pos += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(pos);
							continue chunks;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u001e';
						pos = -1;
						break;
				}
				key = 37;
				pos++;
				chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
				stage = 0;
			}
		}
	}
	private static final String[] strings;
}
