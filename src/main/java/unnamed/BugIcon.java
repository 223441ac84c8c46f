/*
 * Paints a bug figure over the whole icon area through the shared drawing helper, sized by the
 * smaller side. Its four colours are static, shared by every instance, and refetched whenever the
 * theme's state flags change. The inherited and dark-background flags are passed to the helper
 * separately.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class BugIcon extends AutosizedIcon
{
	private static Color bugColor;
	private static Color foregroundColor;
	private static Color blackColor;
	private static Color whiteColor;

	private static int cachedSchemeId = -1;

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		Theme theme = Theme.getInstance ();

		final int schemeId = theme.getStateFlags ();
		if (schemeId != cachedSchemeId) {
			bugColor = theme.deriveColor (0/180F, 0.83F, 1F, 0.6F);
			foregroundColor = theme.getNamedColor (Colors.FG);
			blackColor = theme.getNamedColor (Colors.BLACK);
			whiteColor = theme.getNamedColor (Colors.WHITE);

			cachedSchemeId = schemeId;
		}

		Drawing.drawBug (g, 0, 0, width, height, Math.min (width, height), bugColor,
		                 foregroundColor, blackColor, whiteColor,
		                 theme.isInherited(), theme.isDarkBackground());
	}

}
