/*
 * Paints an arrow in a square centred in the icon area, passing the reversed flag and a
 * dark-background flag to the shared drawing helper. A gradient paint from the theme is kept in
 * static fields shared by every instance. It is rebuilt only when the square's size or the theme's
 * state flags differ from those seen on the previous paint.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ArrowIcon2 extends AutosizedIcon {

	private boolean reversed;

	public ArrowIcon2 (boolean reversed)
	{
		this.reversed = reversed;
	}

	private static Paint arrowPaint;

	/**
	 * Both start at -1, so the first paint always builds the gradient, since sizes below 3 return
	 * early.
	 */
	private static int cachedSize = -1;
	private static int cachedSchemeId = -1;

	private static void cacheState (int size, int schemeId, Paint arrowPaint)
	{
		ArrowIcon2.cachedSize = size;
		ArrowIcon2.cachedSchemeId = schemeId;
		ArrowIcon2.arrowPaint = arrowPaint;
	}

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 3) return ;

		int x1 = (width - size)/2;
		int y1 = (height - size)/2;

		Theme theme = Theme.getInstance();

		final int schemeId = theme.getStateFlags ();
		if ((size != cachedSize) || (schemeId != cachedSchemeId)) cacheState (size, schemeId,
			Theme.getInstance().createPaint (0.522F, 0.4F, 1.0F, 0.70F,
		                                x1 + size/5F, y1 + size/5F,
		                                x1 + size - size/5F, y1 + size - size/5F));

		Drawing.drawArrow (g, x1, y1, size, size, arrowPaint, false, reversed, 1F, 1F,
						   theme.isInherited() || theme.isDarkBackground());
	}

}
