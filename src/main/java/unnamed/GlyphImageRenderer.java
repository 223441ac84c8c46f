/*
 * Renders a string in a lazily loaded font into translucent images with a soft drop shadow.
 * createGlyphImage fits the text into a square of size+2 pixels and draws it white to capture its
 * alpha. It blurs that alpha with three box passes, tints it with the requested RGB and lays the
 * colored text on top, caching the result per size and RGB. createLabelImage does the same for a
 * width-by-height label in black, without caching. The font, the cache and the ratios are static
 * state shared by every caller.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import solsavo.Drawing;

public class GlyphImageRenderer
{
    /**
     * Read only by loadFont, and only until a font has been cached.
     */
    private static URL fontUrl;
    /**
     * Shadow radius and outline offset as fractions of the fitted text size. The text area is size
     * / (1 + outlineRatio + 3 * shadowRatio), which is size / 1.155 with these values.
     */
    private static double shadowRatio = 0.03;
    private static double outlineRatio = 0.065;
    /**
     * Opacity factor applied to shadow alpha: a fully opaque text pixel gives shadow alpha
     * round(0.5 * 255) = 128. Renders that skip the blur halve the factor again.
     */
    private static double alphaScale = 0.5;
    /**
     * Set on the first loadFont call and never cleared afterwards.
     */
    private static Font font;
    /**
     * Keyed by size in the high 32 bits and the color's RGB in the low 24 bits. Entries are never
     * removed.
     */
    private static Map<Long, GlyphCacheEntry> glyphCache = new HashMap<>();
    /**
     * Index 0 names the fallback font in loadFont; index 1 is the text createLabelImage draws.
     */
    private static final String[] fontNames;

    /**
     * Cuts the encoded table into chunks and passes each through prepareChars and decode. The
     * first chunk is 9 chars long, and the char after each chunk gives the next chunk's length.
     */
    static
    {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int pos = -1;
        while (length > 0)
        {
            pos++;
            String value = decode(125, prepareChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= length)
            {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        fontNames = decoded;
    }

    /**
     * On a cache hit, returns the stored image and copies the stored bounds into the optional
     * rectangles. Otherwise it renders a size+2 square and caches it. altTextBounds receives the
     * text box and altShadowBounds the box widened to include the outline offset and shadow.
     */
    public static Image createGlyphImage(GraphicsConfiguration config, int size, Rectangle2D altTextBounds, Rectangle2D altShadowBounds, Color color)
    {
        int rgbTimes = color.getRGB();
        // Example: size 24 with color 0xFF336699 gives the key (24L << 32) | 0x336699. The alpha
        // byte is masked off, so colors that differ only in alpha share one entry.
        long bran = (long)size << 32 | rgbTimes & 16777215L;
        GlyphCacheEntry entry = glyphCache.get(bran);
        if (entry != null)
        {
            if (altTextBounds != null)
            {
                altTextBounds.setRect(GlyphCacheEntry.getBounds(entry));
            }

            if (altShadowBounds != null)
            {
                altShadowBounds.setRect(GlyphCacheEntry.getClip(entry));
            }

            return GlyphCacheEntry.getImage(entry);
        }
        else
        {
            // Adds a one-pixel margin on each side, so size 24 gives a 26x26 canvas. Type 3 is
            // Transparency.TRANSLUCENT, which lets every canvas carry per-pixel alpha.
            int nonSelectedClass = size + 2;
            Image target = config.createCompatibleImage(nonSelectedClass, nonSelectedClass, 3);
            BufferedImage imageSize = config.createCompatibleImage(nonSelectedClass, nonSelectedClass, 3);
            Graphics2D unaryOperatorFirstLong = (Graphics2D)imageSize.getGraphics();
            unaryOperatorFirstLong.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            unaryOperatorFirstLong.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            unaryOperatorFirstLong.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, ComponentUtil.fractionalMetricsHint((Graphics2D)null));
            unaryOperatorFirstLong.setColor(new Color(0, 0, 0, 0));
            unaryOperatorFirstLong.fillRect(0, 0, nonSelectedClass, nonSelectedClass);
            // Worked example for size 24: targetSize = 24 / 1.155 ≈ 20.78, shadowCount =
            // round(0.62) = 1, outlineSize = round(1.35) = 1, and availableSize = 24 - 1 - 3 = 20,
            // the budget handed to scaleFontToFit.
            double targetSize = (double)size / (1.0D + outlineRatio + 3.0D * shadowRatio);
            int shadowCount = (int)Math.round(targetSize * shadowRatio);
            int outlineSize = (int)Math.round(targetSize * outlineRatio);
            double availableSize = (double)(size - outlineSize - 3 * shadowCount);
            String drawString = "";
            Font transformed = Drawing.scaleFontToFit(loadFont(), drawString, availableSize, availableSize + 1.0D, unaryOperatorFirstLong);
            unaryOperatorFirstLong.setFont(transformed);
            unaryOperatorFirstLong.setColor(Color.WHITE);
            GlyphVector vector = transformed.createGlyphVector(unaryOperatorFirstLong.getFontRenderContext(), drawString);
            Rectangle2D visualBounds = vector.getVisualBounds();
            // Centers the visual bounds in the canvas, then moves left by half the outline plus
            // shadowCount and up by half the outline plus 1.5 shadowCount. This leaves room for
            // the shifted, blurred shadow.
            double defaultGravX = (double)nonSelectedClass / 2.0D - visualBounds.getCenterX() - (double)outlineSize / 2.0D - 2.0D * (double)shadowCount / 2.0D;
            double defaultGravY = (double)nonSelectedClass / 2.0D - visualBounds.getCenterY() - (double)outlineSize / 2.0D - 3.0D * (double)shadowCount / 2.0D;
            // Rounds up unless the fraction is at most 0.2: 5.1 becomes 5, but 5.3 becomes 6.
            int drawX = (int)Math.ceil(defaultGravX - 0.2D);
            int drawY = (int)Math.ceil(defaultGravY - 0.2D);
            // The shadow source is drawn outlineSize pixels right of and below where the colored
            // text goes later.
            unaryOperatorFirstLong.drawString(drawString, drawX + outlineSize, drawY + outlineSize);
            // Reads the pixels row by row into one width*height array. The loop below keeps only
            // each alpha byte, as a value from 0 to 255.
            int[] theBucket = imageSize.getRGB(0, 0, nonSelectedClass, nonSelectedClass, (int[])null, 0, nonSelectedClass);

            for (int variableDeclaratorId = 0; variableDeclaratorId < theBucket.length; ++variableDeclaratorId)
            {
                theBucket[variableDeclaratorId] = (theBucket[variableDeclaratorId] & -16777216) >>> 24;
            }

            int[] destK = new int[theBucket.length];
            double noticeList = alphaScale;
            // With a zero radius, the raw hard-edged alpha is used and the opacity factor drops to
            // 0.25.
            if (shadowCount == 0)
            {
                destK = theBucket;
                noticeList /= 2.0D;
            }
            else
            {
                // boxBlur uses theBucket as scratch space and leaves the blurred alpha in destK.
                boxBlur(theBucket, destK, nonSelectedClass, nonSelectedClass, shadowCount);
            }

            // Clamps each alpha to 0..255 and rebuilds an ARGB pixel in the requested RGB. For
            // example, alpha 255 at factor 0.5 becomes 128.
            for (int j = 0; j < destK.length; ++j)
            {
                int til = destK[j];
                if (til < 0)
                {
                    til = 0;
                }

                if (til > 255)
                {
                    til = 255;
                }

                destK[j] = (int)Math.round(noticeList * til) << 24 | rgbTimes & 16777215;
            }

            imageSize.setRGB(0, 0, nonSelectedClass, nonSelectedClass, destK, 0, nonSelectedClass);
            unaryOperatorFirstLong.dispose();
            // A separate canvas holds the crisp colored text at the unshifted position. The target
            // draws the shadow first and then this canvas, so the text ends up on top.
            BufferedImage initialSelect = config.createCompatibleImage(nonSelectedClass, nonSelectedClass, 3);
            Graphics2D eachPath = (Graphics2D)initialSelect.getGraphics();
            eachPath.setFont(transformed);
            eachPath.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            eachPath.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            eachPath.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, ComponentUtil.fractionalMetricsHint((Graphics2D)null));
            eachPath.setColor(new Color(0, 0, 0, 0));
            eachPath.fillRect(0, 0, nonSelectedClass, nonSelectedClass);
            eachPath.setColor(color);
            ComponentUtil.configureText(eachPath, true);
            eachPath.drawString(drawString, drawX, drawY);
            eachPath.dispose();
            Graphics2D finiteDuration = (Graphics2D)target.getGraphics();
            finiteDuration.setColor(new Color(0, 0, 0, 0));
            finiteDuration.fillRect(0, 0, nonSelectedClass, nonSelectedClass);
            finiteDuration.drawImage(imageSize, 0, 0, null);
            finiteDuration.drawImage(initialSelect, 0, 0, null);
            // textBounds is the string's visual box at its drawn position. boxBounds grows the
            // width and height by outlineSize + shadowCount to cover the shifted shadow.
            Rectangle2D.Double textBounds = new Rectangle2D.Double((double)drawX + visualBounds.getX(), (double)drawY + visualBounds.getY(), visualBounds.getWidth(), visualBounds.getHeight());
            Rectangle2D.Double boxBounds = new Rectangle2D.Double((double)drawX + visualBounds.getX(), (double)drawY + visualBounds.getY(), visualBounds.getWidth() + (double)outlineSize + (double)shadowCount, visualBounds.getHeight() + (double)outlineSize + (double)shadowCount);
            // The same target instance is cached and returned, so every caller with this key gets
            // one shared image.
            glyphCache.put(bran, new GlyphCacheEntry(target, textBounds, boxBounds));
            if (altTextBounds != null)
            {
                altTextBounds.setRect(textBounds);
            }

            if (altShadowBounds != null)
            {
                altShadowBounds.setRect(boxBounds);
            }

            return target;
        }
    }

    /**
     * Draws fontNames[1] in black over its own blurred black shadow, on a size by
     * expectedRemainingBytes canvas. The text is fitted to 90% of the height and to the full
     * width. Nothing is cached, so each call renders anew.
     */
    public static BufferedImage createLabelImage(GraphicsConfiguration config, int size, int expectedRemainingBytes, Rectangle2D altTextBounds, Rectangle2D altShadowBounds)
    {
        BufferedImage target = config.createCompatibleImage(size, expectedRemainingBytes, 3);
        BufferedImage shadowSrc = config.createCompatibleImage(size, expectedRemainingBytes, 3);
        Graphics2D imageSize = (Graphics2D)shadowSrc.getGraphics();
        imageSize.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        imageSize.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        imageSize.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, ComponentUtil.fractionalMetricsHint((Graphics2D)null));
        imageSize.setColor(new Color(0, 0, 0, 0));
        imageSize.fillRect(0, 0, size, expectedRemainingBytes);
        // Rounded 90% of the height. For height 30: (270 + 5) / 10 = 27, markTarget ≈ 23.38,
        // validate = round(0.70) = 1, originalGrammar = round(1.52) = 2, and linkedValue = 27 - 2
        // - 3 = 22.
        int buildGrammar = (expectedRemainingBytes * 9 + 5) / 10;
        double markTarget = (double)buildGrammar / (1.0D + outlineRatio + 3.0D * shadowRatio);
        int validate = (int)Math.round(markTarget * shadowRatio);
        int originalGrammar = (int)Math.round(markTarget * outlineRatio);
        double linkedValue = (double)(buildGrammar - originalGrammar - 3 * validate);
        String initialUnnamedClass = fontNames[1];
        Font targets = Drawing.scaleFontToFit(loadFont(), initialUnnamedClass, linkedValue, (double)size, imageSize);
        imageSize.setFont(targets);
        imageSize.setColor(Color.WHITE);
        GlyphVector candidateOffset = targets.createGlyphVector(imageSize.getFontRenderContext(), initialUnnamedClass);
        Rectangle2D modelDescription = candidateOffset.getVisualBounds();
        double baseGravX = (double)size / 2.0D - modelDescription.getCenterX() - (double)originalGrammar / 2.0D - 2.0D * (double)validate / 2.0D;
        double baseGravY = (double)expectedRemainingBytes / 2.0D - modelDescription.getCenterY() - (double)originalGrammar / 2.0D - 3.0D * (double)validate / 2.0D;
        int gravX = (int)Math.ceil(baseGravX - 0.2D);
        int gravY = (int)Math.ceil(baseGravY - 0.2D);
        imageSize.drawString(initialUnnamedClass, gravX + originalGrammar, gravY + originalGrammar);
        int[] aux = shadowSrc.getRGB(0, 0, size, expectedRemainingBytes, (int[])null, 0, size);

        for (int dest = 0; dest < aux.length; ++dest)
        {
            aux[dest] = (aux[dest] & -16777216) >>> 24;
        }

        int[] blurred = new int[aux.length];
        double alphaScale_ = alphaScale;
        if (validate == 0)
        {
            blurred = aux;
            alphaScale_ /= 2.0D;
        }
        else
        {
            boxBlur(aux, blurred, size, expectedRemainingBytes, validate);
        }

        for (int j = 0; j < blurred.length; ++j)
        {
            int blurredAlpha = blurred[j];
            if (blurredAlpha < 0)
            {
                blurredAlpha = 0;
            }

            if (blurredAlpha > 255)
            {
                blurredAlpha = 255;
            }

            // Only the alpha is set, so the shadow's RGB is zero and it shows as black.
            blurred[j] = (int)Math.round(alphaScale_ * blurredAlpha) << 24;
        }

        shadowSrc.setRGB(0, 0, size, expectedRemainingBytes, blurred, 0, size);
        // The black text is drawn onto the same image that now holds the shadow, so a single
        // drawImage into target carries both layers.
        imageSize.setColor(Color.BLACK);
        ComponentUtil.configureText(imageSize, true);
        imageSize.drawString(initialUnnamedClass, gravX, gravY);
        imageSize.dispose();
        Graphics2D undoList = (Graphics2D)target.getGraphics();
        undoList.setColor(new Color(0, 0, 0, 0));
        undoList.fillRect(0, 0, size, expectedRemainingBytes);
        undoList.drawImage(shadowSrc, 0, 0, null);
        Rectangle2D.Double redoList = new Rectangle2D.Double((double)gravX + modelDescription.getX(), (double)gravY + modelDescription.getY(), modelDescription.getWidth(), modelDescription.getHeight());
        // The second rectangle adds originalGrammar + validate to the width and height to cover
        // the shadow offset, as in createGlyphImage.
        Rectangle2D.Double metricUnitSystem = new Rectangle2D.Double((double)gravX + modelDescription.getX(), (double)gravY + modelDescription.getY(), modelDescription.getWidth() + (double)originalGrammar + (double)validate, modelDescription.getHeight() + (double)originalGrammar + (double)validate);
        if (altTextBounds != null)
        {
            altTextBounds.setRect(redoList);
        }

        if (altShadowBounds != null)
        {
            altShadowBounds.setRect(metricUnitSystem);
        }

        return target;
    }

    public static double getOutlineRatio()
    {
        return outlineRatio;
    }

    /**
     * Takes effect only before the first render, because loadFont keeps the first font it
     * resolves, including the fallback.
     */
    public static void setFontUrl(URL aFontUrl)
    {
        fontUrl = aFontUrl;
    }

    /**
     * Blurs once along rows and then along columns with the same radius. The result lands in dst,
     * and src is overwritten as scratch.
     */
    private static void blurOnePass(int[] src, int[] dst, int width, int height, int radius)
    {
        System.arraycopy(src, 0, dst, 0, src.length);
        blurHorizontal(dst, src, width, height, radius);
        blurVertical(src, dst, width, height, radius);
    }

    /**
     * Sliding-window mean of 2*radius+1 pixels per row, treating pixels past either end as copies
     * of the row's first or last value. Division uses fixed point: i = 2^20 / (2r+1), and val * i
     * >> 20 approximates val / (2r+1). For r = 1, i = 349525, so a window of three 255s yields 254
     * because the result is truncated.
     */
    private static void blurHorizontal(int[] src, int[] dst, int srcWidth, int srcHeight, int radius)
    {
        int i = 1048576 / (radius + radius + 1);

        for (int ri = 0; ri < srcHeight; ++ri)
        {
            int ti = ri * srcWidth;
            int li = ti;
            int ri_ = ti + radius;
            int fv = src[ti];
            int lv = src[ti + srcWidth - 1];
            // Seeds the window as if centered at x = -1, with the first value standing in for the
            // r+1 positions left of the row. Each step then adds the entering pixel and drops the
            // leaving one.
            int val = (radius + 1) * fv;

            for (int j = 0; j < radius; ++j)
            {
                val += src[ti + j];
            }

            // The three loops cover x = 0..r, r+1..w-r-1 and w-r..w-1. They stay inside the row
            // only when the row is at least 2*radius+1 wide.
            for (int x = 0; x <= radius; ++x)
            {
                val += src[ri_++] - fv;
                dst[ti++] = val * i >> 20;
            }

            for (int x = radius + 1; x < srcWidth - radius; ++x)
            {
                val += src[ri_++] - src[li++];
                dst[ti++] = val * i >> 20;
            }

            for (int x = srcWidth - radius; x < srcWidth; ++x)
            {
                val += lv - src[li++];
                dst[ti++] = val * i >> 20;
            }
        }

    }

    /**
     * Same running mean as blurHorizontal, but along each column with a stride of srcWidth. The
     * height must be at least 2*radius+1.
     */
    private static void blurVertical(int[] src, int[] dst, int srcWidth, int srcHeight, int radius)
    {
        int i = 1048576 / (radius + radius + 1);

        for (int ti = 0; ti < srcWidth; ++ti)
        {
            int bi = ti;
            int li = ti;
            int ri = ti + radius * srcWidth;
            int fv = src[ti];
            int lv = src[ti + srcWidth * (srcHeight - 1)];
            int val = (radius + 1) * fv;

            for (int j = 0; j < radius; ++j)
            {
                val += src[ti + j * srcWidth];
            }

            int y;
            for (y = 0; y <= radius; ++y)
            {
                val += src[ri] - fv;
                dst[bi] = val * i >> 20;
                ri += srcWidth;
                bi += srcWidth;
            }

            for (y = radius + 1; y < srcHeight - radius; ++y)
            {
                val += src[ri] - src[li];
                dst[bi] = val * i >> 20;
                li += srcWidth;
                ri += srcWidth;
                bi += srcWidth;
            }

            for (y = srcHeight - radius; y < srcHeight; ++y)
            {
                val += lv - src[li];
                dst[bi] = val * i >> 20;
                li += srcWidth;
                bi += srcWidth;
            }
        }

    }

    /**
     * Picks n odd box widths whose successive box blurs approximate a Gaussian with deviation
     * sigma. The first m boxes use wl, the largest odd integer not above the ideal width, and the
     * rest use wl + 2. Example sigma = 1, n = 3: wl = (int) sqrt(5) = 2, made odd to 1, and wu =
     * 3. The integer quotient -12 / -8 = 1 gives m = 1, so the sizes are {1, 3, 3}.
     */
    private static int[] computeBoxSizes(int sigma, int n)
    {
        int wl = (int)Math.sqrt((double)(12 * sigma * sigma) / n + 1.0D);
        if (wl % 2 == 0)
        {
            --wl;
        }

        int wu = wl + 2;
        double m = Math.round((double)(float)((12 * sigma * sigma - n * wl * wl - 4 * n * wl - 3 * n) / (-4 * wl - 4)));
        int[] sizes = new int[n];

        for (int i = 0; i < n; ++i)
        {
            sizes[i] = i < m ? wl : wu;
        }

        return sizes;
    }

    /**
     * Three passes alternate the two buffers so the last one writes dest, and src ends up
     * clobbered. For radius 1 the box sizes {1, 3, 3} give pass radii 0, 1 and 1; the radius-0
     * pass leaves pixels unchanged because i is exactly 2^20.
     */
    private static void boxBlur(int[] src, int[] dest, int width, int height, int radius)
    {
        int[] intermediates = computeBoxSizes(radius, 3);
        blurOnePass(src, dest, width, height, (intermediates[0] - 1) / 2);
        blurOnePass(dest, src, width, height, (intermediates[1] - 1) / 2);
        blurOnePass(src, dest, width, height, (intermediates[2] - 1) / 2);
    }

    /**
     * Returns the cached font if there is one. Otherwise it tries fontUrl once, ignoring read and
     * format errors, and falls back to fontNames[0]. Whatever results is cached, so later calls
     * never load again.
     */
    private static Font loadFont()
    {
        if (font != null)
        {
            return font;
        }
        else if (fontUrl != null)
        {
            InputStream openTagName = null;

            try
            {
                openTagName = fontUrl.openConnection().getInputStream();
                // Format 1 is Font.TYPE1_FONT.
                font = Font.createFont(1, openTagName);
            }
            catch (IOException | FontFormatException ignored)
            {
                ;
            }
            finally
            {
                // Runs whether or not the font was created, so the stream is released on both
                // paths.
                FileUtils.close(openTagName);
            }
        }

        if (font == null)
        {
            // Style 3 is Font.BOLD | Font.ITALIC at size 1. The callers rescale the font through
            // scaleFontToFit.
            font = new Font(fontNames[0], 3, 1);
        }

        return font;
    }

    /**
     * A one-char chunk has 0x5e XORed into it before decode; longer chunks pass through unchanged.
     */
    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    // Reverses the XOR encoding of the static string table
    private static String decode(int key, char[] chars)
    {
        // Each char is XORed with key ^ mask, where the mask cycles through seven values by
        // position. The result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
