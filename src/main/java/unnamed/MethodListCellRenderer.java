package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders MemberInfo2 entries in a member selection dialog as method icons. The icon color and the
 * masked flag depend on the scope flags from the model context of the dialog's scope combo.
 * Dimming follows the dialog's filter, and private members get the overridden flag. Resolved
 * members are italic, and static members get a marker.
 */
class MethodListCellRenderer extends RowHeightListCellRenderer
{
	final MemberSelectDialog dialog;
	MethodListCellRenderer(MemberSelectDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int indexOf,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, indexOf, isSelected, cellHasFocus);
		if (!(value instanceof MemberInfo2))
			return this;
		MemberInfo2 info = (MemberInfo2) value;
		
		ModelContext mo = ComponentUtil.getModelContext(dialog.scopeCombo);
		
		Color colorRgb = ColorKeys.colorOf(info.getItem(mo.getScopeFlags()));
		
		Dimension prefSize = getPreferredSize();
		
		Icon icon;
		EnumSet<IconFlag> eFlags = EnumSet.noneOf(IconFlag.class);
		// The flags combine, so a filtered-out private member gets both INACCESSIBLE and
		// OVERRIDDEN.
		if (dialog.isFilteredOut(info))
			eFlags.add(IconFlag.INACCESSIBLE);
		if (!info.hasModifier(mo.getScopeFlags()))
			eFlags.add(IconFlag.MASKED);
		if (info.isPrivate())
			eFlags.add(IconFlag.OVERRIDDEN);
		
		// The icon height is the preferred height minus two, so placeholder rows get a smaller
		// icon.
		icon = NodeIcon.create(IconKind2.METHOD, prefSize.height - 2,
			colorRgb, eFlags);
		setIcon(icon);

		// Italicize if resolved.
		Font font = getFont();
		if (font != null) {
			int style = font.getStyle();
			if (info.isResolved()) {
				setFont(font.deriveFont(style | Font.ITALIC));
			}
			else {
				// Clear italic bit, if set: (~Font.ITALIC)
				setFont(AccessChecker.deriveFont(font, style & 0xfffd));
			}
		}
		
		// Decorate if static.
		setDecorated(info.isStatic());
		return this;
	}
	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// A row whose text is a single space is a placeholder and gets a third of the height, e.g.
		// 21 becomes 7.
		if (getText().equals(" ")) // place-holder?
			return new Dimension(d.width, ( d.height + 1) / 3);
		return d;
	}
}
