package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a LabeledItem under its label, other values under their text. */
public class ItemRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Sets colors, font, border and the text from toString first; the label then replaces only
		// the text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof LabeledItem) {
			setText(((LabeledItem)value).getLabel());
		}
		// The one renderer component is reused for every cell.
		return this;
	}
}
