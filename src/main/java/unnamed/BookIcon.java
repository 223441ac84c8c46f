/*
 * Fills the icon area with an open book through the shared drawing helper, passing the smaller
 * side as the size. The four colours are static and recomputed only when the theme's state flags
 * change. With high contrast on a dark background, the spine and page get fixed HSB colours
 * instead of theme-derived ones.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class BookIcon extends AutosizedIcon {

	private static Color spineColor;
	private static Color pageColor;
	private static Color whiteColor;
	private static Color grayColor;

	private static int cachedSchemeId = -1;

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		Theme theme = Theme.getInstance ();

		final int schemeId = theme.getStateFlags ();
		if (schemeId != cachedSchemeId) {
			cachedSchemeId = schemeId;

			whiteColor = theme.getNamedColor (Colors.WHITE);

			if (theme.isHighContrast() && theme.isDarkBackground()) {
				spineColor = Color.getHSBColor (0.51F, 0.8F, 0.7F);
				pageColor = Color.getHSBColor (0.51F, 0.8F, 0.6F);
			}
			else {
				spineColor = theme.deriveColor (0.167F, 0.167F, 0.7F, 0.4F);
				pageColor = theme.deriveColor (0.167F, 0.167F, 0.65F, 0.36F);
			}
			grayColor = theme.getNamedColor (Colors.GRAY);
		}

		final boolean darkBg = theme.isInherited() || theme.isDarkBackground();

		Drawing.drawOpenBook (g, 0, 0, width, height, Math.min (width, height),
		                      whiteColor, spineColor, pageColor, grayColor, darkBg);

	}

}
