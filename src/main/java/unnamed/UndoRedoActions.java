package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Actions utility class for displaying undo/redo popup menu in text components.
 *
 */
public final class UndoRedoActions
{
	/**
	 * The menu.
	 */
	private static ActionPopupMenu<UndoContext> menu;
	
	/**
	 * The listener.
	 */
	private static ActionListener actionListener;
	
	/**
	 * The undo menu item.
	 */
	private static JMenuItem undoItem;
	
	/**
	 * The redo menu item.
	 */
	private static JMenuItem redoItem;
	
	static
	{
		// Decode the scrambled command strings chunk by chunk.
		String[] decoded = new String[16];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		outer:
		while(encodedLength > 0)
		{
			int key = 39;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while(true)
			{
				String plain = decode(key, toChars(chunk));
				switch(stage)
				{
					case 0:
						decoded[count++] = plain;
						if((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = plain;
						if((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\n';
						pos = -1;
						break;
				}
				key = 34;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		
		commands = decoded;
		
		actionListener = (e) -> handleAction(e, UndoRedoActions.menu.getValue());
	}
	
	private UndoRedoActions()
	{
	}

	/**
	 * Returns the shared popup menu with text editing actions, creating it on
	 * first use and updating its items for the given component and undo manager.
	 */
	public static ActionPopupMenu<UndoContext> createMenu(JTextComponent textComp,
			UndoManager undoManager)
	{
		if(menu == null)
		{
			menu = new ActionPopupMenu<UndoContext>(new Object[]
					{
							commands[10], commands[4],
							null,
							commands[9], commands[7], commands[1],
							commands[11], commands[8], commands[12]
					}, actionListener);			
			
			undoItem = menu.findMenuItem(commands[0]);
			redoItem = menu.findMenuItem(commands[13]);
			
			undoItem.setActionCommand(commands[0]);
			redoItem.setActionCommand(commands[13]);
			
			// Update component UI whenever Look & Feel is changed.
			UiRefresher.addPostUpdater(() ->
			{
				SwingUtilities.updateComponentTreeUI(menu);
			});
		}
		
		menu.setValue(new UndoContext(textComp, undoManager));
		boolean notEmptySelection =
				textComp.getSelectionStart() != textComp.getSelectionEnd();
		
		menu.findMenuItem(commands[6]).setEnabled(notEmptySelection);
		menu.findMenuItem(commands[5]).setEnabled(notEmptySelection);
		menu.findMenuItem(commands[15]).setEnabled(notEmptySelection);
		
		boolean notEmptyContent = textComp.getText().length() > 0;
		menu.findMenuItem(commands[3]).setEnabled(notEmptyContent);
		menu.findMenuItem(commands[14]).setEnabled(notEmptyContent);
		
		//Update undo button.
		undoItem.setText(undoManager.getUndoPresentationName());
		
		//Update redo button
		redoItem.setText(undoManager.getRedoPresentationName());
		
		undoItem.setEnabled(undoManager.canUndo());
		redoItem.setEnabled(undoManager.canRedo());
		
		return menu;
	}
	
	/**
	 * Handles action of undo/menu items.
	 */
	private static void handleAction(ActionEvent e, UndoContext undoContext)
	{
		String action = e.getActionCommand();
		int actionIndex = -1;
		switch(action.hashCode())
		{
			case 68130:
				if(action.equals(commands[6]))
					actionIndex = 2;
				break;
			case 2106261:
				if(action.equals(commands[5]))
					actionIndex = 3;
				break;
			case 2543134:
				if(action.equals(commands[13]))
					actionIndex = 1;
				break;
			case 2641156:
				if(action.equals(commands[0]))
					actionIndex = 0;
				break;
			case 65193517:
				if(action.equals(commands[3]))
					actionIndex = 6;
				break;
			case 76885619:
				if(action.equals(commands[2]))
					actionIndex = 4;
				break;
			case 335921277:
				if(action.equals(commands[14]))
					actionIndex = 7;
				break;
			case 2043376075:
				if(action.equals(commands[15]))
					actionIndex = 5;
				break;
			default:
				break;
		}
		
		switch(actionIndex)
		{
			case 0:
				UndoContext.getUndoManager(undoContext).undo();
				break;
			case 1:
				UndoContext.getUndoManager(undoContext).redo();
				break;
			case 2:
				UndoContext.getComponent(undoContext).cut();
				break;
			case 3:
				UndoContext.getComponent(undoContext).copy();
				break;
			case 4:
				UndoContext.getComponent(undoContext).paste();
				break;
			case 5:
				UndoContext.getComponent(undoContext).replaceSelection("");
				break;
			case 6:
				UndoContext.getComponent(undoContext).setText("");
				break;
			case 7:
				UndoContext.getComponent(undoContext).selectAll();
				break;
			default:
				break;
		}
	}		
	
	/**
	 * Prepares the characters of a scrambled string for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x29;
		
		return chars;
	}
	
	/**
	 * Reverses the XOR scrambling of a string constant.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Commands.
	 */
	private static final String[] commands;
}
