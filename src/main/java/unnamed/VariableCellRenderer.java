/*
 * Tree cell renderer for variable nodes. setupComponent takes a DataNode directly or from a
 * GenericTreeNode's user object, builds an icon from its value kind, marker color and watch flags,
 * colors changed values, and records whether the variable is static so that paintComponent draws
 * an extra overlay. updateUI recomputes the changed-value colors from the current theme.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;
import java.util.Set;

import solsavo.Colors;
import solsavo.JgrTreeCellRenderer;

public class VariableCellRenderer extends JgrTreeCellRenderer
{
	private boolean isStatic;

	/**
	 * Both the all and the single variant of a watch flag map to the same icon flag, and other
	 * flags are ignored; e.g. {ACCESS_WATCHED_ALL, MASKED} gives {ACCESS_WATCHED, MASKED}, and an
	 * empty set gives an empty set.
	 */
	private static EnumSet<IconFlag> toWatchTypes(Set<VariableFlag> flags)
	{
		EnumSet<IconFlag> types = EnumSet.noneOf(IconFlag.class);

		if (flags.contains(VariableFlag.MODIFICATION_WATCHED_ALL) ||
			flags.contains(VariableFlag.MODIFICATION_WATCHED)) {
			types.add(IconFlag.MODIFICATION_WATCHED);
		}
		if (flags.contains(VariableFlag.ACCESS_WATCHED_ALL) ||
			flags.contains(VariableFlag.ACCESS_WATCHED)) {
			types.add(IconFlag.ACCESS_WATCHED);
		}
		if (flags.contains(VariableFlag.MASKED)) {
			types.add(IconFlag.MASKED);
		}
		if (flags.contains(VariableFlag.INACCESSIBLE)) {
			types.add(IconFlag.INACCESSIBLE);
		}

		return types;
	}

	public void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);

		if (isStatic) {
			IconPainter.paint(graphics, this);
		}
	}

	public void setupComponent(Object value, boolean leaf, boolean hasFocus, boolean selected)
	{
		DataNode dataNode = null;
		if (value instanceof GenericTreeNode) {
			dataNode = (DataNode)((GenericTreeNode)value).getUserObject();
		}
		else if (value instanceof DataNode) {
			dataNode = (DataNode)value;
		}

		// A value that yields no node clears the icons; open and closed icons are set only for
		// non-leaf rows.
		if (dataNode == null) {
			setIcon(null);
			if (!leaf) {
				setOpenIcon(null);
				setClosedIcon(null);
			}
			return;
		}

		Set<VariableFlag> flags = dataNode.getFlags();
		NodeIcon icon = null;
		// Error nodes get a null icon and keep the current foreground.
		if (!flags.contains(VariableFlag.IS_ERROR)) {
			IconKind2 kind = dataNode.getValueKind() == ValueKind.PRIMITIVE ?
				IconKind2.PRIMITIVE : IconKind2.OBJECT;
			// The icon is two pixels shorter than the preferred cell height, e.g. 18 gives 16.
			icon = NodeIcon.create(
				kind, getPreferredCellHeight() - 2, ColorKeys.colorOf(dataNode.getMarker()),
				toWatchTypes(flags));

			if (flags.contains(VariableFlag.CHANGED)) {
				if (selected) {
					setForeground(selectedChangedForeground);
				}
				else {
					setForeground(changedForeground);
				}
			}
		}

		setIcon(icon);
		if (!leaf) {
			setOpenIcon(icon);
			setClosedIcon(icon);
		}
		setDisabledIcon(icon);
		setText(dataNode.toString());

		// Read by paintComponent on the next paint to decide whether to draw the overlay.
		isStatic = flags.contains(VariableFlag.STATIC);
	}


	private Color changedForeground;
	private Color selectedChangedForeground;

	public void updateUI()
	{
		super.updateUI();

		Theme theme = Theme.getInstance();
		changedForeground = theme.getNamedColor(Colors.BG_RED);

		// The selected color is whichever of the two reds contrasts better with the selection
		// colors; if either selection color is missing it falls back to the background red.
		if (textSelectionColor != null && backgroundSelectionColor != null) {
			selectedChangedForeground = ColorUtils.pickContrastColor(
				textSelectionColor, backgroundSelectionColor,
				theme.getNamedColor(Colors.BG_RED),
				theme.getNamedColor(Colors.HL_RED));
		}
		else {
			selectedChangedForeground = theme.getNamedColor(Colors.BG_RED);
		}
	}
}
