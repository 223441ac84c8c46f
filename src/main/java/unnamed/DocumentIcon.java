/*
 * Paints a page icon. Every proportion comes from the smaller of w and h. A fourteen-point outline
 * of the page is filled with a gradient and stroked, then a separate lower tab is filled and
 * stroked, and in colored mode a stack of text bars is drawn. The gradient lives in static fields
 * shared by all instances and is rebuilt only when the size or the theme's state flags change. On
 * inherited or dark-background themes, outlines are stroked with AlphaComposite.Clear, so they
 * erase to transparency instead of painting black, and the text bars are skipped.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Paper document icon with folded corner.
 */
public class DocumentIcon extends AutosizedIcon
{
  /**
   * Key of the cached gradient: the size and theme state flags it was built for; -1 forces a
   * rebuild on the first paint.
   */
  private static int cachedMin = -1;
  private static int cachedThemeId = -1;
  private static Paint fillPaint;

  /**
   * Sets key and paint together so the three static fields always describe the same gradient.
   */
  private static void cacheValues (int min, int themeId, Paint paint)
  {
    cachedMin = min;
    cachedThemeId = themeId;
    fillPaint = paint;
  }

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    // Below 3 pixels nothing is painted.
    if (size < 3) return;
    Theme theme = Theme.getInstance ();

    // Inherited and dark-background themes share one mode: outlines are cut out with Clear and
    // text bars are left out.
    boolean isInherited = theme.isInherited () || theme.isDarkBackground ();
    int themeId = theme.getStateFlags ();
    int lineWidth = Drawing.getLineWidth (size);
    // Half the stroke width; Java2D strokes are centered on the path, so insetting by d keeps the
    // stroke inside the icon box.
    float d = (float) lineWidth / 2;

    // Figure out proportions:

    int actualHeight = (7 * size + 4) / 8;
    // With size 16: actualHeight 14, foldWidth 1, cornerRadius 2, bottomHeight 3, leftWidth 6,
    // summing to 13, so no clamping; widthUsed is 13, bottomRight 5, bottomRightShape 2.
    int foldWidth = (actualHeight + 8) / 16;
    int cornerRadius = (3 * actualHeight + 4) / 16;
    int bottomHeight = (4 * actualHeight + 4) / 16;
    int leftWidth = (7 * actualHeight + 8) / 16;
    // Shrinks leftWidth so the horizontal pieces never add up to more than actualHeight.
    if (cornerRadius + foldWidth * 2 + bottomHeight + leftWidth > actualHeight)
      leftWidth = actualHeight - cornerRadius - foldWidth *2 - bottomHeight;
    int widthUsed = cornerRadius + foldWidth * 2 + bottomHeight + leftWidth;
    int bottomRight = (4 * leftWidth + 2) / 5;
    // Centers horizontally on the width actually used, but vertically on the full size.
    int x0 = (w - widthUsed) / 2;
    int y0 = (h - size) / 2;
    int bottomRightShape = (bottomHeight * 4 + 2) / 5;
    
    // Outline of the document (main part, without the folded part):

    float[] xCoords = new float [14];
    float[] yCoords = new float [14];
    // Points 0 to 13 trace the outline in order; points 6 to 13 reuse x positions of earlier
    // points, so each must be set after the point it copies.
    xCoords[0] = x0 + d;
    yCoords[0] = y0 + foldWidth + d;
    xCoords[1] = xCoords[0] + cornerRadius;
    yCoords[1] = yCoords[0];
    xCoords[2] = xCoords[1] + foldWidth;
    yCoords[2] = yCoords[1];
    xCoords[3] = xCoords[2] + foldWidth;
    yCoords[3] = yCoords[2] - foldWidth;
    xCoords[4] = xCoords[3] + bottomHeight;
    yCoords[4] = yCoords[3];
    xCoords[5] = xCoords[4] + leftWidth;
    yCoords[5] = yCoords[4] + bottomRight;
    xCoords[6] = xCoords[4];
    yCoords[6] = yCoords[0] + cornerRadius;
    xCoords[7] = xCoords[6] - foldWidth;
    yCoords[7] = yCoords[6] + foldWidth;
    xCoords[8] = xCoords[7];
    yCoords[8] = yCoords[7] + bottomRightShape;
    xCoords[9] = xCoords[3];
    yCoords[9] = yCoords[8];
    xCoords[10] = xCoords[9];
    yCoords[10] = yCoords[7];
    xCoords[11] = xCoords[2];
    yCoords[11] = yCoords[6];
    xCoords[12] = xCoords[1];
    yCoords[12] = yCoords[11];
    xCoords[13] = xCoords[0];
    yCoords[13] = yCoords[12];

    GeneralPath shape = new GeneralPath ();
    shape.moveTo (xCoords[0], yCoords[0]);
    // Segments 0-1, 4-5, 5-6 and 12-13 are quadratic curves whose control points bulge by
    // fractions of cornerRadius, bottomRight and leftWidth; all others are straight.
    shape.quadTo ((xCoords[0] + xCoords[1])/2, yCoords[0]-cornerRadius/4.0f,
                  xCoords[1], yCoords[1]);
    for (int i = 2; i < 5; i++)
      shape.lineTo (xCoords[i], yCoords[i]);
    shape.quadTo ((xCoords[4] + xCoords[5])/2 + bottomRight/6.0f,
                  (yCoords[4] + yCoords[5])/2 - leftWidth/6.0f,
                  xCoords[5], yCoords[5]);
    shape.quadTo ((xCoords[5] + xCoords[6])/2 + (bottomRight - cornerRadius-foldWidth)/6.0f,
                  (yCoords[5] + yCoords[6])/2 - leftWidth/6.0f,
                  xCoords[6], yCoords[6]);
    for (int i = 7; i < 13; i++)
      shape.lineTo (xCoords[i], yCoords[i]);
    shape.quadTo ((xCoords[12] + xCoords[13])/2, yCoords[12]+cornerRadius/4.0f,
                  xCoords[13], yCoords[13]);

    // Fill the document area with a gradient:

    if (size != cachedMin || themeId != cachedThemeId)
    {
      // The gradient runs from a point inset by size/8 from the top-left toward the far end of the
      // used width.
      Paint paint = theme.createPaint (0, 0, 1, 0.7f,
                                       x0 + size / 8.0f, y0 + size / 8.0f,
                                       x0 + widthUsed - size / 8.0f, y0 + bottomRight);
      cacheValues (size, themeId, paint);
    }
    g.setPaint (fillPaint);
    g.fill (shape);

    // Draw the document outline:

    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER));
    g.setColor (theme.getNamedColor (Colors.BLACK));
    
    // Filling already closed the path implicitly; closing it only now makes the stroke include the
    // closing segment.
    shape.closePath ();
    // The composite is saved and restored so Clear affects only this stroke.
    Composite saved = null;
    if (isInherited)
    {
      saved = g.getComposite ();
      g.setComposite (AlphaComposite.Clear);
    }
    g.draw (shape);
    if (saved != null) g.setComposite (saved);

    // Draw the lower tab shape:

    shape = new GeneralPath ();
    float y1 = y0 + size - d;  // bottom page edge
    // The tab runs from point 8 to point 9, hanging from the outline down to y1 with corners
    // rounded by foldWidth.
    shape.moveTo (xCoords[8], yCoords[8]);
    shape.lineTo (xCoords[8] + foldWidth, yCoords[8] + foldWidth);
    shape.lineTo (xCoords[8] + foldWidth, y1 - foldWidth);
    shape.quadTo (xCoords[8] + foldWidth, y1, xCoords[8], y1);
    shape.lineTo (xCoords[9], y1);
    shape.quadTo (xCoords[9] - foldWidth, y1, xCoords[9] - foldWidth,
                  y1 - foldWidth);
    shape.lineTo (xCoords[9] - foldWidth, yCoords[9] + foldWidth);
    shape.lineTo (xCoords[9], yCoords[9]);

    // Tests theme.isInherited() alone, so a dark but not inherited theme gets the derived gray
    // instead of the gradient.
    g.setPaint (theme.isInherited () ? fillPaint :
                theme.deriveColor (new Color (100, 100, 100)));
    g.fill (shape);

    // Text lines are only drawn when outlines are drawn in color.

    if (! isInherited)
    {
      // Draw text lines on document:
      int lineLength = size - (cornerRadius + foldWidth *2 + bottomRightShape) - foldWidth*2 - lineWidth * 2;
      // Bars need more than 4 pixels of vertical room.
      if (lineLength > 4)
      {
        // Tries 4, 3 and 5 bars with spacing tweaks of -1, 0 and 1: n bars of height len with n-1
        // gaps of len+space must fit lineLength, and the smallest leftover diff wins, ties going
        // to the earliest tried.
        int[] lines = { 4, 3, 5 };
        int bestLength = -1;
        int bestLines = -1;
        int bestSpace = 0;
        int bestDiff = Integer.MAX_VALUE;
        for (int n : lines)
        {
          for (int space = -1; space < 2; space++)
          {
            // With lineLength 6: 4 bars fit only with len 0, space 1, diff 3; 3 bars with space 0
            // give len 1, diff 1, which nothing beats, so 3 one-pixel bars with one-pixel gaps
            // result.
            int len = (lineLength - space * (n - 1)) / (2 * n - 1);
            int diff = lineLength - (n * len + (n - 1) * (len + space));
            // len + space must be positive so the step between bars is a real gap.
            if (len + space > 0 && diff < bestDiff)
            {
              bestDiff = diff;
              bestSpace = space;
              bestLength = len;
              bestLines = n;
            }
          }
        }
        int lineHeight = bestLength;
        g.setColor (new Color (70, 70, 70));
        // Starts lineLength plus foldWidth and lineWidth above the bottom, moved down by half the
        // leftover to center the stack.
        int y = y0 + size - lineLength - foldWidth - lineWidth + bestDiff / 2;
        for (int lineIndex = 0; lineIndex < bestLines; lineIndex++)
        {
          g.fillRect (x0 + cornerRadius + foldWidth + lineWidth,
                      y, bottomHeight + foldWidth - lineWidth,
                      lineHeight);
          // Advances by one bar and one gap, 2 * len + space.
          y += lineHeight + lineHeight + bestSpace;
        }
      }
    }


    // Closes the tab path so its stroke includes the edge along the outline.
    shape.closePath ();
    g.setColor (theme.getNamedColor (Colors.BLACK));
    saved = null;
    if (isInherited)
    {
      saved = g.getComposite ();
      g.setComposite (AlphaComposite.Clear);
    }
    g.draw (shape);
    if (saved != null) g.setComposite (saved);
  }
}
