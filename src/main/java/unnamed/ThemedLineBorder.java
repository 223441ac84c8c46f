/*
 * Line border that looks up the shared theme's foreground color each time it paints. The color
 * given to the constructor therefore holds only until the first paint, and theme changes show on
 * the next repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

import solsavo.Colors;

// This line border always paints itself in the current theme's
// foreground color.
//
class ThemedLineBorder extends LineBorder
{
	final OverlayButton overlay;
	final DockTab tab;
	
	ThemedLineBorder(OverlayButton overlay, Color col, int n, DockTab tab)
	{
		super(col, n);
		this.overlay = overlay;
		this.tab = tab;
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		lineColor = Theme.getInstance().getNamedColor(Colors.FG);
		super.paintBorder(c, g, x, y, w, h);
	}
}
