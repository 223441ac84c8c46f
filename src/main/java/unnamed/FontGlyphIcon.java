/*
 * Draws a string as glyph outlines in a bold italic font scaled to fit the icon, centered by its
 * visual bounds. Each glyph is filled with a theme-derived color and, outside inherited or
 * dark-background themes, outlined in black. The font name is produced once at class load by
 * XORing a character array with a repeating mask sequence. The fill color is cached statically and
 * rederived when the theme's state flags change.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Simple icon displaying a font glyph.
 */
public class FontGlyphIcon extends AutosizedIcon
{
  private static int cachedThemeId = -1;
  /**
   * Replaced on any paint whose state flags differ from the cached -1.
   */
  private static Color cachedColor = new Color (214, 188, 244);

  private static final String fontName;

  static
  {
    fontName = decodeString (0x58, toCharKey (""));
  }

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    if (size < 4) return;
    Theme theme = Theme.getInstance ();
    int themeId = theme.getStateFlags ();
    boolean isInherited = theme.isInherited () || theme.isDarkBackground ();
    if (themeId != cachedThemeId)
    {
      cachedThemeId = themeId;
      cachedColor = theme.deriveColor (0.75f, 0.23f, 1, 0.7f, true);
    }

    int lineWidth = Drawing.getLineWidth (size);
    // Only the name and style of this 12-point font reach scaleFontToFit; its size plays no part.
    Font font = new Font (fontName, Font.BOLD | Font.ITALIC, 12);
    Font scaledFont = Drawing.scaleFontToFit (font.getName (), font.getStyle (), "",
                                              size - lineWidth, size - lineWidth, g);
    GlyphVector gv = scaledFont.createGlyphVector (g.getFontRenderContext (), "");
    Rectangle2D bbox = gv.getVisualBounds ();
    
    // Visual bounds give the ink extent, so the glyphs are centered by what is actually drawn.
    int x0 = (w - (int) Math.floor (bbox.getWidth ())) / 2;
    int y0 = (h - (int) Math.floor (bbox.getHeight ())) / 2;
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER));
    for (int i = 0; i < gv.getNumGlyphs (); i++)
    {
      g.setColor (cachedColor);
      // Offsetting by minus the bounds origin moves the ink's top-left corner to (x0, y0).
      Shape shape = gv.getGlyphOutline (i, x0 - (float) bbox.getX (), y0 - (float) bbox.getY ());
      g.fill (shape);
      if (! isInherited)
      {
        g.setColor (theme.getNamedColor (Colors.BLACK));
        g.draw (shape);
      }
    }
  }

  private static char[] toCharKey (String s)
  {
    char[] key = s.toCharArray ();
    // A one-character key is XORed with 'h' before decoding; keys of other lengths pass through
    // unchanged.
    if (key.length == 1)
      key[0] ^= 'h';
    return key;
  }

  /**
   * String decoder using XOR method.
   * @param seed The value combined with each of the masks.
   * @param key The encoded characters, decoded in place.
   * @return The decoded string.
   */
  private static String decodeString (int seed, char[] key)
  {
    // Character i is XORed with seed ^ m, where m repeats with period 7; the array is changed in
    // place and the result is interned. Since XOR undoes itself, running the same seed over the
    // output restores the input.
    char[] cKey = key;
    int cCount = 0;
    int s = seed;
    while (cKey.length > cCount)
    {
      int m;

      switch (cCount % 7 /* 7 distinct XOR masks */)
      {
        case 0:
          m = 12;
          break;
        case 1:
          m = 92;
          break;
        case 2:
          m = 81;
          break;
        case 3:
          m = 7;
          break;
        case 4:
          m = 34;
          break;
        case 5:
          m = 109;
          break;
        default:
          m = 'h';
      }
      cKey[cCount] ^= (char) (s ^ m);
      cCount++;
    }
    return (new String (cKey)).intern ();
  }
}
