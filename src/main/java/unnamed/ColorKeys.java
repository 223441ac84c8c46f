/*
 * Maps each ThemeColor to an AWT color, picking between a light-background table and a
 * dark-background table according to whether the current Theme reports a dark background.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class ColorKeys {
	private ColorKeys() { }

	private static Map<ThemeColor, Color> colors = new HashMap<ThemeColor, Color>();
	private static Map<ThemeColor, Color> darkColors = new HashMap<ThemeColor, Color>();
	static {
		colors.put(ThemeColor.SUPER, Color.ORANGE);
		colors.put(ThemeColor.CLASS, Color.GREEN);
		colors.put(ThemeColor.SUB,  Color.YELLOW);
		colors.put(ThemeColor.INTERFACE, Color.CYAN);
		colors.put(ThemeColor.SUB_INTERFACE, new Color(180, 255, 255));
		colors.put(ThemeColor.IMPLEMENTATION, Color.MAGENTA);
		colors.put(ThemeColor.NONE, new Color(220, 220, 220));
		colors.put(ThemeColor.MARKER, Color.WHITE);
		// The dark table copies every entry made so far, so the two tables differ only in the
		// NOT_APPLICABLE hue added below.
		darkColors.putAll(colors);

		colors.put(ThemeColor.NOT_APPLICABLE, Color.getHSBColor(0.6f, 1.0f, 1.0f));
		darkColors.put(ThemeColor.NOT_APPLICABLE, Color.getHSBColor(0.55f, 1.0f, 1.0f));
	}

	public static Color colorOf(ThemeColor c) {
		// Keys never put in either table yield null.
		return Theme.getInstance().isDarkBackground() ? darkColors.get(c) : colors.get(c);
	}
}
