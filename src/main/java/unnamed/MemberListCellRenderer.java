package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JList;

import solsavo.Colors;

/**
 * Renders type bindings in a graph view's member list. Entries without a descriptor render as
 * placeholders. Other entries get an icon whose kind comes from the entry, and whose color and
 * dimming come from bits of the binding's index. The entry's flags add italics and a marker.
 */
class MemberListCellRenderer extends RowHeightListCellRenderer
{
	final GraphView view;
	MemberListCellRenderer(GraphView view)
	{
		this.view = view;
	}
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int indexOf,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, indexOf, isSelected, cellHasFocus);

		TypeBinding binding = (TypeBinding) value;
		if (binding == null)
			return this;

		ClassEntry entry = TypeBinding.getEntry(binding);
		if (ClassEntry.descriptorOf(entry) == null) {
			// Entry has no descriptor.
			if (!getText().equals(" ")) { // ...not a place-holder?
				setBackground(view.canvas.getBackground());
				setForeground(view.canvas.getForeground());
				setBorder(GraphView.placeholderBorder);
			}
			setDecorated(false);
			return this;
		}
		Dimension prefSize = getPreferredSize();

		// Methods take precedence. Any other descriptor not starting with L, the prefix of object
		// types in JVM descriptors, gets the primitive icon.
		IconKind2 kind = IconKind2.OBJECT;
		if (ClassEntry.isMethodOf(entry))
			kind = IconKind2.METHOD;
		else if (!ClassEntry.descriptorOf(entry).startsWith("L"))
			kind = IconKind2.PRIMITIVE;
		Theme theme = Theme.getInstance();
		Color col = theme.getNamedColor(Colors.HL_GREEN);
		// Index bit 1 turns green into orange, or into gray when bit 4 is also set. For example,
		// index 3 gives orange and index 5 gives gray.
		if ((TypeBinding.getIndex(binding) & 1) != 0 ) {
			if ((TypeBinding.getIndex(binding) & 4) != 0) {
				col = theme.getNamedColor(Colors.GRAY);
			}
			else {
				col = theme.deriveColor(Color.ORANGE);
			}
		}
		// Bit 2 dims the icon independently of its color, so index 6 gives a dimmed green icon.
		boolean isDimmed = (TypeBinding.getIndex(binding) & 2) != 0;
		EnumSet<IconFlag> eFlags = EnumSet.noneOf(IconFlag.class);
		if (isDimmed)
			eFlags.add(IconFlag.INACCESSIBLE);
		setIcon(NodeIcon.create(kind, prefSize.height - 2, col, eFlags));
		
		// Italicize if flag 0x400 is set.
		int flags = ClassEntry.getFlags(entry);
		Font font = getFont();
		if (font != null) {
			int style = font.getStyle();
			// Negative flags never italicize, even when bit 0x400 is set. Flags 0x408, for
			// example, give italics.
			if (flags > 0 && (flags & 0x400) != 0) {
				setFont(font.deriveFont(style | Font.ITALIC));
			}
			else {
				// Clear italic bit, if set: (~Font.ITALIC)
				setFont(AccessChecker.deriveFont(font, style & 0xfffd));
			}
		}
		// Bit 8 shows the marker unless flags is -1, so 0x408 is both italic and marked.
		setDecorated(flags != -1 && (flags & 8) != 0);
		return this;
	}
	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Placeholder rows get a third of the height, rounded: a 20-pixel row becomes 7.
		if (getText().equals(" ")) // place-holder?
			return new Dimension(d.width, ( d.height + 1) / 3);
		return d;
	}
}
