package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

import solsavo.Colors;

// This line border is painted in the theme's foreground color
// unless the theme's background is dark.
//
class HideableLineBorder extends LineBorder
	{
		final Theme theme;
		HideableLineBorder(Theme theme, Color col, int n)
		{
			super(col, n);
			this.theme = theme;
		}
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			// Don't paint the border if the theme's background is dark.
			if (theme.darkBackground)
				return;
			// The color is read from the theme on each paint. A dark background skips painting,
			// but the border's insets still take space.
			lineColor = theme.getNamedColor(Colors.FG);
			super.paintBorder(c, g, x, y, w, h);
		}
	}
