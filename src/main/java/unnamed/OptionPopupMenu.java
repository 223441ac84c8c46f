/*
 * An ActionPopupMenu built from two item arrays, which also stores a handler, a list of indices, a
 * count, a title, a subtitle, a tooltip and a menu label. Each of these is set and read through
 * static accessors that take the menu, and each setter returns the value it stored. The class
 * never reads these fields itself, and none of them is cleared when the menu hides.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class OptionPopupMenu extends ActionPopupMenu<Object>
{
	private ClassEntry handler;
	private List<Integer> indices;
	private int count;
	private String tooltip;
	private String title;
	private String subtitle;
	private String menuLabel;

	OptionPopupMenu(Object data1[], Object data2[], ActionListener l)
	{
		super(data1, l);
		// Runs after super has added data1, so data2's items follow them; the false flag differs
		// from populate, which passes true.
		MnemonicMenu.addItemsWithMnemonics(this, data2, l, false);
	}

	static List setIndices(OptionPopupMenu owner, List indices)
	{
		return owner.indices = indices;
	}

	static int setCount(OptionPopupMenu owner, int idx)
	{
		return owner.count = idx;
	}

	static String setTitle(OptionPopupMenu owner, String title)
	{
		return owner.title = title;
	}

	static String setSubtitle(OptionPopupMenu owner, String text)
	{
		return owner.subtitle = text;
	}

	static String setTooltip(OptionPopupMenu owner, String tooltip)
	{
		return owner.tooltip = tooltip;
	}

	static String setMenuLabel(OptionPopupMenu owner, String label)
	{
		return owner.menuLabel = label;
	}

	static ClassEntry setHandler(OptionPopupMenu owner, ClassEntry handler)
	{
		return owner.handler = handler;
	}

	static List getIndices(OptionPopupMenu owner)
	{
		return owner.indices;
	}

	static int getCount(OptionPopupMenu owner)
	{
		return owner.count;
	}

	static String getTitle(OptionPopupMenu owner)
	{
		return owner.title;
	}

	static String getSubtitle(OptionPopupMenu owner)
	{
		return owner.subtitle;
	}

	static ClassEntry getHandler(OptionPopupMenu owner)
	{
		return owner.handler;
	}

	static String getTooltip(OptionPopupMenu owner)
	{
		return owner.tooltip;
	}

	static String getMenuLabel(OptionPopupMenu owner)
	{
		return owner.menuLabel;
	}
}
