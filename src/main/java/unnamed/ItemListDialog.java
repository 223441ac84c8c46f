/*
 * Shows an ItemStore's items in a single-selection list and turns button commands into store
 * changes: sorting, deleting an item's file after a confirmation, opening the add-entry dialog, or
 * passing the selected file to the store's view. Commands reach actionPerformed and are matched
 * against strings built once by the static initializer. After a sort or delete, both the store's
 * items and the list model change, and the view gets the new list through onFilesChanged.
 * Disposing clears the store's dialog reference.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog listing the store's items, with sorting, deletion and selection.
 */
public class ItemListDialog extends SolsaVoDialog 
	implements ActionListener
{
	private ReorderableList<NamedFile>		list;
	private DefaultListModel<NamedFile>		listModel;
	private ButtonBar						buttons;
	private AddEntryDialog					popup;
	final ItemStore							itemStore;
	private static final String dialogStrings[];
	
	// Decodes the packed dialog strings.
	static
	{
		String[] strings = new String[17];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u001c';
		int index = -1;
		// Each chunk's length is the char just after the previous chunk; the first chunk is
		// decoded with key 4, later ones with key 52, each result filling the next slot of
		// strings.
		outer: while (true)
		{
			int key = 4;
			index++;
			String chunk = packed.substring(index, Math.min(index + chunkLength, length));
			int stage = -1;
			while (true)
			{
				String decoded = decode(key, toChars(chunk));
				switch (stage)
				{
				case 0 :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						break;
					}
					dialogStrings = strings;
					break outer;
				
				default :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						continue outer;
					}
					packed = "";
					length = "".length();
					chunkLength = '$';
					index = -1;
					break;
				}
				key = 52;
				index++;
				chunk = packed.substring(index, Math.min(index + chunkLength, length));
				stage = 0;
			}
		}
	}
	
	public ItemListDialog(ItemStore itemStore, JDialog owner)
	{
		super(owner);
		this.itemStore = itemStore;
		buildUi();
	}
	
	public ItemListDialog(ItemStore itemStore, JFrame owner)
	{
		super(owner);
		this.itemStore = itemStore;
		buildUi();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int selectionIndex;
		NamedFile selectedItem;
		String command = e.getActionCommand();
		if (command.equals(dialogStrings[16]))
		{
			dispose();
		}
		else if (command.equals(dialogStrings[5]))
		{
			showPopup(null);
		}
		else if (command.equals(dialogStrings[6]))
		{
			// Sorts the store's own list in place, which needs NamedFile to be Comparable;
			// reloadList then rebuilds the model in the new order.
			Collections.sort(itemStore.items);
			reloadList();
			itemStore.view.onFilesChanged(itemStore.getItems());
		}
		else if (command.equals(dialogStrings[13]))
		{
			selectionIndex = list.getSelectedIndex();
			selectedItem = listModel.getElementAt(selectionIndex);
			// Any choice other than 0 cancels the delete with nothing changed.
			if (MessageDialog.showQuestion(this,
				dialogStrings[4] + selectedItem.getName() + dialogStrings[8],
				dialogStrings[9], dialogStrings[14], dialogStrings[1]).getChoice() != 0)
				return;
			
			File file = NamedFile.extractFile(selectedItem);
			// A file that no longer exists is not an error: the item is still removed from the
			// model, index and items.
			if (file.exists() && (!file.delete()))
			{
				MessageDialog.showError(this,
					dialogStrings[3] +
					file.getAbsolutePath() + 
					dialogStrings[15]);
				return;
			}
			else 
			{
				// Removed from the model first, while selectionIndex still matches the store's
				// selected item.
				listModel.remove(selectionIndex);
				itemStore.index.remove(selectedItem.getName());
				itemStore.items.remove(selectedItem);
				itemStore.view.onFilesChanged(itemStore.getItems());
			}
		}
		else if (command.equals(dialogStrings[2]))
		{
			selectionIndex = list.getSelectedIndex();
			selectedItem = listModel.getElementAt(selectionIndex);
			if (selectedItem != null)
			{
				File resultFile = NamedFile.extractFile(selectedItem);
				itemStore.view.onFileSelected(resultFile);
			}
		}
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// Clears the store's dialog reference so the store no longer points at a disposed dialog.
		itemStore.dialog = null;
	}
	
	public void buildUi()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(dialogStrings[10]);

		FormPanel panel = new FormPanel();
		getContentPane().add(panel);
		
		list = new ItemMover(this, dialogStrings[12]);
		
		listModel = new DefaultListModel<>();
		list.setModel(listModel);
		reloadList();
		
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Adjusting events are skipped, so buttons update once per settled selection change.
		list.addListSelectionListener((final ListSelectionEvent e) -> {
			if (e.getValueIsAdjusting())
				return;
				
			updateButtons(list.getSelectedIndex() != -1);
		});
		panel.addSpanned(new ComponentWrapper(list, 15, 1), 542, 3);
		
		buttons = panel.addButtonRow(dialogStrings[0], 1, this, 16913);
		panel.addButtonGroup(dialogStrings[1], dialogStrings[1], 515, this);
		
		panel.resetConstraints();
		pack();
		// Called last because updateButtons needs the buttons field that addButtonRow assigns.
		updateButtons(false);
	}
	
	public void showPopup(Component c)
	{
		// Created once and reused; resetForm clears it before each showing.
		if (popup == null)
		{
			popup = new AddEntryDialog(this);}
		// Placed beside c only when one is given and this dialog is hidden; otherwise centred on
		// this dialog.
		if ((c != null) &&  !isVisible())
		{
			popup.setLocationRelativeTo(c);}
		else
		{
			popup.setLocationRelativeTo(this);}
		AddEntryDialog.resetForm(popup);
		popup.setVisible(true);
	}
	
	private void updateButtons(boolean selectionExists)
	{
		buttons.setButtonsEnabled(selectionExists);
		// These two buttons are set after setButtonsEnabled, so this one follows the store's
		// selected item and the other stays enabled whatever the list selection is.
		buttons.findButton(dialogStrings[7]).setEnabled(itemStore.selected != null);
		buttons.findButton(dialogStrings[11]).setEnabled(true);
	}
	
	private void reloadList()
	{
		listModel.removeAllElements();
		for (NamedFile item : itemStore.items)
			listModel.addElement(item);
	}

	/**
	 * Static entry point that rebuilds the dialog's list from the store's current items.
	 */
	static void refresh(ItemListDialog dialog)
	{
		dialog.reloadList();
	}
	
	private static char[] toChars(String s)
	{
		// A one-char chunk gets an extra XOR with 0x3f before decode.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x3f;
		return chars;
	}
	
	/**
	 * XORs each char in place with key XOR a mask that repeats every seven positions, then returns
	 * the interned string.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0 :
				mask = 117;
				break;
			case 1 :
				mask = 69;
				break;
			case 2 :
				mask = 117;
				break;
			case 3 :
				mask = 16;
				break;
			case 4 :
				mask = 18;
				break;
			case 5 :
				mask = 52;
				break;
			default :
				mask = 63;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
