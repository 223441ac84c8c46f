/*
 * Prepares and opens the context menu for a DockTab. It enables the three shared ToolWindowBar
 * actions only for modes the tab's host supports other than its current one. It shows the expand
 * item only when the bar sits in a LayeredToolbarPane and resets a host that is not iconified. It
 * then selects the tab, binds the menu to it and shows the menu at the click point.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.SwingUtilities;

/**
 * Handler to enable the system menu items depending on the state of the corresponding view
 */
final class SystemMenuUpdater extends ClickHandler2
{
	@Override
	public void onClick(Component comp, int x, int y)
	{
		// Only DockTab components are expected; any other component raises InternalError.
		if(!(comp instanceof DockTab))
			throw new InternalError(errorMessage);
		DockTab tab = (DockTab)comp;
		ToolWindowBar toolBar = DockTab.getToolWindowBar(tab);
		ComponentHost host = DockTab.hostOf(tab);
		WindowState mode = host.getMode();
		EnumSet possibleModes = host.getModes();
		// For example, a NORMAL host with modes {NORMAL, MAXIMIZED} disables the first action,
		// enables the second and disables the third.
		ToolWindowBar.firstAction.setEnabled(mode != WindowState.NORMAL && possibleModes.contains(WindowState.NORMAL));
		ToolWindowBar.secondAction.setEnabled(mode != WindowState.MAXIMIZED && possibleModes.contains(WindowState.MAXIMIZED));
		ToolWindowBar.thirdAction.setEnabled(mode != WindowState.ICONIFIED && possibleModes.contains(WindowState.ICONIFIED));
		toolBar.expandItem.setVisible(toolBar.getParent() instanceof LayeredToolbarPane);
		if(mode != WindowState.ICONIFIED)
			host.reset();
		tab.setSelectedFlag(true);
		toolBar.contextMenu.setValue(tab);
		// The menu value is set before showing. invokeLater defers the show until the current
		// event has been dispatched.
		SwingUtilities.invokeLater(() -> toolBar.contextMenu.show(comp, x, y));
	}
	
	private static final String errorMessage = decode(127, toChars(""));

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// A single-character input has its character flipped with 0x6d before decoding.
		if(chars.length == 1)
			chars[0] ^= 0x6d;
		return chars;
	}

	/**
	 * Reverses the xor-encoding of a stored string
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0: mask = 22; break;
				case 1: mask = 74; break;
				case 2: mask = 107; break;
				case 3: mask = 122; break;
				case 4: mask = 1; break;
				case 5: mask = 83; break;
				default: mask = 109; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
