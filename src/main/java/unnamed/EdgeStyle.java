package unnamed;

import flgl.graph.DrawingMode;

import java.awt.Color;

import solsavo.Colors;

/**
 * How one kind of relation (or, in the legend, one kind of class) is drawn: its colour, whether
 * the line is dashed, and whether the arrow head is open or closed. The label names it in the legend.
 */
class EdgeStyle
{
	final String label;
	final boolean dashed;
	final boolean open;
	final boolean tailArrow;
	private final Colors color;

	EdgeStyle(String label, boolean dashed, boolean open)
	{
		// Default colour is the foreground colour.
		this(label, Colors.FG, dashed, open);
	}

	EdgeStyle(String label, Colors color, boolean dashed, boolean open)
	{
		this.label = label;
		this.color = color;
		this.dashed = dashed;
		this.open = open;
		// tailArrow is always equal to open; no constructor sets the two apart.
		this.tailArrow = open;
	}

	public Color colorFor(DrawingMode mode)
	{
		// Looked up on each call in the theme of the mode, so a theme change shows without making
		// new styles.
		return GraphView.themeFor(mode).getNamedColor(color);
	}
}
