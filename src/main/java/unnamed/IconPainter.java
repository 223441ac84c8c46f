package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import solsavo.Colors;

/**
 * Paints the small state markers in the corner of tabs and cells, and sizes rows so that an
 * icon fits beside the text.
 */
public class IconPainter {
	private IconPainter() {
	}

	/**
	 * The room to add to a line of text so that a row holds an icon: icons are one and a half
	 * line heights tall.
	 */
	public static int paddingFor(int height) {
		// Rounds up: a line of 15 gets 8, making 23, at least the 22.5 an icon needs.
		return (height + 1) / 2;
	}

	/**
	 * The filled green corner.
	 */
	public static void paintEnabledMarker(Graphics g, Component c) {
		paintCorner(g, c, Theme.getInstance().getNamedColor(Colors.HL_GREEN), true);
	}

	/**
	 * Outline only, so it reads weaker than the enabled marker.
	 */
	public static void paintVisibleMarker(Graphics g, Component c) {
		paintCorner(g, c, Theme.getInstance().getNamedColor(Colors.FG_SUBDUED), false);
	}

	public static void paintActiveMarker(Graphics g, Component c, boolean filled) {
		paintCorner(g, c, Theme.getInstance().getNamedColor(Colors.HL_RED), filled);
	}

	/**
	 * A square half the marker size in the bottom-left corner, one pixel in from both edges.
	 */
	public static void paint(Graphics g, Component c) {
		int side = markerSize(c) / 2;
		// The caller's color is put back so its own painting carries on in it.
		Color old = g.getColor();
		g.setColor(Theme.getInstance().getNamedColor(Colors.FG_SUBDUED));
		g.fillRect(1, c.getHeight() - side - 1, side, side);
		g.setColor(old);
	}

	private static int markerSize(Component c) {
		// A third of the smaller side, never under 4 pixels: 30 by 60 gives 10, 6 by 9 gives 4.
		return Math.max(4, Math.min(c.getWidth(), c.getHeight()) / 3);
	}

	private static void paintCorner(Graphics g, Component c, Color color, boolean filled) {
		int size = markerSize(c);
		// A right triangle in the top-left corner, with both legs size long.
		Polygon corner = new Polygon(new int[] {0, size, 0}, new int[] {0, 0, size}, 3);
		Color old = g.getColor();
		g.setColor(color);
		if (filled) {
			g.fillPolygon(corner);
		} else {
			g.drawPolygon(corner);
		}
		g.setColor(old);
	}
}
