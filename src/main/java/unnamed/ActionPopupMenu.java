/*
 * A popup menu that fills itself with items through MnemonicMenu and carries one value of type T
 * for whoever opened it. The constructors use MnemonicMenu.addItems, while populate uses
 * addItemsWithMnemonics with its flag set to true. A single object is wrapped in a one-element
 * array so both paths share the array form, and the value is cleared soon after the menu hides.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public class ActionPopupMenu<T> extends JPopupMenu
{
	private T value;

	public ActionPopupMenu()
	{
	}

	public ActionPopupMenu(Object obj, ActionListener listener)
	{
		MnemonicMenu.addItems(this, new Object[]{obj}, listener);
	}

	public ActionPopupMenu(Object[] data, ActionListener l)
	{
		MnemonicMenu.addItems(this, data, l);
	}

	public void populate(Object obj, ActionListener listener)
	{
		MnemonicMenu.addItemsWithMnemonics(this, new Object[]{obj}, listener, true);
	}

	public void populate(Object[] data, ActionListener l)
	{
		MnemonicMenu.addItemsWithMnemonics(this, data, l, true);
	}

	public T getValue()
	{
		return value;
	}

	/**
	 * Searches only the direct children for the first JMenuItem whose text equals s exactly, and
	 * returns null when none matches; s must not be null.
	 */
	public JMenuItem findMenuItem(String s)
	{
		for (MenuElement melem : this.getSubElements())
		{
			if (melem instanceof JMenuItem)
			{
				JMenuItem menuItem = (JMenuItem) melem;
				if (s.equals(menuItem.getText()))
				{
					return menuItem;
				}
			}
		}
		return null;
	}

	public void setValue(T newValue)
	{
		value = newValue;
	}

	public void setVisible(boolean flag)
	{
		super.setVisible(flag);
		// The reset is queued on the event thread instead of done at once, so code running in the
		// rest of the current event can still read the value through getValue.
		if (!flag)
			SwingUtilities.invokeLater(() -> value = null);
	}
}
