/*
 * Paints a white bordered square with a column of blue horizontal bars. The alternate flag selects
 * full-width bars at every step rather than half-width bars at every other step.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * White box icon with horizontal bars.
 */
public class GripIcon extends AutosizedIcon
{
  private boolean alternate;

  public GripIcon (boolean alternate)
  {
    this.alternate = alternate;
  }

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    if (size < 4) return;
    Theme theme = Theme.getInstance ();
    int x0 = (w - size) / 2;
    int y0 = (h - size) / 2;
    int lineWidth = Drawing.getLineWidth (size);
    float d = (float) lineWidth / 2;
    g.setColor (theme.getNamedColor (Colors.WHITE));
    Rectangle2D.Float rect = new Rectangle2D.Float (x0 + d, y0 + d, size - lineWidth, size - lineWidth);
    g.fill (rect);
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER, 1.5f));
    // On inherited or dark themes no color is set here, so the border is stroked in the white of
    // the fill.
    if (! theme.isInherited () && ! theme.isDarkBackground ())
    {
      g.setColor (theme.getNamedColor (Colors.BLACK));
    }
    g.draw (rect);
    g.setColor (theme.getNamedColor (Colors.BG_BLUE));
    // Bars need a size of at least 7 and a positive line width.
    if (size - 1 > 5 && lineWidth > 0)
    {
      int barWidth = size - 2 * lineWidth;
      int dashLength = Math.max (lineWidth, (barWidth + 8) / 16);
      // With size 16 and lineWidth 1: barWidth 14, dashLength 1, count 6, offset 2; alternate
      // draws 6 bars 12 long, otherwise 3 bars 6 long, each 2 * dashLength apart.
      int count = ((barWidth / dashLength) - 1) / 2;
      int x = dashLength;
      int length = alternate ? barWidth - 2 * dashLength : (barWidth + 1) / 2 - dashLength;
      int y = lineWidth;
      int offset = (barWidth - ((count + count - 1) * dashLength) + 1) / 2;
      for (int i = 0; i < (alternate ? count : (count + 1) / 2); i++)
      {
        g.fillRect (lineWidth + x, y + offset + 2 * dashLength * i,
                    length, dashLength);
      }
    }
  }
}
