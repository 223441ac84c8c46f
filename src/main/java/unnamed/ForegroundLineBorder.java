package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

import solsavo.Colors;

// This line border always paints itself in the theme's foreground color.
//
class ForegroundLineBorder extends LineBorder
{
	final Theme theme;
	ForegroundLineBorder(Theme theme, Color col, int n)
	{
		super(col, n);
		this.theme = theme;
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// The color is read from the theme on every paint, so the color passed to the constructor
		// is replaced before anything is drawn.
		lineColor = theme.getNamedColor(Colors.FG);
		super.paintBorder(c, g, x, y, w, h);
	}
}
