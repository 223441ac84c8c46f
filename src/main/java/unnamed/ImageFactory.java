/*
 * Paints square scalable icons for either a ShapeKind or a GIconData: a background fill, an
 * optional text line, a glyph image, and a border. Instances are cached per caller key in two
 * static maps, so repeated getForKind or getForData requests with the same keys return the same
 * object. paintImage derives font size, border width and padding from the smaller side. It draws
 * background and text into an offscreen image when the Graphics2D has a device configuration, and
 * straight onto the target otherwise. It then places the glyph and draws the border strips. The
 * static initializer sets up the string table, both caches and the default colors before any of
 * these methods can run.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.GIconData;
import solsavo.ScalableIcon;

public class ImageFactory extends ScalableIcon
{
    /**
     * The outer key is the caller's key string; the inner key is the kind, or the data's own key
     * in iconsByData.
     */
    private static Map<String, Map<ShapeKind, ImageFactory>> iconsByKind;
    private static Map<String, Map<String, ImageFactory>> iconsByData;
    
    private static Font baseFont;
    
    static Color borderColor;
    static Color outlineColor;
    
    private ShapeKind kind;
    private GIconData iconData;
    
    /**
     * Four-entry table from the static initializer; entries 0 to 2 are used as font names, and
     * entry 3 as a font file name inside the library directory.
     */
    private static final String[] strings;
    
    public ImageFactory(GIconData iconData)
    {
        super(16, 16);
        this.iconData = iconData;
    }
    
    public ImageFactory(ShapeKind kind)
    {
        super(16, 16);
        this.kind = kind;
    }
    
    /**
     * Finds or creates the inner map for key, then returns the icon stored under
     * iconData.getKey(), creating and storing one on the first request.
     */
    public static ImageFactory getForData(GIconData iconData, String key)
    {
        Map<String, ImageFactory> index = ImageFactory.iconsByData.get(key);
        if (index == null) { index = new HashMap<>(); ImageFactory.iconsByData.put(key, index); }
        ImageFactory icon = index.get(iconData.getKey());
        if (icon != null) return icon;
        icon = new ImageFactory(iconData);
        index.put(iconData.getKey(), icon);
        return icon;
    }
    
    public static ImageFactory getForKind(ShapeKind kind, String key)
    {
        Map<ShapeKind, ImageFactory> index = ImageFactory.iconsByKind.get(key);
        if (index == null) { index = new HashMap<>(); ImageFactory.iconsByKind.put(key, index); }
        ImageFactory icon = index.get(kind);
        if (icon != null) return icon;
        icon = new ImageFactory(kind);
        index.put(kind, icon);
        return icon;
    }
    
    /**
     * Loaded at most once: a missing library directory, an I/O error or a bad font file all fall
     * back to a bold size-1 font. That fallback is cached too, so a failed load is not retried;
     * the size of 1 does not matter because callers rescale with scaleFontToFit.
     */
    private static Font loadBaseFont()
    {
        if (ImageFactory.baseFont != null) return ImageFactory.baseFont;
        try
        {
            File dir = AppDirectories.getLibDir();
            if (dir != null) ImageFactory.baseFont = Font.createFont(Font.TRUETYPE_FONT, new File(dir, strings[3]));
        }
        catch (IOException | FontFormatException exn) {}
        if (ImageFactory.baseFont == null) ImageFactory.baseFont = new Font(strings[2], Font.BOLD, 1);
        return ImageFactory.baseFont;
    }
    
    public void paintImage(Graphics2D g, int width, int height)
    {
        // Example for dim=16 with text: font_size=18/4=4, border_width=22/12=1, font_pad=28/24=1,
        // pref=16-4-2-3=7; without text font_size is 0 and pref=16-2-2=12.
        int dim = Math.min(width, height);
        String text;
        if (kind != null) text = ShapeKind.getText(kind);
        else
        {
            text = iconData.getText();
            if (text == null) text = "";
        }
        boolean hasText = text.length() > 0;
        int font_size = hasText ? (dim+2)/4 : 0, border_width = (dim+6)/12;
        int font_pad = (dim+12)/24;
        int pref = dim - font_size - border_width*2 - font_pad*(hasText ? 3 : 2);
        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, width, height);
        // x0 and y0 center the dim-by-dim square; for width 20 and height 16, x0=(20-16+1)/2=2 and
        // y0=0.
        int x0 = (width-dim+1)/2, y0 = (height-dim+1)/2;
        GraphicsConfiguration config = g.getDeviceConfiguration();
        Theme theme = Theme.getInstance();
        // For the G_IJ kind with a native text color, no background is painted in the direct
        // branch, and glyph and border take that color.
        boolean nativeIJBg = kind == ShapeKind.G_IJ && theme.getNativeTextColor() != null;
        // This branch is taken whenever there is text and a configuration, even in the native G_IJ
        // case. The background and text are drawn into an antialiased offscreen image at origin
        // 0,0 and copied to x0,y0.
        if (hasText && config != null)
        {
            Image img = config.createCompatibleImage(dim, dim);
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            ComponentUtil.enableAntialiasing(g2, true);
            if (kind != null)
            {
                // A fixed fill color takes priority; otherwise a diagonal gradient built from the
                // kind's fractions and theme-derived colors.
                if (ShapeKind.getFillColor(kind) != null)
                    g2.setColor(theme.deriveShadeColor(ShapeKind.getFillColor(kind)));
                else
                    g2.setPaint(new LinearGradientPaint(dim/5f, dim/5f, width-dim/5f, height-dim/5f,
                                                        ShapeKind.getFractions(kind), theme.deriveColors(ShapeKind.getGradientColor(kind))));
            }
            else
            {
                Paint fill = iconData.getBackgroundPaint(x0, y0, dim);
                if (fill == null) g2.setColor(Theme.getInstance().getNamedColor(Colors.WHITE));
                else g2.setPaint(fill);
            }
            g2.fillRect(0, 0, dim, dim);
            // Text is fitted to font_size in height and to the width inside the borders and side
            // pads.
            Font f = Drawing.scaleFontToFit(ImageFactory.loadBaseFont(), text, font_size,
                                            dim - border_width*2 - font_pad*2, g2);
            g2.setFont(f);
            Rectangle2D bounds = f.createGlyphVector(g2.getFontRenderContext(), text).getVisualBounds();
            g2.setColor(Color.BLACK);
            // Centered horizontally by its visual bounds; vertically, its center is placed in a
            // font_size-high band sitting above the bottom border and pad.
            g2.drawString(text, (int)(dim/2.0-bounds.getCenterX()+0.5),
                          dim-border_width-font_pad-font_size+(int)(font_size/2.0-bounds.getCenterY()+0.5));
            g2.dispose();
            g.drawImage(img, x0, y0, null);
        }
        else if (!nativeIJBg)
        {
            if (kind != null)
            {
                if (ShapeKind.getFillColor(kind) != null)
                    g.setColor(theme.deriveShadeColor(ShapeKind.getFillColor(kind)));
                else
                    g.setPaint(new LinearGradientPaint(dim/5f, dim/5f, width-dim/5f, height-dim/5f,
                                                       ShapeKind.getFractions(kind), theme.deriveColors(ShapeKind.getGradientColor(kind))));
            }
            else
            {
                Paint fill = iconData.getBackgroundPaint(x0, y0, dim);
                if (fill == null) g.setColor(Theme.getInstance().getNamedColor(Colors.WHITE));
                else g.setPaint(fill);
            }
            g.fillRect(x0, y0, dim, dim);
            if (hasText)
            {
                // This direct path fits the strings[0] font, not the loaded base font.
                Font f = new Font(strings[0], Font.BOLD, 1);
                f = Drawing.scaleFontToFit(f, text, font_size,
                                           dim - border_width*2 - font_pad*2, g);
                g.setFont(f);
                Rectangle2D bounds = f.createGlyphVector(g.getFontRenderContext(), text).getVisualBounds();
                g.setColor(Color.BLACK);
                g.drawString(text, x0+(int)(dim/2.0-bounds.getCenterX()+0.5),
                             y0+dim-border_width-font_pad-font_size+(int)(font_size/2.0-bounds.getCenterY()+0.5));
            }
        }
        Color color;
        if (nativeIJBg) color = theme.getNativeTextColor();
        else color = Color.BLACK;
        // createGlyphImage fills both rectangles: the first centers the glyph, the second keeps it
        // inside the border.
        Rectangle2D.Double glyphBounds = new Rectangle2D.Double();
        Rectangle2D.Double glyphBounds2 = new Rectangle2D.Double();
        Image glyphImage = null;
        if (config != null) glyphImage = GlyphImageRenderer.createGlyphImage(config, pref, glyphBounds, glyphBounds2, color);
        int center_x = (int)(dim/2f - glyphBounds.getCenterX()+0.5);
        // If the glyph's right edge would cross the inner edge of the right border, it is shifted
        // left to touch it.
        if (center_x + glyphBounds2.getMaxX() > dim-border_width) center_x = dim-border_width-(int)glyphBounds2.getMaxX();
        int center_y;
        // With text the glyph is top-aligned one pixel above the border-plus-pad inset; without
        // text it is centered vertically with the same clamp as x.
        if (hasText) center_y = border_width+font_pad - 1;
        else
        {
            center_y = (int)(dim/2.0-glyphBounds.getCenterY()+0.5);
            if (center_y + glyphBounds2.getMaxY() > dim-border_width) center_y = dim-border_width-(int)glyphBounds2.getMaxY();
        }
        if (config != null) g.drawImage(glyphImage, x0+center_x, y0+center_y, null);
        else
        {
            // Without a configuration, a string is drawn twice at 85% of pref: a gray copy shifted
            // right and down by the outline offset, then a black copy shifted left.
            Font f = new Font(strings[1], Font.BOLD | Font.ITALIC, 1);
            f = Drawing.scaleFontToFit(f, "", pref*0.85, dim - border_width*2 - font_pad*2, g);
            g.setFont(f);
            Rectangle2D bounds = f.createGlyphVector(g.getFontRenderContext(), "").getVisualBounds();
            g.setColor(new Color(140, 140, 140));
            double shift = GlyphImageRenderer.getOutlineRatio()*pref;
            double yyy = y0+bounds.getHeight()/2f - shift/2f;
            if (hasText) yyy = yyy + (border_width+font_pad-1 + pref/2.0);
            else yyy = yyy + dim/2.0;
            g.drawString("", x0+(int)(dim/2.0-bounds.getCenterX()+shift/2f+0.5), (int)(yyy+shift+0.5));
            g.setColor(Color.BLACK);
            g.drawString("", x0+(int)(dim/2.0-bounds.getCenterX()-shift/2f+0.5), (int)(yyy+0.5));
        }
        // Border is the native text color in the G_IJ case, black when it is at least 3 pixels (an
        // inner stripe is added below), else the kind's border color.
        if (kind != null)
            g.setColor(nativeIJBg ? theme.getNativeTextColor() : (border_width >= 3 ? Color.BLACK : ShapeKind.getBorderColor(kind)));
        else
        {
            // The data's border paint is consulted only for borders under 3 pixels; otherwise, or
            // when it is null, the static borderColor is used.
            Paint border = border_width >= 3 ? null : iconData.getBorderPaint(x0, y0, dim);
            g.setPaint(border != null ? border : ImageFactory.borderColor);
        }
        // Four strips, top, left, bottom and right, each border_width thick; the corners overlap.
        g.fillRect(x0, y0, dim, border_width);
        g.fillRect(x0, y0, border_width, dim);
        g.fillRect(x0, y0+dim-border_width, dim, border_width);
        g.fillRect(x0+dim-border_width, y0, border_width, dim);
        // Thick borders get an inner stripe inset by iw with thickness bw. For border_width=3 (dim
        // from 30 to 41), iw=1 and bw=1, giving a one-pixel stripe in the middle of the border.
        if (border_width >= 3 && !nativeIJBg)
        {
            int iw = (border_width+1)/4, bw = border_width - iw*2;
            int xi = x0+iw, yi = y0+iw, wi = dim - iw*2;
            if (kind != null)
                g.setColor(ShapeKind.getOutlineColor(kind));
            else
            {
                Paint outline = iconData.getOutlinedBorderPaint(x0, y0, dim);
                g.setPaint(outline != null ? outline : ImageFactory.outlineColor);
            }
            g.fillRect(xi, yi, wi, bw);
            g.fillRect(xi, yi, bw, wi);
            g.fillRect(xi, yi+wi-bw, wi, bw);
            g.fillRect(xi+wi-bw, yi, bw, wi);
        }
    }
    
    static
    {
        // builds the string table from two encoded segment lists
        String[] gList = new String[4];
        // Filled first so no entry is ever null.
        java.util.Arrays.fill(gList, "");
        int gCount = 0;
        String gSeed = "";
        int gSrcLen = "".length();
        // gLen is the length of the next segment, stored as the character just before it; gPos is
        // advanced past that character before each substring.
        char gLen = '\t';
        int gPos = -1;
        L5: while (gSrcLen > 0)
        {
            // The first segment list uses key 100; the second switches lmKey to 12.
            int lmKey = 100;
            gPos++;
            String gType = gSeed.substring(gPos, gPos+gLen);
            int gIdx = -1;
            while (true)
            {
                char[] gChars = gType.toCharArray();
                // One-character segments get an extra XOR with 123 before the positional pass.
                if (gChars.length == 1) gChars[0] ^= 123;
                int gKey = gChars.length;
                int gI = 0;
                while (gKey > gI)
                {
                    int gMask;
                    // The mask cycles through seven constants by character position, and each
                    // character is XORed with lmKey^gMask.
                    switch (gI%7)
                    {
                        case 0:
                            gMask = 25;
                            break;
                        case 1:
                            gMask = 30;
                            break;
                        case 2:
                            gMask = 43;
                            break;
                        case 3:
                            gMask = 81;
                            break;
                        case 4:
                            gMask = 54;
                            break;
                        case 5:
                            gMask = 107;
                            break;
                        default:
                            gMask = 123;
                    }
                    gChars[gI] = (char) (gChars[gI] ^ (lmKey ^ gMask));
                    gI++;
                }
                gList[gCount++] = new String(gChars).intern();
                // gIdx 0 marks the second list: the loop stops when it is exhausted, and otherwise
                // decodes the next segment with key 12 without leaving the inner loop.
                if (gIdx == 0)
                {
                    if ((gPos += gLen) >= gSrcLen) break L5;
                    gLen = gSeed.charAt(gPos);
                }
                else
                {
                    // In the first list, further segments restart the outer loop with key 100.
                    // Once it is exhausted, the seed is switched to the second list and its first
                    // segment is decoded with key 12.
                    if ((gPos += gLen) < gSrcLen)
                    {
                        gLen = gSeed.charAt(gPos);
                        continue L5;
                    }
                    gSeed = "";
                    gSrcLen = "".length();
                    gLen = '\t';
                    gPos = -1;
                }
                lmKey = 12;
                gPos++;
                gType = gSeed.substring(gPos, gPos+gLen);
                gIdx = 0;
            }
        }
        strings = gList;
        ImageFactory.iconsByKind = new HashMap<>();
        ImageFactory.iconsByData = new HashMap<>();
        ImageFactory.borderColor = Color.BLACK;
        ImageFactory.outlineColor = new Color(192, 192, 192);
    }
}
