/*
 * A window centered on the given screen that paints its splash into an off-screen image once it
 * becomes displayable. The constructor waits for the image at the URL to load fully and takes its
 * pixel size. If there is no image or it fails to load, it uses the given size instead. Text
 * rectangles, given as fractions, are turned into pixels of that size, and the window is sized to
 * it divided by scale. renderSplash then draws either the image or a white card with a thick black
 * frame and a fitted message, followed by the bottom-anchored lines and the footer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JWindow;

import solsavo.Drawing;

public class SplashWindow extends JWindow {

  /**
   * The rendered splash at full width x height; it is null until addNotify and again after
   * dispose.
   */
  Image buffer;

  private Image image;
  private String message, footer;
  private Rectangle messageBounds, footerBounds, linesBounds;
  private String[] lines;
  private File fontFile;
  private int fontFormat;

  /**
   * width and height are the image size (or the fallback size); scaledWidth and scaledHeight are
   * the window size.
   */
  int width, height, scaledWidth, scaledHeight;

  public SplashWindow(GraphicsConfiguration gc, URL splashSource, String message, Rectangle2D messageBounds, File fontFile, int fontFormat, String[] lines, Rectangle2D linesBounds, String footer, Rectangle2D footerBounds, int scale, Dimension size) {
      super(null, gc);
      this.fontFile = fontFile;
      this.fontFormat = fontFormat;
      SplashContentPane splashPanel;
      splashPanel = new SplashContentPane(this, false);
      setContentPane(splashPanel);
      // The array is cloned so later changes to the caller's array do not change what is drawn.
      this.lines = lines.clone();
      this.footer = footer;
      this.message = message;
      if (splashSource != null) {
          image = getToolkit().createImage(splashSource);
      }
      if (image != null) {
          MediaTracker tracker = new MediaTracker(this);
          tracker.addImage(image, 0);
          // An interrupt only restarts the wait, so the constructor goes on only once loading has
          // finished or failed; a load error drops the image and the given size is used instead.
          boolean interrupted = true;
          while (interrupted) {
              interrupted = false;
              try {
                  tracker.waitForID(0);
                  if (tracker.isErrorAny()) {
                      image = null;
                  }
              } catch (InterruptedException ex) {
                  interrupted = true;
              }
          }
          if (image != null) {
              width = image.getWidth(null);
              height = image.getHeight(null);
          }
      }
      if (image == null) {
          width = size.width;
          height = size.height;
      }
      // Bounds are scaled against the full-size buffer that renderSplash draws into, not the
      // smaller window.
      this.messageBounds = scaleBounds(messageBounds, width, height);
      this.linesBounds = scaleBounds(linesBounds, width, height);
      this.footerBounds = scaleBounds(footerBounds, width, height);
      // Integer division; for example, a 1000x600 image with scale 2 gives a 500x300 window.
      scaledWidth = width / scale;
      scaledHeight = height / scale;
      setSize(scaledWidth, scaledHeight);
      Rectangle screenBounds = getGraphicsConfiguration().getBounds();
      // Centering on a 1920x1080 screen at the origin puts a 500x300 window at 710,390.
      setLocation(
          screenBounds.x + (screenBounds.width - scaledWidth) / 2,
          screenBounds.y + (screenBounds.height - scaledHeight) / 2
      );
  }

  private static Rectangle scaleBounds(Rectangle2D boundsAsFraction, int width, int height) {
      // Each fraction is multiplied by its dimension and rounded to the nearest pixel; for
      // example, x 0.1 and width 0.25 of a 1000-pixel width give 100 and 250.
      return new Rectangle(
          (int)(boundsAsFraction.getX() * (double)width + 0.5),
          (int)(boundsAsFraction.getY() * (double)height + 0.5),
          (int)(boundsAsFraction.getWidth() * (double)width + 0.5),
          (int)(boundsAsFraction.getHeight() * (double)height + 0.5)
      );
  }

  @Override
  public void addNotify() {
      super.addNotify();
      // Rendering waits until here because Component.createImage returns null until the window has
      // a native peer; sync flushes the drawing to the display.
      renderSplash();
      getToolkit().sync();
  }

  @Override
  public void dispose() {
      // Drops the rendered image so it can be reclaimed.
      buffer = null;
      footer = null;
      super.dispose();
  }

  @Override
  public Dimension getPreferredSize() {
      return new Dimension(width, height);
  }

  private void renderSplash() {
      buffer = createImage(width, height);
      // Nothing is drawn if no off-screen image could be made.
      if (buffer == null) {
          return;
      }
      Graphics2D g = (Graphics2D)buffer.getGraphics();
      ComponentUtil.setAntialias(g, true);
      if (image == null) {
          g.setColor(Color.WHITE);
          g.fillRect(0, 0, width, height);
          g.setColor(Color.BLACK);
          Font font = null;
          try {
              // If either exception is thrown, font stays null and a named bold italic font of
              // size 1 is used; scaleFontToFit then sizes it to the message bounds.
              font = Font.createFont(fontFormat, fontFile);
          } catch (IOException ignore) {
          } catch (FontFormatException ignore) {
          }
          if (font == null) {
              font = new Font(lookupStrings[1], Font.BOLD | Font.ITALIC, 1);
          }
          font = Drawing.scaleFontToFit(font, message, messageBounds.height, messageBounds.width, g);
          g.setFont(font);
          Rectangle2D glyphBounds = font.createGlyphVector(g.getFontRenderContext(), message).getVisualBounds();
          // Subtracting the glyph bounds' origin places the visible ink, not the baseline, at the
          // top-left of the message bounds.
          g.drawString(message,
                       (int)(messageBounds.x - glyphBounds.getX() + 0.5),
                       (int)(messageBounds.y - glyphBounds.getY() + 0.5)
          );
          // The frame thickness is width/70 rounded to the nearest pixel: a width of 700 gives 10,
          // and 1000 gives 14.
          int thickness = (width + 35) / 70;
          g.fillRect(0, 0, width, thickness);
          g.fillRect(0, 0, thickness, height);
          g.fillRect(0, height-thickness, width, thickness);
          g.fillRect(width-thickness, 0, thickness, height);
      } else {
          g.drawImage(image, 0, 0, null);
      }
      // The source image is no longer needed once it has been drawn into the buffer.
      image = null;
      g.setColor(Color.BLACK);
      Font font = new Font(lookupStrings[0], Font.PLAIN, 1);
      // Each line gets an equal share of the lines height; for example, 90 pixels over 3 lines
      // gives 30.
      int lineHeight = linesBounds.height / lines.length;
      Font lineFont = null;
      for (String line : lines) {
          Font scaledFont = Drawing.scaleFontToFit(font, line, lineHeight, linesBounds.width, g);
          // If any line would need a font smaller than the size-1 base, rendering returns here and
          // the lines and footer are not drawn.
          if (scaledFont.getSize2D() < font.getSize2D()) {
              return;
          }
          // Keeps the smallest fitted size, so every line shares one font that fits each of them.
          if (lineFont == null || scaledFont.getSize2D() < lineFont.getSize2D()) {
              lineFont = scaledFont;
          }
      }
      g.setFont(lineFont);
      FontMetrics metrics = g.getFontMetrics();
      // Lines are laid out upward from the bottom: the last line's baseline sits one descent above
      // the bottom of the lines bounds, and each earlier line sits one font height higher.
      int y = linesBounds.y + linesBounds.height - metrics.getDescent();
      for (int i = lines.length - 1; i >= 0; i--) {
          String line = lines[i];
          g.drawString(line, linesBounds.x, y);
          y -= metrics.getHeight();
      }
      // The footer font is fitted from the same size-1 base, separately from the lines font.
      font = Drawing.scaleFontToFit(font, footer, footerBounds.height, footerBounds.width, g);
      g.setFont(font);
      // Footer is right-aligned within its bounds.
      g.drawString(footer,
              footerBounds.x + footerBounds.width - ComponentUtil.stringWidth(footer, g.getFontMetrics(), g),
              footerBounds.y + footerBounds.height - g.getFontMetrics().getDescent()
      );
      g.dispose();
  }

  /**
   * Copies the string to a char array and XORs its char with 0x17 only when there is exactly one.
   */
  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x17;
      }
      return chars;
  }

  /**
   * XORs each char in place with key ^ mask, cycling through seven masks by index modulo 7, and
   * interns the result.
   */
  private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
              case 0:
                  mask = 34;
                  break;
              case 1:
                  mask = 70;
                  break;
              case 2:
                  mask = 87;
                  break;
              case 3:
                  mask = 56;
                  break;
              case 4:
                  mask = 29;
                  break;
              case 5:
                  mask = 17;
                  break;
              default:
                  mask = 23;
                  break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }

  /**
   * Two font names: entry 1 is the fallback font for the message, and entry 0 is the base font for
   * the lines and the footer.
   */
  private static final String[] lookupStrings;

  // Decodes the packed, length-prefixed string table.
  static {
      String[] decoded = new String[2];
      // Entries the loop does not reach stay as empty strings rather than null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\t';
      int start = -1;
      // The first chunk's length comes from chunkLength's initial value. Each later chunk follows
      // one char holding its length: start steps past that char, reads the chunk, then lands on
      // the next length char, and the loop stops once start reaches the packed length.
      while (length > 0) {
          start++;
          String s = decodeString(53, toXorChars(packed.substring(start, start + chunkLength)));
          decoded[count++] = s;
          if ((start += chunkLength) >= length) {
              break;
          }
          chunkLength = packed.charAt(start);
      }
      lookupStrings = decoded;
  }

}
