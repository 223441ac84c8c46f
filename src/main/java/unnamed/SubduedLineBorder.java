package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

import solsavo.Colors;

// This line border always paints itself in the theme's subdued
// foreground color.
//
class SubduedLineBorder extends LineBorder
{
	final Theme theme;
	SubduedLineBorder(Theme theme, Color col, int n)
	{
		super(col, n);
		this.theme = theme;
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// The subdued color is read on every paint, so theme changes show on the next repaint
		// without a new border.
		lineColor = theme.getNamedColor(Colors.FG_SUBDUED);
		super.paintBorder(c, g, x, y, w, h);
	}
}
