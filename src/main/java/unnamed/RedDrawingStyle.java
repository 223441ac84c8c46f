/*
 * Edge style whose color in each drawing mode is the named red background color of the theme
 * GraphView picks for that mode.
 */
package unnamed;

import flgl.graph.DrawingMode;

import java.awt.Color;

import solsavo.Colors;

final class RedDrawingStyle extends EdgeStyle
{
	RedDrawingStyle(String name, boolean width, boolean zoom)
	{
		super(name, width, zoom);
	}

	@Override
	public Color colorFor(DrawingMode mode)
	{
		return GraphView.themeFor(mode).getNamedColor(Colors.BG_RED);
	}
}
