/*
 * Draws a page through the shared drawing helper, then lays out inside the returned rectangles a
 * blue square with a vertical stem and three horizontal branches, with four gray text lines beside
 * them. With hollow set, only the gray lines are drawn. The page gradient is static and rebuilt
 * when the size or the theme's state flags change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class PageIcon3 extends AutosizedIcon {

	private boolean hollow;

	public PageIcon3 (boolean hollow)
	{
		this.hollow = hollow;
	}

	private static Paint pagePaint;

	private static int cachedSize = -1;
	private static int cachedSchemeId = -1;

	private static void cacheState (int size, int schemeId, Paint pagePaint)
	{
		PageIcon3.cachedSize = size;
		PageIcon3.cachedSchemeId = schemeId;
		PageIcon3.pagePaint = pagePaint;
	}

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 3) return ;

		int x1 = (width - size)/2;
		int y1 = (height - size)/2;

		Theme theme = Theme.getInstance ();

		final int schemeId = theme.getStateFlags ();
		if ((size != cachedSize) || (schemeId != cachedSchemeId)) cacheState (size, schemeId,
			theme.createPaint (0F, 0F, 1F, theme.getBaseLightness(),
		                                size/5F, size/5F,
		                                size - size/5F, size - size/5F));

		// The first returned rectangle supplies the vertical extent and left edge of the content
		// area; the second supplies its width.
		Rectangle[] r = Drawing.drawPage (g, x1, y1, size, size, pagePaint, false, 0,
					   theme.isInherited() || theme.isDarkBackground());

		final int lineWidth = Drawing.getLineWidth (size);

		// Rounded down to an even number, then made odd when the line width is odd, so the stem
		// centred below it lines up exactly; e.g. height 33 gives 36/12*2 = 6, or 7 with an odd
		// line width.
		final int squareSize = (r[0].height + 3)/12 * 2 + (lineWidth & 1);
		final int spaceHeight = r[0].height - squareSize - 4*lineWidth;
		final int lineHeight = (spaceHeight - lineWidth)/4;
		final int squareY = r[0].y + (spaceHeight - 4*lineHeight + 1)/2;
		final int lineWidthArrows = (r [1].width + 2)/4;
		final int squareX = r[0].x + lineWidth;

		if (!hollow) {
			g.setColor (theme.getNamedColor (Colors.BLUE));
			g.fillRect (squareX, squareY, squareSize, squareSize);
		}

		int holeX1 = squareX + (squareSize - lineWidth)/2;
		int y = squareY + squareSize;
		if (!hollow) g.fillRect (holeX1, y, lineWidth, r [0].y + r [0].height - y);

		y += lineHeight;
		if (!hollow) g.fillRect (holeX1, y, lineWidthArrows, lineWidth);

		y += lineHeight + lineWidth;
		if (!hollow) g.fillRect (holeX1, y, lineWidthArrows, lineWidth);

		y += lineHeight + lineWidth;
		if (!hollow) g.fillRect (holeX1, y, lineWidthArrows, lineWidth);

		// Last branch: a vertical drop at its right end and a second horizontal run below it form
		// a hooked arrow.
		if (!hollow) g.fillRect (holeX1+lineWidthArrows-lineWidth, y,
						   lineWidth, lineHeight + 2*lineWidth);

		if (!hollow) g.fillRect (holeX1 + lineWidthArrows-lineWidth, y+lineHeight+lineWidth,
						   lineWidthArrows, lineWidth);

		// Text height follows the same parity rule as the square: even, plus one with an odd line
		// width.
		int textHeight = (lineHeight + 2*(lineWidth/2))/4 * 2 + (lineWidth & 1);
		final int textWidth = r [1].width - (holeX1 - squareX + lineWidthArrows+lineWidth) - 2*lineWidth;

		g.setColor (Color.GRAY);

		y  = squareY + squareSize + lineHeight- (textHeight - lineWidth)/2;

		g.fillRect (holeX1 + lineWidthArrows + lineWidth, y, textWidth, textHeight);
		y += lineHeight + lineWidth;

		g.fillRect (holeX1 + lineWidthArrows + lineWidth, y, textWidth, textHeight);
		y += lineHeight + lineWidth;

		g.fillRect (holeX1 + lineWidthArrows + lineWidth, y, textWidth, textHeight);

		// Clip the last text line to the bottom of the page.
		y += lineHeight + lineWidth;
		if (y + textHeight > (r[0].y + r[0].height)) textHeight = r[0].y + r[0].height - y;

		g.fillRect (holeX1 + lineWidthArrows + lineWidthArrows, y, textWidth - lineWidthArrows + lineWidth,
					textHeight);
	}

}
