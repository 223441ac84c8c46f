/*
 * Draws the icon kinds in a grid, with each icon drawn four times side by side under different
 * settings of the shared Theme so the variants can be compared. paintComponent sizes the cells
 * from the panel height and logs the computed icon size. It then changes the Theme singleton
 * before each draw, which leaves the inherited, dark background and high contrast flags all set
 * afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ColorPalettePanel extends JPanel {
	private static final String logPrefix = decodeString(77, xorChars(""));

	@Override
	public void paintComponent(final Graphics g) {
		final Graphics2D graphics = (Graphics2D) g;
		final var size = getHeight();
		final var icons = IconKind.values();
		// Grid sizing, worked through: with 25 icon kinds, groupWidth = floor(sqrt(100)) = 10 and
		// rows = ceil(25/10) = 3, and a 400-pixel-high panel gives cell = 39, margin = 3 and
		// iconSize = 33.
		final var groupWidth = (int) Math.sqrt(icons.length * 4);
		final var rows = (int) Math.ceil((double) icons.length / groupWidth);
		final var cell = (size / groupWidth) - 1;
		final var margin = (int) (cell * 0.1);
		final var iconSize = cell - 2 * margin;

		ConsoleLog.logInfoLine(logPrefix + iconSize);

		var x = margin;
		var y = margin;
		// Each gx pass fills one screen row with up to rows icons, four cells each, then moves
		// down one cell; with 25 icons that is 3 icons per row over 9 rows, and it stops once i
		// runs out.
		for (int i = 0, gx = 0; gx < groupWidth && i < icons.length; gx++) {
			for (var gy = 0; gy < rows && i < icons.length; gy++) {
				// Each icon is drawn once for each of four theme settings.
				for (var iv = 0; iv < 4; iv++) {
					// Settings accumulate: variant 0 clears all three flags and each later variant
					// switches one more on, so variant 3 has all three on together.
					if (iv == 0) {
						Theme.getInstance().setInherited(false);
						Theme.getInstance().setDarkBackground(false);
						Theme.getInstance().setHighContrast(false);
					} else if (iv == 1) {
						Theme.getInstance().setInherited(true);
					} else if (iv == 2) {
						Theme.getInstance().setDarkBackground(true);
					} else {
						Theme.getInstance().setHighContrast(true);
					}

					// The last two variants have a dark background, so a dark gray square is
					// painted under them, shifted back by the margin to cover the whole cell.
					if (iv > 1) {
						graphics.setColor(Color.DARK_GRAY);
						graphics.fillRect(x - margin, y - margin, cell, cell);
					}

					final var icon = IconLoader.getIcon(icons[i]);
					icon.setup(iconSize, iconSize);
					icon.paintIconWithoutResizing(this, graphics, x, y);

					x += cell;
				}
				i++;
			}
			y += cell;
			x = margin;
		}
	}

	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1)
			a[0] ^= 114;
		return a;
		}

	private static String decodeString(int i, char[] chars) {
		for (int m = 0, p = chars.length; m < p;) {
		final char c = chars[m];
		switch (m++ % 7) {
		case 0: chars[m-1] = (char) (c ^ (i ^ 108)); break;
		case 1: chars[m-1] = (char) (c ^ (i ^ 28)); break;
		case 2: chars[m-1] = (char) (c ^ (i ^ 33)); break;
		case 3: chars[m-1] = (char) (c ^ (i ^ 35)); break;
		case 4: chars[m-1] = (char) (c ^ (i ^ 77)); break;
		case 5: chars[m-1] = (char) (c ^ (i ^ 59)); break;
		default: chars[m-1] = (char) (c ^ (i ^ 114)); break;
		}
		}
		return new String(chars).intern();
		}
	}
