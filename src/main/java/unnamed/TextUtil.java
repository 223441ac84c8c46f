package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and wraps text for painting.
 */
final class TextUtil {
	private TextUtil() {
	}

	/**
	 * Splits the text into lines no wider than the width in the graphics' font, breaking at
	 * spaces and at line ends. A word wider than the width gets a line of its own.
	 */
	static List<String> wrapText(String text, Graphics g, int width) {
		FontMetrics metrics = g.getFontMetrics();
		List<String> lines = new ArrayList<>();
		// The limit of -1 keeps trailing empty strings, so "a\n" gives a second, empty paragraph
		// and an empty last line.
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			// Leading spaces yield an empty first word, which is skipped below.
			for (String word : paragraph.split(" +")) {
				if (word.isEmpty()) {
					continue;
				}
				// A line's first word is always taken, however wide it is.
				if (line.length() == 0) {
					line.append(word);
				} else if (measureWidth(line + " " + word, metrics, g) <= width) {
					line.append(' ').append(word);
				} else {
					lines.add(line.toString());
					line.setLength(0);
					line.append(word);
				}
			}
			// Every paragraph adds its last line, even an empty one.
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * The width of the line in pixels.
	 */
	static int measureWidth(String line, FontMetrics metrics, Graphics g) {
		// Rounds up, so a fractional width counts as the next whole pixel when compared with the
		// limit.
		return (int)Math.ceil(metrics.getStringBounds(line, g).getWidth());
	}
}
