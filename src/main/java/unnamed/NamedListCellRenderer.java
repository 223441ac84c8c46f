package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List renderer that shows a NamedItem2 by its name. Any other value keeps the text
 * DefaultListCellRenderer gives it.
 */
public class NamedListCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int indexOf,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, indexOf, isSelected, cellHasFocus);
		if (value instanceof NamedItem2) {
			setText(NamedItem2.getName((NamedItem2) value));
		}
		return this;
	}
}
