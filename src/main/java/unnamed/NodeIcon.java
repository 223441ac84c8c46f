/*
 * Renders small scalable icons for tree nodes and for window and layout controls, chosen by a kind
 * value, an optional color, one overlay glyph character and a set of flags. paintIcon keeps one
 * ImageCache2 per GraphicsConfiguration, sized at the logical icon size times that device's scale.
 * It fills that entry's image from a soft-referenced entry keyed on every visual input, or else by
 * calling renderImage. renderImage picks a draw helper by kind, then paints mask bars, watch marks
 * and the glyph on top. A change in Theme state flags or in ColorUtils.getShadowSize, or a setter
 * that changes size, color or glyph, discards or redraws the cached images.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.ResizableIcon;

public final class NodeIcon
  implements ResizableIcon
{

    /**
     * One entry per device configuration, holding that device's scale (depth), pixel size,
     * rendering hints and current image; paintIcon and resize set the image to null to force a
     * lookup or redraw on the next paint.
     */
    private Map<GraphicsConfiguration, ImageCache2> imageCache= new HashMap<>();

    /**
     * Logical edge length in pixels; the create overloads all take their size as an argument and
     * do not read this constant.
     */
    public static final int DEFAULT_SIZE = 16;

    /**
     * Scratch point buffers of eight entries, shared by every instance; drawPrimitive,
     * drawDocument (CANVAS branch) and drawWatchMarks overwrite the entries they use on each call,
     * so nothing is carried between calls. drawArrow and drawSubviewerArrow declare local arrays
     * with the same names that hide these.
     */
    private static float[] polyX;

    private static float[] polyY;

    /**
     * Base fill for the arrow helpers, always passed through Theme.deriveColor before use.
     */
    private static Color PALE_BLUE= new Color(200, 200, 255);

    /**
     * drawFloppy uses PALE_GRAY as its label color, or MID_GRAY when the theme reports high
     * contrast.
     */
    private static Color PALE_GRAY= new Color(226, 226, 226);

    private static Color MID_GRAY= new Color(176, 176, 176);

    /**
     * Shared empty flag set for the create overloads that take no flags; the constructor clones
     * whatever set it gets, so no icon can alter this one.
     */
    private static EnumSet<IconFlag> NO_FLAGS= EnumSet.noneOf(IconFlag.class);

    /**
     * Per-kind default colors read by colorFor, each passed through Theme.deriveColor; COMPUTER
     * reuses DRIVE_COLOR.
     */
    private static Color FOLDER_COLOR= Color.getHSBColor(0.158f, 0.3f, 0.95f);

    private static Color PROJECT_COLOR= new Color(235, 110, 235);

    private static Color DRIVE_COLOR= new Color(230, 230, 230);

    private static Color FLOPPY_COLOR= Color.getHSBColor(0, 0, 0.64f);

    private static Color UML_COLOR= new Color(160, 255, 160);

    /**
     * Half-alpha SRC_OVER composite that paintIcon applies while drawing an icon flagged BLENDED.
     */
    private static AlphaComposite BLEND_COMPOSITE;

    private IconKind2 kind;

    /**
     * One-element array so the glyph can go straight into new String(char[], int, int); a space
     * means no glyph is drawn.
     */
    private char[] glyph= new char[1];

    private Color color;

    private EnumSet<IconFlag> flags;

    private int iconWidth;

    private int iconHeight;

    /**
     * Last ColorUtils.getShadowSize value seen; a different value on the next paint redraws the
     * current cached image in place.
     */
    private double lastScale;

    /**
     * Last Theme state flags value seen; starting at -1 makes the first paint record the current
     * value, and the cache map is still empty then, so nothing is lost.
     */
    private int lastThemeVersion= -1;

    static {
        BLEND_COMPOSITE= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        polyX= new float[8];
        polyY= new float[8];
    }

    /**
     * Takes height before width but calls setup(width, height), so callers must pass arguments in
     * the (hgt, wid) order. The flag set is cloned, so later changes to the caller's set do not
     * reach this icon. lastScale is read first so that the first paint only redraws if the scale
     * changes after construction.
     */
    private NodeIcon(int hgt, int wid, char ch, IconKind2 id, Color colour, EnumSet<IconFlag> attributes)
    {
        lastScale= ColorUtils.getShadowSize();

        kind= id;
        color= colour;
        flags= attributes.clone();
        glyph[0]= ch;

        setup(wid, hgt);
    }

    /**
     * Takes height before width, matching the constructor.
     */
    public static NodeIcon create(int hgt, int wid, char ch, IconKind2 id, Color colour, EnumSet<IconFlag> attributes)
    {
        return new NodeIcon(hgt, wid, ch, id, colour, attributes);
    }

    /**
     * Square icon with no explicit color (colorFor picks one by kind), no glyph and no flags.
     */
    public static NodeIcon create(IconKind2 id, int size)
    {
        return create(id, size, NO_FLAGS);
    }

    /**
     * Square icon with an explicit color that resolveColor passes through Theme.deriveColor; no
     * glyph, no flags.
     */
    public static NodeIcon create(IconKind2 id, int size, Color colour)
    {
        return create(size, size, ' ', id, colour, NO_FLAGS);
    }

    public static NodeIcon create(IconKind2 id, int size, Color colour, EnumSet<IconFlag> attributes)
    {
        return create(size, size, ' ', id, colour, attributes);
    }

    /**
     * A null color makes resolveColor fall back to the per-kind default from colorFor.
     */
    public static NodeIcon create(IconKind2 id, int size, EnumSet<IconFlag> attributes)
    {
        return create(size, size, ' ', id, null, attributes);
    }

    @Override
    public int getIconHeight()
    {
        return iconHeight;
    }

    @Override
    public int getIconWidth()
    {
        return iconWidth;
    }

    /**
     * Draws the icon at (lft, top) in logical pixels. Order matters: theme changes first drop
     * every cached image, then the entry for this device is found or created, then a missing image
     * is looked up or rendered, or a present one is redrawn on a scale change, and only then is it
     * drawn, scaled, into the target rectangle.
     */
    @Override
    public void paintIcon(Component component, Graphics graphics, int lft, int top)
    {
        GraphicsConfiguration configuration;
        ImageCache2 cache;
        Object obj;

        // A zero or negative width or height paints nothing and touches no cache state.
        if ((iconWidth > 0) && (iconHeight > 0))
        {
            int stateFlags= Theme.getInstance().getStateFlags();

            // Any change in theme state invalidates images for all devices, not only this one,
            // because each was drawn with theme colors.
            if (lastThemeVersion != stateFlags)
            {
                Collection<ImageCache2> cacheValues= imageCache.values();
                for (ImageCache2 entry : cacheValues)
                {
                    entry.setImage(null);
                }
                lastThemeVersion= stateFlags;
            }

            // The graphics object is cast to Graphics2D; the device configuration is the key, so
            // each screen gets an image at its own scale.
            configuration= ((Graphics2D) graphics).getDeviceConfiguration();

            cache= imageCache.get(configuration);

            // First paint on this device: pixel size is logical size times depth. For example,
            // depth 2 and a 16 by 16 icon give a 32 by 32 image. The rendering hints are captured
            // once here and reused by every later renderImage for this entry.
            if (cache == null)
            {
                cache= new ImageCache2(null);
                cache.setProperties(ComponentUtil.getRenderingHints((Graphics2D) graphics, true));
                cache.setDepth(ComponentUtil.getScale(configuration));
                cache.setWidth(iconWidth * cache.getDepth());
                cache.setHeight(iconHeight * cache.getDepth());
                cache.setImage(null);

                imageCache.put(configuration, cache);
            }

            boolean refresh= false;

            double realScale= ColorUtils.getShadowSize();

            // Double.compare is used so that any change, including to or from NaN, counts as a
            // change.
            if (Double.compare(lastScale, realScale) != 0)
            {
                lastScale= realScale;
                refresh= true;
            }

            // Lookup and insertion run under a lock on the entries object, so the check for an
            // existing image and the store of a newly rendered one happen as one step.
            if (cache.getImage() == null)
            {
                synchronized (cache.getEntries())
                {
                    Image image= null;
                    // The key holds every input that affects the pixels, including pixel size, so
                    // the same icon at two scales, or two icons with equal settings, map to
                    // separate or shared entries accordingly.
                    ImageCacheKey node= new ImageCacheKey(kind, glyph[0], color, flags, cache.getWidth(), cache.getHeight());


                    obj= ((SoftReference) cache.getEntries().get(node));
                    if (obj != null)
                    {
                        // The soft reference may have been cleared by the garbage collector; a
                        // null result falls through to a fresh render.
                        image= (Image) ((SoftReference) obj).get();
                    }

                    if (image != null)
                    {
                        cache.setImage(image);
                    }
                    else
                    {
                        // A translucent image compatible with this device is created before
                        // renderImage, which draws into whatever image the cache holds.
                        cache.setImage(configuration.createCompatibleImage(cache.getWidth(), cache.getHeight(), Transparency.TRANSLUCENT));
                        renderImage(cache, configuration);

                        // The new image is stored under a soft reference, so memory pressure can
                        // reclaim it and a later paint will render it again.
                        cache.getEntries().put(node, new SoftReference<>(cache.getImage()));
                    }
                }
            }
            else if (refresh)
            {
                renderImage(cache, configuration);
            }

            boolean blend= false;

            Composite oldComposite= null;

            blend= flags.contains(IconFlag.BLENDED);

            Graphics2D g2d= (Graphics2D) graphics;

            // The composite is saved before blending and restored after drawing, so the caller's
            // Graphics state is unchanged.
            if (blend)
            {
                oldComposite= g2d.getComposite();
                g2d.setComposite(BLEND_COMPOSITE);
            }

            // Scales the whole cache image into the logical rectangle. For example, a 32 by 32
            // image at depth 2 is drawn into a 16 by 16 area at (lft, top).
            graphics.drawImage(cache.getImage(), lft, top, lft + iconWidth, top + iconHeight, 0, 0,
                    cache.getWidth(), cache.getHeight(), null);

            if (oldComposite != null)
            {
                g2d.setComposite(oldComposite);
            }
        }
    }

    /**
     * Keeps the current size and invalidates images only when the look changes.
     */
    public void setColorAndGlyph(Color clr, char ch)
    {
        // True when the color differs by equals, when exactly one of old and new is null, or when
        // the glyph differs. For example, null to null with the same glyph gives false, and red to
        // null gives true.
        boolean clearCache= ((color != null) && (!color.equals(clr))) || (glyph[0] != ch) ||
                (color == null) != (clr == null);
        color= clr;
        glyph[0]= ch;

        // With clearCache false and an unchanged size, resize leaves every image in place.
        resize(iconWidth, iconHeight, clearCache);
    }

    /**
     * Sets the logical size and keeps images whose pixel size is unchanged.
     */
    @Override
    public void setup(int wid, int hgt)
    {
        resize(wid, hgt, false);
    }

    /**
     * Same color test as setColorAndGlyph without the glyph; a size change alone still drops
     * images through resize.
     */
    public void setSizeAndColor(int wid, int hgt, Color clr)
    {
        boolean clearCache= ((color != null) && (!color.equals(clr))) || (((color == null) ? 1 : 0) != ((clr ==
                null) ? 1 : 0));
        color= clr;
        resize(wid, hgt, clearCache);
    }

    /**
     * Draws the complete icon into cache.getImage() at pixel scale: the kind's shape, then the
     * overlays for PRIMITIVE, OBJECT and METHOD, then the glyph. It uses only the cache's width,
     * height and hints, so it can redraw an existing image as well as a new one.
     */
    private void renderImage(ImageCache2 cache, GraphicsConfiguration configuration)
    {
        Rectangle[] knownBounds= null;
        // The image's own origin is the drawing origin, so the helpers get zero offsets.
        int lft= 0;
        int top= 0;

        String text;

        Font font;

        GlyphVector glyphVector;

        Rectangle bounds;

        // A Graphics2D on the cached image itself, disposed at the end.
        Graphics2D g2d= (Graphics2D) cache.getImage().getGraphics();
        // Hints captured on the first paint are applied first; the three hints after them then
        // force quality rendering, pure stroke control and antialiasing.
        g2d.addRenderingHints(cache.getProperties());

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(new Color(0, 0, 0, 0));
        g2d.fillRect(0, 0, cache.getWidth(), cache.getHeight());

        Theme theme= Theme.getInstance();

        // Default drawing color for the helpers; several set their own colors or paints as well.
        g2d.setColor(resolveColor());

        // Kinds not matched by any branch get no shape, but the glyph below is still drawn if set.
        if (kind == IconKind2.FOLDER)
        {
            drawFolder(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.DRIVE)
        {
            drawDrive(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.FLOPPY)
        {
            drawFloppy(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.COMPUTER)
        {
            drawComputer(cache, g2d, lft, top);
        }
        else if ((kind == IconKind2.THREAD_GROUP) || (kind == IconKind2.OBJECT))
        {
            drawBox(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.METHOD)
        {
            drawMethod(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.PRIMITIVE)
        {
            drawPrimitive(cache, g2d, lft, top);
        }
        else if ((kind == IconKind2.THREAD) || (kind == IconKind2.STOPPED_THREAD))
        {
            drawSpool(cache, g2d, lft, top);
        }
        else if ((kind == IconKind2.FILE) || (kind == IconKind2.PROJECT) || (kind == IconKind2.ACTIVE_PROJECT) ||
                (kind == IconKind2.CANVAS))
        {
            // The only branch that yields text bounds; the glyph step uses them to place the glyph
            // inside the page.
            knownBounds= drawDocument(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.UML)
        {
            drawUml(cache, g2d, lft, top);
        }
        else if ((kind == IconKind2.TAB_PANE_NORMAL) || (kind == IconKind2.TAB_PANE_FULL_HEIGHT) ||
                (kind == IconKind2.SHORT_MESSAGES) || (kind == IconKind2.VERBOSE_MESSAGES) ||
                (kind == IconKind2.OPEN_MAX) || (kind == IconKind2.NOT_ALWAYS_ON_TOP) ||
                (kind == IconKind2.ESCAPE) || (kind == IconKind2.ENTER) || (kind == IconKind2.ALWAYS_ON_TOP) ||
                (kind == IconKind2.HIDE_SUBVIEWER) || (kind == IconKind2.SHOW_SUBVIEWER) ||
                (kind == IconKind2.HIDE_SUBVIEWER_ACTIVE) || (kind == IconKind2.SHOW_SUBVIEWER_ACTIVE) ||
                (kind == IconKind2.LAYOUT_SINGLE) || (kind == IconKind2.LAYOUT_2COL) ||
                (kind == IconKind2.LAYOUT_3COL) || (kind == IconKind2.LAYOUT_2ROW) ||
                (kind == IconKind2.LAYOUT_2X2GRID) || (kind == IconKind2.FONT_SCALE))
        {
            drawLayout(cache, g2d, lft, top);
        }
        else if (kind == IconKind2.DONT_OPEN_MAX)
        {
            drawWindows(cache, g2d, lft, top);
        }
        else if ((kind == IconKind2.MINIMIZE) || (kind == IconKind2.RESTORE) || (kind == IconKind2.CLOSE))
        {
            // Window buttons use the theme foreground color instead of the kind color.
            g2d.setColor(theme.getNamedColor(Colors.FG));
            drawWindowButton(cache, g2d, lft, top);
        }

        // Overlays apply only to these three kinds and are drawn after the shape so they sit on
        // top of it.
        if ((kind == IconKind2.PRIMITIVE) || (kind == IconKind2.OBJECT) || (kind == IconKind2.METHOD))
        {
            if (flags.contains(IconFlag.MASKED) || flags.contains(IconFlag.INACCESSIBLE))
            {
                drawMaskBars(cache, g2d, lft, top);
            }

            boolean watched= flags.contains(IconFlag.MODIFICATION_WATCHED) ||
                    flags.contains(IconFlag.ACCESS_WATCHED);

            if (watched)
            {
                g2d.setColor(theme.getNamedColor(Colors.FG));
                drawWatchMarks(cache, g2d, lft, top);
            }
        }

        // Glyph overlay, drawn last so it sits above every shape and overlay.
        if (glyph[0] != ' ')
        {
            text= new String(glyph, 0, 1);

            double size;
            // Font size is 65% of the image height, or 70% of the document text-area height; for a
            // 32 pixel image this gives 20.8, which the cast to int makes 20.
            if (knownBounds == null)
            {
                size= cache.getHeight() * 0.65;
            }
            else
            {
                size= knownBounds[0].height * 0.7;
            }

            font= new Font(fontName, Font.BOLD, (int) size);
            g2d.setFont(font);
            // Pixel bounds relative to the origin give the glyph's ink box; minX and minY are
            // offsets from the drawing origin to that box, used to align ink rather than the
            // origin.
            glyphVector= g2d.getFont().createGlyphVector(g2d.getFontRenderContext(), text);

            bounds= glyphVector.getPixelBounds(g2d.getFontRenderContext(), 0, 0);

            // Spare vertical room, halved. For example, a 32 pixel image and a 15 pixel glyph give
            // (32 - 3 - 15 + 1) / 2 = 7.
            int inflation= (cache.getHeight() - 3 - (int) bounds.getHeight() + 1) / 2;
            int y= -1;
            int x= -1;
            if (knownBounds != null)
            {
                // Puts the ink box 60% of the way down the free height of the text area, then
                // subtracts minY to convert from ink top to drawing origin.
                y= knownBounds[0].y +
                        ((int) ((knownBounds[0].height - bounds.getHeight()) * 0.6 - bounds.getMinY() + 0.5));
            }
            else
            {
                // Bottom-anchored: with height 32 and inflation 7, the margin is min((32 + 3) / 6,
                // 7) = 5, so y = 32 - maxY - 5 - 1 and the ink bottom sits 6 pixels above the
                // image bottom.
                y= top + cache.getHeight() - (int) bounds.getMaxY() -
                        Math.min(((cache.getHeight() + 3) / 6), inflation) - 1;
            }

            if (knownBounds != null)
            {
                x= knownBounds[1].x +
                        (int) ((knownBounds[1].width - bounds.getWidth()) * 0.6 - bounds.getMinX() + 0.5);
            }
            else
            {
                // Centers the ink box horizontally; subtracting minX aligns the ink instead of the
                // origin, and the int cast truncates the result.
                x= lft + (int) (((cache.getWidth() - bounds.getWidth()) / 2) - bounds.getMinX() - 0.5);
            }

            g2d.setColor(theme.getNamedColor(Colors.BLACK));

            g2d.drawGlyphVector(glyphVector, x, y);
        }

        g2d.dispose();
    }

    /**
     * Draws a seven-point block arrow in the lower right of the image, filled in pale blue and
     * outlined in black. showAsAfter puts the tail at the right edge so the arrow points left;
     * otherwise the tip is at the right edge and the arrow points right.
     */
    private void drawArrow(ImageCache2 cache, Graphics2D g2d, boolean showAsAfter)
    {
        int arrowHeadHeight= -1;

        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        // Quarter of the smaller side, rounded; for a 16 by 16 image, sz = 18 / 4 = 4.
        int sz= (Math.min(cache.getHeight(), cache.getWidth()) + 2) / 4;

        final int POINT_COUNT= 7;
        float[] polyX= new float[POINT_COUNT];
        float[] polyY= new float[POINT_COUNT];

        // Points 0 and 1 are the tail, 2, 3, 5 and 6 share the neck x, and 4 is the tip; the tail
        // and tip are 2 * sz - lw apart.
        if (showAsAfter)
        {
            polyX[0]= ((cache.getWidth() - 1) - inset);
            polyX[4]= (polyX[0] - (sz * 2) + lw);
        }
        else
        {
            polyX[4]= ((cache.getWidth() - 1) - inset);
            polyX[0]= (polyX[4] - (sz * 2) + lw);
        }
        polyX[1]= polyX[0];

        polyX[6]= polyX[4] + (sz * (showAsAfter ? 1 : -1));
        polyX[2]= polyX[6];

        polyX[5]= polyX[2];
        polyX[3]= polyX[5];

        // For sz = 4: head height 8 / 3 = 2, the tip lies sz above the bottom, the head spans 4
        // above and below the tip, and the shaft spans 2 above and below it.
        arrowHeadHeight= (sz * 2) / 3;
        polyY[3]= ((cache.getHeight() - 1) - inset);
        polyY[4]= polyY[3] - sz;
        polyY[5]= polyY[4] - sz;
        polyY[6]= (polyY[4] - sz) + arrowHeadHeight;
        polyY[0]= polyY[6];
        polyY[2]= (polyY[4] + sz) - arrowHeadHeight;
        polyY[1]= polyY[2];

        // The path is filled while still open, then closed back to point 0 so the outline includes
        // the tail edge.
        GeneralPath p= new GeneralPath();
        p.moveTo(polyX[0], polyY[0]);
        for (int i= 1; i < POINT_COUNT; ++i)
        {
            p.lineTo(polyX[i], polyY[i]);
        }

        Theme theme= Theme.getInstance();

        g2d.setColor(theme.deriveColor(PALE_BLUE));
        g2d.fill(p);

        p.lineTo(polyX[0], polyY[0]);

        g2d.setColor(theme.getNamedColor(Colors.BLACK));

        g2d.draw(p);
    }

    /**
     * Draws one or two horizontal bars across the middle of the image: red for INACCESSIBLE on the
     * left, the subdued foreground color for MASKED after it. An outline is added around the
     * full-width band when it is tall enough.
     */
    private void drawMaskBars(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        // For height 16: first 13, y0 1, space 14 / 3 = 4, bar offset (16 - 4) / 2 = 6, band
        // height 16 - 12 = 4, so the band spans rows 6 to 9 and is outlined because 4 > 2.
        int barFirstHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int y0= (cache.getHeight() - barFirstHeight) / 2;
        int spaceSize= (cache.getHeight() - y0 - y0) / 3;
        int barHeight= (cache.getHeight() - spaceSize) / 2;
        int barSecondHeight= (cache.getHeight() - barHeight - barHeight);

        boolean outline= (barSecondHeight > 2);

        int barCount= 0;
        if (flags.contains(IconFlag.INACCESSIBLE))
        {
            ++barCount;
        }
        if (flags.contains(IconFlag.MASKED))
        {
            ++barCount;
        }

        // The caller only calls this with at least one flag set, so barCount is 1 or 2. For width
        // 16 and two bars, the first bar is (16 + 1) / 2 = 8 wide.
        int barWidth= (cache.getWidth() + (barCount / 2)) / barCount;
        int x0= lft;

        // The outline rectangle is built before the bars and covers the whole band, inset by half
        // the line width so the stroke stays inside it.
        Rectangle2D.Float r2d= new Rectangle2D.Float(x0 + inset, top + barHeight + inset, cache.getWidth() - lw,
                barSecondHeight - lw);

        Theme theme= Theme.getInstance();

        if (flags.contains(IconFlag.INACCESSIBLE))
        {
            g2d.setColor(theme.getNamedColor(Colors.HL_RED));
            g2d.fillRect(x0, top + barHeight, barWidth, barSecondHeight);
            x0 += barWidth;

            // After the red bar the remaining width is shared by the bars left: for width 16 the
            // second bar gets 16 - 8 = 8.
            --barCount;

            if (barCount > 0)
            {
                barWidth= (cache.getWidth() - barWidth) / barCount;
            }
        }

        if (flags.contains(IconFlag.MASKED))
        {
            g2d.setColor(theme.getNamedColor(Colors.FG_SUBDUED));
            g2d.fillRect(x0, top + barHeight, barWidth, barSecondHeight);
        }

        if (outline)
        {
            g2d.setColor(theme.getNamedColor(Colors.OUTLINE));
            g2d.draw(r2d);
        }
    }


    /**
     * Draws a computer as a keyboard slab along the bottom and a narrower screen above it, with an
     * optional key pad and an inner screen panel. The outline of the screen frame is cleared to
     * transparent on inherited or dark themes.
     */
    private void drawComputer(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        // For a 16 by 16 image: box 16 - max(2, 3) = 13, margin 1 and usable width 14; the same
        // arithmetic gives height 14.
        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int yLft= (cache.getHeight() - boxHeight) / 2;
        int yHgt= cache.getHeight() - yLft - yLft;

        // For height and width 14: keyboard (14 + 1) / 3 = 5 high, screen inset (14 + 3) / 6 = 2
        // on each side, and screen height 14 - 5 = 9.
        int kbHeight= (yHgt + 1) / 3;
        int xOfs= (xWid + 3) / 6;
        int yOfs= yHgt - kbHeight;

        Rectangle2D.Float r2d= new Rectangle2D.Float(lft + xLft + inset, top + yLft + yOfs + inset, xWid - lw, kbHeight
                - lw);

        g2d.fill(r2d);
        g2d.fillRect(lft + xLft + xOfs, top + yLft, xWid - xOfs - xOfs, yOfs);

        Theme theme= Theme.getInstance();

        // Only light, non-inherited themes outline the keyboard in black; otherwise the outline
        // keeps the fill color.
        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            g2d.setColor(theme.getNamedColor(Colors.BLACK));
        }

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(r2d);

        g2d.setColor(theme.getNamedColor(Colors.BLACK));

        int keyWidth= (xWid + 9) / 10;
        int keyHeight= (yHgt + 9) / 10;

        // Key pad appears only when the keyboard is taller than 6 pixels, which first happens when
        // usable height reaches 20.
        if (kbHeight > 6)
        {
            int padWidth= ((xWid + 2) * 3) / 7;
            int padHeight= ((kbHeight + 2) * 2) / 5;
            g2d.draw(new Rectangle2D.Float(lft + xLft + xWid - padWidth - keyWidth - keyWidth + inset, top + yLft +
                    yOfs + keyHeight + inset, padWidth - lw, padHeight - lw));
        }

        Rectangle2D.Float frame= new Rectangle2D.Float(lft + xLft + xOfs + inset, top + yLft + inset,
                xWid - xOfs - xOfs - lw, (yHgt - kbHeight) - lw);

        Composite saved= null;
        // A Clear composite makes the frame stroke erase pixels, leaving a transparent outline
        // against dark backgrounds.
        if (theme.isInherited() || (theme.isDarkBackground()))
        {
            saved= g2d.getComposite();
            g2d.setComposite(AlphaComposite.Clear);
        }

        g2d.draw(frame);

        if (saved != null)
        {
            g2d.setComposite(saved);
        }

        // Inner screen panel, inset by one key size on each side, outlined and filled with the
        // theme's black.
        g2d.draw(new Rectangle2D.Float(lft + xLft + xOfs + keyWidth + inset, top + yLft + keyHeight + inset, xWid -
                xOfs - xOfs - keyWidth - keyWidth - lw, (yHgt - kbHeight) - keyHeight - keyHeight - lw));

        g2d.fillRect(lft + xLft + xOfs + keyWidth, top + yLft + keyHeight, xWid - xOfs - xOfs - keyWidth - keyWidth,
                (yHgt - kbHeight) - keyHeight - keyHeight);
    }


    /**
     * Draws two overlapping windows, the second offset down and right by the title bar size. Each
     * window has a body filled with the kind color and a title bar in BG_BLUE.
     */
    private void drawWindows(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        Theme theme= Theme.getInstance();

        boolean showDark= (theme.isInherited() || (theme.isDarkBackground()));

        // On inherited or dark themes the drawing is laid out 2 * lw larger and shifted by -inset,
        // so the cleared outlines are pushed outward by a line width.
        int wid= (cache.getWidth() + (showDark ? (lw * 2) : 0));
        int hgt= (cache.getHeight() + (showDark ? (lw * 2) : 0));

        // For a light theme and 16 by 16: body 12 by 12 and bars 4, so the second window starts at
        // (4, 4).
        int bodyHeight= (hgt - (hgt / 4));
        int barHeight= (hgt - bodyHeight);
        int bodyWidth= (wid - (wid / 4));
        int barWidth= (wid - bodyWidth);

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(resolveColor());

        for (int i= 0; i < 2; ++i)
        {
            int horizontalInset= (barWidth * i);
            int verticalInset= (barHeight * i);

            g2d.setColor(resolveColor());

            Rectangle2D.Float r2d= new Rectangle2D.Float(lft + horizontalInset + (showDark ? -inset : inset), top +
                    verticalInset + (showDark ? -inset : inset), bodyWidth - lw, bodyHeight - lw);

            g2d.fill(r2d);

            // The same rectangle, cut to bar height, becomes the title bar.
            g2d.setColor(theme.getNamedColor(Colors.BG_BLUE));
            r2d.height= barHeight;
            g2d.fill(r2d);

            if (!showDark)
            {
                g2d.setColor(theme.getNamedColor(Colors.BLACK));
            }
            g2d.draw(r2d);

            // Height is set back to the full body so the next stroke outlines the whole window.
            r2d.height= bodyHeight - lw;

            Composite saved= null;

            // On dark themes the body outline erases pixels, which separates the two windows by a
            // transparent edge.
            if (showDark)
            {
                saved= g2d.getComposite();
                g2d.setComposite(AlphaComposite.Clear);
            }

            g2d.draw(r2d);

            if (showDark)
            {
                g2d.setComposite(saved);
            }
        }
    }


    /**
     * Draws three stacked elliptical discs, starting at the bottom and moving up by spindleHeight
     * after each one, so each later disc covers part of the one below.
     */
    private void drawDrive(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        // For 16 by 16: usable width 14, box height 13, disc band (13 + 1) / 2 = 7, top margin 1
        // and step (13 - 7) / 2 = 3. The ellipse is 14 - lw wide and 8 - lw high.
        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int height= (boxHeight + 1) / 2;
        int yTop= (cache.getHeight() - boxHeight) / 2;
        int spindleHeight= (boxHeight - height) / 2;

        int discWidth= ((xWid + 1) / 2);
        int discHeight= (height + 1) / 2;

        // The ellipse sits at the origin; the translation below moves it into place.
        Ellipse2D.Double circle= new Ellipse2D.Double(inset, inset, discWidth * 2 - lw, discHeight * 2 - lw);

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

        // The transform is saved and restored at the end, so the translations do not shift later
        // overlays or the glyph.
        AffineTransform xform= g2d.getTransform();

        g2d.translate(lft + xLft, top + yTop + boxHeight - height);

        Theme theme= Theme.getInstance();

        Composite saved= null;
        AlphaComposite whiteSmoke= null;
        // Inherited and dark themes clear the disc outlines instead of stroking them in black.
        if (theme.isInherited() || (theme.isDarkBackground()))
        {
            whiteSmoke= AlphaComposite.Clear;

            saved= g2d.getComposite();
        }

        for (int i= 0; i < 3; ++i)
        {
            if (theme.isInherited() || (theme.isDarkBackground()))
            {
                g2d.setPaint(resolveColor());
            }
            else
            {
                // Light themes fill with a shadow paint spanning the whole drive box rather than a
                // flat color.
                g2d.setPaint(ColorUtils.createShadowPaint(resolveColor(), 0, 0, xWid, boxHeight));
            }

            g2d.fill(circle);

            // outlines are cleared rather than drawn on inherited or dark themes
            if (saved != null)
            {
                g2d.setComposite(whiteSmoke);
            }

            g2d.setColor(theme.getNamedColor(Colors.BLACK));

            g2d.draw(circle);

            if (saved != null)
            {
                g2d.setComposite(saved);
            }

            // Moves up for the next disc; for the example this is 3 pixels each time, so the discs
            // start 3 apart.
            g2d.translate(0, -spindleHeight);
        }

        g2d.setTransform(xform);
    }


    /**
     * Draws a page through Drawing.drawPage and returns the rectangles it reports, whose indexes 0
     * and 1 are used for glyph placement. ACTIVE_PROJECT adds a filled square and CANVAS adds a
     * right-pointing triangle inside the second rectangle.
     */
    private Rectangle[] drawDocument(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        // Page size is one less than the smaller side and is centered; the 1 added to x0 and y0
        // shifts the page by one pixel.
        int sz= (Math.min(cache.getWidth(), cache.getHeight()) - 1);

        // Used first as a size argument for drawPage, then turned into a stroke width below.
        int lw= innerSize(cache);

        int x0= lft + 1 + (cache.getWidth() - sz) / 2;
        int y0= top + 1 + (cache.getHeight() - sz) / 2;

        int wid= Drawing.getPageWidth(sz);
        int y1= (cache.getWidth() - wid) / 2;

        Paint fgPaint;

        Theme theme= Theme.getInstance();

        if (theme.isInherited() || (theme.isDarkBackground()))
        {
            fgPaint= resolveColor();
        }
        else
        {
            fgPaint= ColorUtils.createShadowPaint(resolveColor(), lft + y1, top, wid, cache.getHeight());
        }

        // The boolean argument is true on inherited or dark themes, matching the choice between
        // flat and shadow paint above.
        Rectangle[] bounds= Drawing.drawPage(g2d, x0, y0, sz, lw, fgPaint, true, 0, theme.isInherited() ||
                (theme.isDarkBackground()));

        lw= Drawing.getLineWidth(lw);

        float inset= (lw / 2f);

        g2d.setColor(theme.getNamedColor(Colors.BLACK));

        // Filled square in the lower part of the second rectangle. For a width of 8: bevel (8 + 1)
        // / 4 = 2, side 8 - 4 = 4, so the square is 2 in from the left and 2 up from the bottom.
        if (kind == IconKind2.ACTIVE_PROJECT)
        {
            int bevel= (bounds[1].width + 1) / 4;
            int side= bounds[1].width - 2 * bevel;

            g2d.fillRect(bounds[1].x + bevel, bounds[1].y + bounds[1].height - bevel - side, side, side);
        }
        else if (kind == IconKind2.CANVAS)
        {
            // Triangle width is three fifths of the rectangle, its half-height is two thirds of
            // that, and its left edge sits three fifths of the way into the spare width.
            int tw= ((bounds[1].width * 3) + 2) / 5;

            int th= (tw * 2) / 3;

            int xOfs= (((bounds[1].width - tw) * 3) + 2) / 5;

            // Points 0 and 2 share the left edge as the lower and upper corners, point 1 is the
            // right tip at the apex height, and point 3 repeats point 0 to close the outline.
            polyX[0]= bounds[1].x + xOfs + inset;
            polyX[1]= polyX[0] + tw - lw;
            polyX[2]= polyX[0];
            polyX[3]= polyX[0];

            // Subtracting half a pixel for odd line widths keeps strokes on pixel boundaries at
            // the rectangle's vertical middle.
            float apex= ((float) (bounds[1].y + (bounds[1].height / 2))) - (lw & 1) / 2.0f;
            polyY[0]= apex + th - inset;
            polyY[1]= apex;
            polyY[2]= (apex - th) + inset;
            polyY[3]= polyY[0];

            Paint alarm= theme.createPaint(0.0f, 0.83f, 0.98f, 0.75f,
                    polyX[0], polyY[2], polyX[0] + tw, polyY[2] + th * 2);

            g2d.setPaint(alarm);

            // Filled while open, then closed back to point 0 and stroked in black.
            GeneralPath p2d= new GeneralPath();
            p2d.moveTo(polyX[0], polyY[0]);
            for (int i= 1; i < 3; ++i)
            {
                p2d.lineTo(polyX[i], polyY[i]);
            }
            g2d.fill(p2d);

            p2d.lineTo(polyX[3], polyY[3]);

            g2d.setColor(theme.getNamedColor(Colors.BLACK));

            g2d.draw(p2d);
        }
        return bounds;
    }


    /**
     * Centers a square floppy drawing in the image and hands it to Drawing.drawFloppy with two
     * theme-built paints and a label color chosen by contrast.
     */
    private void drawFloppy(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        // Side is five sixths of the width, rounded, capped by the height: for 16 by 16, (80 + 3)
        // / 6 = 13 and the offset is 1 on each axis.
        int sz= Math.min((cache.getWidth() * 5 + 3) / 6, cache.getHeight());

        int lw= innerSize(cache);

        int x0= lft + (cache.getWidth() - sz) / 2;
        int y0= top + (cache.getHeight() - sz) / 2;

        Theme theme= Theme.getInstance();

        Drawing.drawFloppy(g2d, x0, y0, sz, lw,
                theme.createPaint(0.0f, 0.0f, 0.64f, 0.32f, x0 + sz / 16f, y0 + sz / 16f, x0 + sz
                        - sz / 16f, y0 + sz - sz / 16f),
                theme.createPaint(0.0f, 0.0f, 0.54f, 0.22f, 0.90f, x0 + sz / 16f, y0 + sz /
                        16f, x0 + sz - sz / 16f, y0 + sz - sz / 16f),
                theme.isHighContrast() ? MID_GRAY : PALE_GRAY, theme.isInherited() || (theme.isDarkBackground()));
    }


    /**
     * Centers a square area sized as in drawFloppy and delegates the folder shape to
     * Drawing.drawFolder with a theme-built paint.
     */
    private void drawFolder(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int sz= Math.min((cache.getWidth() * 5 + 3) / 6, cache.getHeight());

        int lw= innerSize(cache);

        int x0= lft + (cache.getWidth() - sz) / 2;
        int y0= top + (cache.getHeight() - sz) / 2;

        Theme theme= Theme.getInstance();

        Drawing.drawFolder(g2d, x0, y0, sz, lw,
                theme.createPaint(0.158f, 0.3f, 0.95f, 0.75f, lft + sz / 5f, top + sz / 5f, lft + sz
                        - sz / 5f, top + sz - sz / 5f), null, false, true, theme.isInherited() ||
                        (theme.isDarkBackground()));
    }


    /**
     * Draws a box whose top third is white, or gray when OVERRIDDEN, and whose lower part uses the
     * kind color. The full box and then the lower part are outlined.
     */
    private void drawMethod(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int yLft= (cache.getHeight() - boxHeight) / 2;
        int yHgt= cache.getHeight() - yLft - yLft;

        // For a usable height of 14 the top band is (14 + 1) / 3 = 5 pixels high.
        int fillHeight= ((yHgt + 1) / 3);

        Theme theme= Theme.getInstance();

        Color fill= null;
        if (flags.contains(IconFlag.OVERRIDDEN))
        {
            fill= theme.getNamedColor(Colors.GRAY);
        }
        else
        {
            fill= theme.getNamedColor(Colors.WHITE);
        }
        g2d.setColor(fill);
        g2d.fillRect(lft + xLft, top + yLft, xWid, fillHeight);

        // Light themes use a shadow paint over the lower part only; inherited or dark themes use
        // the flat kind color.
        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            g2d.setPaint(ColorUtils.createShadowPaint(resolveColor(), lft + xLft, top + yLft + fillHeight, xWid, yHgt -
                    fillHeight));
        }
        else
        {
            g2d.setColor(resolveColor());
        }

        Rectangle2D.Float r2d= new Rectangle2D.Float(lft + xLft + inset, top + yLft + fillHeight + inset, xWid -
                lw, yHgt - fillHeight - lw);
        g2d.fill(r2d);

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

        // The outer outline is the foreground color on light themes and the band color on dark
        // ones.
        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            g2d.setColor(theme.getNamedColor(Colors.FG));
        }
        else
        {
            g2d.setColor(fill);
        }
        r2d= new Rectangle2D.Float(lft + xLft + inset, top + yLft + inset, xWid - lw, yHgt - lw);

        g2d.draw(r2d);

        // The lower part is outlined last so its top edge draws the line between the two parts.
        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            g2d.setColor(theme.getNamedColor(Colors.FG));
        }
        else
        {
            g2d.setColor(resolveColor());
        }
        r2d= new Rectangle2D.Float(lft + xLft + inset, top + yLft + fillHeight + inset, xWid - lw, yHgt -
                fillHeight - lw);
        g2d.draw(r2d);
    }


    /**
     * Draws a filled rectangle with the margins used by drawComputer, then outlines it. On light
     * themes the outline is the foreground color; on inherited or dark themes the stroke keeps the
     * kind color used for the fill.
     */
    private void drawBox(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int yLft= (cache.getHeight() - boxHeight) / 2;
        int yHgt= cache.getHeight() - yLft - yLft;

        Theme theme= Theme.getInstance();

        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            // Shadow paint spans the box; for 16 by 16 that is origin (1, 1) and size 14 by 14.
            g2d.setPaint(ColorUtils.createShadowPaint(resolveColor(), lft + xLft, top + yLft, xWid, yHgt));
        }
        else
        {
            g2d.setColor(resolveColor());
        }
        Rectangle2D.Float r2d= new Rectangle2D.Float(lft + xLft + inset, top + yLft + inset, xWid - lw, yHgt
                - lw);
        g2d.fill(r2d);

        // Replacing the paint with a color here also drops the shadow paint for the stroke.
        if (!theme.isInherited() && (!theme.isDarkBackground()))
        {
            g2d.setColor(theme.getNamedColor(Colors.FG));
        }
        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(r2d);
    }


    /**
     * Fills the lower-left triangle of the box with a shadow paint and then outlines that triangle
     * in the outline color.
     */
    private void drawPrimitive(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int yLft= (cache.getHeight() - boxHeight) / 2;
        int yHgt= cache.getHeight() - yLft - yLft;

        // Point 0 is the top-left corner, 1 bottom-left, 2 bottom-right and 3 top-left again; each
        // is inset by half a line so strokes stay inside the box.
        polyX[3]= lft + xLft + inset;
        polyX[1]= polyX[3];
        polyX[0]= polyX[1];
        polyX[2]= (lft + xLft + xWid) - inset;

        polyY[3]= top + yLft + inset;
        polyY[0]= polyY[3];
        polyY[2]= (top + yLft + yHgt) - inset;
        polyY[1]= polyY[2];

        g2d.setPaint(ColorUtils.createShadowPaint(resolveColor(), lft + xLft, top + yLft, xWid, yHgt));

        // Points 0 to 2 are filled first; the closing line to point 3 is added only for the
        // outline.
        GeneralPath p2d= new GeneralPath();
        p2d.moveTo(polyX[0], polyY[0]);
        for (int i= 1; i < 3; ++i)
        {
            p2d.lineTo(polyX[i], polyY[i]);
        }
        g2d.fill(p2d);

        Theme theme= Theme.getInstance();

        g2d.setColor(theme.getNamedColor(Colors.OUTLINE));

        p2d.lineTo(polyX[3], polyY[3]);

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p2d);
    }


    /**
     * Draws a framed panel for layout and control kinds, then divider lines or extra marks by
     * kind. On inherited or dark themes the divider lines use a Clear composite, so they show as
     * transparent gaps, and the composite is restored before the extra marks.
     */
    private void drawLayout(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        float inset= (lw / 2f);

        Theme theme= Theme.getInstance();

        // Active subviewer kinds replace the default fill with a theme-derived color.
        if ((kind == IconKind2.HIDE_SUBVIEWER_ACTIVE) || (kind == IconKind2.SHOW_SUBVIEWER_ACTIVE))
        {
            g2d.setColor(theme.deriveColor(0.333f, 0.60f, 1.00f, 0.70f));
        }

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

        // The whole image inset by half a line, kept as r2d; several later branches reuse or
        // change this same rectangle.
        Rectangle2D.Float r2d= new Rectangle2D.Float(lft + inset, top + inset, cache.getWidth() - lw, cache.getHeight()
                - lw);
        g2d.fill(r2d);

        // True for inherited or dark themes; in that case frame and mark outlines keep the fill
        // color rather than black.
        boolean highContrast= theme.isInherited() || (theme.isDarkBackground());
        if (!highContrast)
        {
            g2d.setColor(theme.getNamedColor(Colors.BLACK));
        }
        g2d.draw(r2d);

        Composite composite= null;
        if (highContrast)
        {
            composite= g2d.getComposite();
            g2d.setComposite(AlphaComposite.Clear);
        }
        g2d.setColor(theme.getNamedColor(Colors.BLACK));

        // Third and half points of the image; for 16 by 16, w3 and h3 are 5 and w2 and h2 are 8.
        int w3= cache.getWidth() / 3;
        int h3= cache.getHeight() / 3;
        int w2= cache.getWidth() / 2;
        int h2= cache.getHeight() / 2;

        // Vertical line at one third from the left, stopping at the bottom strip, plus a
        // horizontal line marking a bottom strip one third high.
        if (kind == IconKind2.TAB_PANE_NORMAL)
        {
            g2d.draw(new Line2D.Float(lft + inset + w3, top + inset, lft + inset + w3, top +
                            (cache.getHeight() - h3) - inset));
            g2d.draw(new Line2D.Float(lft + inset, top + (cache.getHeight() - h3) - inset, lft +
                    (cache.getWidth() - inset), top + (cache.getHeight() - h3) - inset));
        }
        else if (kind == IconKind2.TAB_PANE_FULL_HEIGHT)
        {
            g2d.draw(new Line2D.Float(lft + inset + w3, top + inset, lft + inset + w3, top +
                    cache.getHeight() - inset));
            g2d.draw(new Line2D.Float(lft + inset + w3, top + (cache.getHeight() - h3) - inset, lft +
                            (cache.getWidth() - inset),
                    top + (cache.getHeight() - w3) - inset));
        }
        else if ((kind == IconKind2.LAYOUT_2COL) || (kind == IconKind2.LAYOUT_2ROW) ||
                (kind == IconKind2.LAYOUT_2X2GRID))
        {
            // 2COL and 2X2GRID get the vertical center line, and 2ROW and 2X2GRID get the
            // horizontal one, so the grid draws both.
            if (kind != IconKind2.LAYOUT_2ROW)
            {
                g2d.draw(new Line2D.Float(lft + inset + w2, top + inset, lft + inset + w2, top +
                                (cache.getHeight() - inset)));
            }
            if (kind != IconKind2.LAYOUT_2COL)
            {
                g2d.draw(new Line2D.Float(lft + inset, top + inset + h2, lft + (cache.getWidth() -
                        inset), top + inset + h2));
            }
        }
        else if (kind == IconKind2.LAYOUT_3COL)
        {
            // Width of each of three columns after four line widths. For width 16 and lw 1, (16 -
            // 4 + 1) / 3 = 4, so the lines fall at x 5.5 and 10.5.
            int lw2= ((cache.getWidth() - (lw * 4) + 1) / 3);

            g2d.draw(new Line2D.Float(lft + (lw * 1) + lw2 + inset, top + inset, lft + (lw * 1) + lw2 +
                            inset,
                    top + (cache.getHeight() - inset)));
            g2d.draw(new Line2D.Float(lft + cache.getWidth() - (lw * 1) - lw2 - inset, top + inset, lft +
                    cache.getWidth() - (lw * 1) - lw2 - inset, top + (cache.getHeight() - inset)));
        }
        else if ((kind == IconKind2.HIDE_SUBVIEWER) || (kind == IconKind2.SHOW_SUBVIEWER) ||
                (kind == IconKind2.HIDE_SUBVIEWER_ACTIVE) || (kind == IconKind2.SHOW_SUBVIEWER_ACTIVE))
        {
            // Horizontal divider across the panel at half height, which drawSubviewerArrow uses as
            // its reference line.
            g2d.draw(new Line2D.Float(r2d.x, top + h2 - inset, r2d.x + r2d.width, top + h2 - inset));
        }

        if (composite != null)
        {
            g2d.setComposite(composite);
        }

        if ((kind == IconKind2.SHORT_MESSAGES) || (kind == IconKind2.VERBOSE_MESSAGES))
        {
            g2d.setColor(theme.getNamedColor(Colors.HL_BLUE));

            // Bars are drawn only when the image is at least 7 pixels high and the line width is
            // positive.
            if (((cache.getHeight() - 1) > 5) && (lw > 0))
            {
                // For height 16 and lw 1: inner height 14, bar height max(1, 22 / 16) = 1, count
                // (14 - 1) / 2 = 6, stack height 1 * 11 = 11, and the first bar at y 1 + (14 - 11
                // + 1) / 2 = 3.
                int yHgt= cache.getHeight() - (lw * 2);

                int barHeight= Math.max(lw, (yHgt + 8) / 16);
                int barCount= ((yHgt / barHeight - 1) / 2);

                int barWid= ((barHeight * (barCount + barCount - 1)));
                int y= top + lw + (yHgt - barWid + 1) / 2;

                int barWidth= -1;
                // Short messages use half-width bars and half as many, rounded up: for the
                // example, 6 wide and 3 bars. Verbose bars are 16 - 2 - 2 = 12 wide and all 6 are
                // drawn.
                if (kind == IconKind2.SHORT_MESSAGES)
                {
                    barWidth= (((cache.getWidth() - (lw * 2) + 1) / 2) - barHeight);
                    barCount= ((barCount + 1) / 2);
                }
                else
                {
                    barWidth= (cache.getWidth() - (lw * 2) - (barHeight * 2));
                }
                // Bars are one bar height apart, so each row starts two bar heights below the
                // previous one.
                for (int row= 0; row < barCount; ++row)
                    g2d.fillRect(lft + lw + barHeight, y + barHeight * 2 * row, barWidth, barHeight);
            }
        }
        else if ((kind == IconKind2.OPEN_MAX) || (kind == IconKind2.ESCAPE) || (kind == IconKind2.ENTER))
        {
            // Title band a quarter of the height, rounded; for 16 that is (16 + 2) / 4 = 4. It is
            // made by shrinking the shared panel rectangle.
            int headHeight= (cache.getHeight() + 2) / 4;
            g2d.setColor(theme.getNamedColor(Colors.HL_BLUE));

            r2d.height= headHeight;
            g2d.fill(r2d);

            if (!highContrast)
            {
                g2d.setColor(theme.getNamedColor(Colors.BLACK));
            }
            g2d.draw(r2d);
            if (kind != IconKind2.OPEN_MAX)
            {
                // ENTER draws the arrow pointing left with its tail at the right edge; ESCAPE
                // draws it pointing right. OPEN_MAX gets no arrow.
                drawArrow(cache, g2d, kind == IconKind2.ENTER);
            }
        }
        else if (kind == IconKind2.NOT_ALWAYS_ON_TOP)
        {
            // Inner window inset by a quarter of the inner size; for 16 and lw 1, 14 / 4 = 3,
            // giving a rectangle at 4.5 that is 16 - 6 - 3 = 7 wide.
            int xDc= (cache.getWidth() - (lw * 2)) / 4;
            int yDc= (cache.getHeight() - (lw * 2)) / 4;

            g2d.setColor(theme.getNamedColor(Colors.BLUE));
            r2d= new Rectangle2D.Float(lft + lw + xDc + inset, top + lw + yDc + inset, cache.getWidth() - xDc
                    * 2 - (lw * 3), cache.getHeight() - yDc * 2 - (lw * 3));
            g2d.fill(r2d);

            if (!highContrast)
            {
                g2d.setColor(theme.getNamedColor(Colors.BLACK));
            }
            g2d.draw(r2d);
        }
        else if ((kind == IconKind2.HIDE_SUBVIEWER) || (kind == IconKind2.SHOW_SUBVIEWER) ||
                (kind == IconKind2.HIDE_SUBVIEWER_ACTIVE) || (kind == IconKind2.SHOW_SUBVIEWER_ACTIVE))
        {
            // Show kinds put an upward triangle below the divider and hide kinds a downward one
            // above it; the divider height is rounded to the nearest whole pixel.
            drawSubviewerArrow(cache, g2d, (kind == IconKind2.SHOW_SUBVIEWER) ||
                    (kind == IconKind2.SHOW_SUBVIEWER_ACTIVE), top + h2 - (int) (inset + 0.5f));
        }
        else if (kind == IconKind2.FONT_SCALE)
        {
            // The font indicator is drawn inside the panel rectangle with the kind color.
            Drawing.drawFontSizeIndicator(g2d, r2d, resolveColor(), innerSize(cache));
        }
    }


    /**
     * Draws a filled triangle, centered horizontally, whose tip touches a horizontal line at
     * feature. showAsAfter puts it below the line, pointing up; otherwise it sits above the line,
     * pointing down.
     */
    private void drawSubviewerArrow(ImageCache2 cache, Graphics2D g2d, boolean showAsAfter, float feature)
    {
        int lw= Drawing.getLineWidth(innerSize(cache));
        int sz= (cache.getWidth() + 2) / 4;

        // Widths below 2 give sz 0, so nothing is drawn.
        if (sz < 1)
        {
            return;
        }

        float inset= (lw / 2f);

        g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        final int POINT_COUNT= 3;
        float[] polyX= new float[POINT_COUNT];
        float[] polyY= new float[POINT_COUNT];
        // The tip is moved off the line by half the stroke plus half a line, rounded outward with
        // ceil or floor, so the triangle does not overlap the divider.
        int offset= (lw / 2);

        if (showAsAfter)
        {
            polyY[0]= ((float) Math.ceil(feature)) + offset + inset;
        }
        else
        {
            polyY[0]= ((float) Math.floor(feature)) - offset - inset;
        }

        polyY[1]= polyY[0] + sz * (showAsAfter ? 1 : -1);
        polyY[2]= polyY[1];

        // Base is 2 * sz wide: for width 16, sz is 4, so the base runs from x 4 to 12.
        polyX[0]= (cache.getWidth() / 2f);
        polyX[1]= polyX[0] + sz;
        polyX[2]= polyX[0] - sz;

        GeneralPath p2d= new GeneralPath();
        p2d.moveTo(polyX[0], polyY[0]);
        for (int i= 1; i < POINT_COUNT; ++i)
        {
            p2d.lineTo(polyX[i], polyY[i]);
        }

        Theme theme= Theme.getInstance();

        g2d.setColor(theme.deriveColor(PALE_BLUE));
        g2d.fill(p2d);

        // Fill first, then close the path back to the tip and outline it in black.
        p2d.lineTo(polyX[0], polyY[0]);

        g2d.setColor(theme.getNamedColor(Colors.BLACK));
        g2d.draw(p2d);
    }


    /**
     * Centers a square area sized as in drawFloppy and delegates to Drawing.drawSpool. Light
     * themes get a shadow paint; inherited or dark ones get the flat kind color.
     */
    private void drawSpool(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        int pw= Math.min((cache.getWidth() * 5 + 3) / 6, cache.getHeight());
        int lw= innerSize(cache);
        int innerLfx= lft + (cache.getWidth() - pw) / 2;
        int innerTop= top + (cache.getHeight() - pw) / 2;

        Theme theme= Theme.getInstance();

        Paint bkPaint;

        if (theme.isInherited() || (theme.isDarkBackground()))
        {
            bkPaint= resolveColor();
        }
        else
        {
            bkPaint= ColorUtils.createShadowPaint(resolveColor(), innerLfx, innerTop, pw, pw);
        }
        Drawing.drawSpool(g2d, innerLfx, innerTop, pw, pw, lw, bkPaint, theme.deriveColor(0, 0, 0.5f, 0.4f),
                theme.isDarkBackground() ? theme.getNamedColor(
                        Colors.FG_SUBDUED) : theme.getNamedColor(
                        Colors.FG));
    }


    /**
     * Draws minimize, restore and close glyphs with filled rectangles and lines in the current
     * color, which renderImage sets to the theme foreground.
     */
    private void drawWindowButton(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        // Heavy stroke is a seventh of the smaller side and the thin line a twelfth, each at least
        // 1. For 16 by 16 that gives 2 and 1, with a 13 by 13 box at offset 1.
        int strokeSize= Math.min(cache.getWidth(), cache.getHeight()) / 7;
        if (strokeSize < 1)
        {
            strokeSize= 1;
        }
        int lw= Math.min(cache.getWidth(), cache.getHeight()) / 12;
        if (lw < 1)
        {
            lw= 1;
        }

        int boxWidth= cache.getWidth() - Math.max(2, cache.getWidth() / 5);
        int xLft= (cache.getWidth() - boxWidth) / 2;
        int xWid= cache.getWidth() - xLft - xLft - 1;

        int boxHeight= cache.getHeight() - Math.max(2, cache.getHeight() / 5);
        int yLft= (cache.getHeight() - boxHeight) / 2;
        int yHgt= cache.getHeight() - yLft - yLft - 1;

        if (kind == IconKind2.CLOSE)
        {
            // The stroke is saved and restored so the thick cross does not affect later drawing on
            // this Graphics.
            Stroke saved= g2d.getStroke();

            g2d.setStroke(new BasicStroke(strokeSize));

            g2d.drawLine(lft + xLft + strokeSize, top + yLft + strokeSize, (lft + xLft + xWid) - strokeSize,
                    (yLft + yHgt + top) - strokeSize);
            g2d.drawLine(lft + xLft + strokeSize, ((yLft + yHgt + top) - strokeSize), (lft + xLft + xWid) -
                    strokeSize, top + yLft + strokeSize);

            g2d.setStroke(saved);
        }
        else if (kind == IconKind2.MINIMIZE)
        {
            // Minimize is a bar along the bottom of the box, half its width and strokeSize thick.
            g2d.fillRect(lft + xLft, (top + yLft + yHgt) - strokeSize, xWid / 2, strokeSize);
        }
        else if (kind == IconKind2.RESTORE)
        {
            // For a 13 by 13 box: front 10 wide and 9 high at (1, 5), back at (4, 1). Top edges
            // are strokeSize thick and other edges lw.
            int front_height= ((yHgt + 1) * 2) / 3;
            int front_width= ((xWid + 1) * 3) / 4;

            int front_lft= lft + xLft;
            int front_top= top + yLft + yHgt - front_height;
            int front_bottom= front_top + front_height;
            int front_right= front_lft + front_width;

            int back_lft= lft + xLft + xWid - front_width;
            int back_top= top + yLft;
            int back_bottom= back_top + front_height;
            int back_right= back_lft + front_width;

            g2d.fillRect(front_lft, front_top, front_width, strokeSize);
            g2d.fillRect(front_lft, front_bottom - lw, front_width, lw);
            g2d.fillRect(front_lft, front_top, lw, front_height);
            g2d.fillRect(front_right - lw, front_top, lw, front_height);

            // The back window's bottom edge starts at the front window's right edge and its left
            // edge stops at the front window's top, so the part behind the front window is not
            // drawn.
            g2d.fillRect(back_lft, back_top, front_width, strokeSize);
            g2d.fillRect(front_lft + front_width, back_bottom - lw, back_lft - front_lft, lw);
            g2d.fillRect(back_lft, back_top, lw, front_top - back_top);
            g2d.fillRect(back_right - lw, back_top, lw, front_height);
        }
    }


    /**
     * Delegates to Drawing.drawUML over the image inset by one pixel, with a derived green fill
     * and the foreground color.
     */
    private void drawUml(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        Theme theme= Theme.getInstance();
        Drawing.drawUML(g2d, lft + 1, top + 1, cache.getWidth() - 1, cache.getHeight() - 1, innerSize(cache),
                theme.deriveColor(new Color(90, 255, 90)), theme.getNamedColor(Colors.FG),
                theme.isInherited() || (theme.isDarkBackground()));
    }


    /**
     * Marks a centered square one third of the image: MODIFICATION_WATCHED fills its lower-left
     * triangle and ACCESS_WATCHED its upper-right one, so both together fill the square.
     */
    private void drawWatchMarks(ImageCache2 cache, Graphics2D g2d, int lft, int top)
    {
        // For 16 by 16: side (16 + 2) / 3 = 6, offset (16 - 6) / 2 = 5, and the span is 16 - 10 -
        // 1 = 5, so the corners are 5.5 and 10.5.
        int xWid= (cache.getWidth() + 2) / 3;
        int yHgt= (cache.getHeight() + 2) / 3;

        int xLft= (cache.getWidth() - xWid) / 2;
        int yLft= (cache.getHeight() - yHgt) / 2;

        int xWid2= cache.getWidth() - xLft - xLft - 1;
        int yHgt2= cache.getHeight() - yLft - yLft - 1;

        // The half-pixel offset puts the 1-pixel stroke through pixel centers.
        float two= 0.50f;

        // Corners: points 0 and 4 top-left, 1 bottom-left, 2 bottom-right, 3 top-right.
        polyX[1]= lft + xLft + two;
        polyX[4]= polyX[1];

        polyX[0]= polyX[4];

        polyY[3]= top + yLft + two;
        polyY[4]= polyY[3];

        polyY[0]= polyY[4];

        polyX[3]= lft + xLft + xWid2 + two;
        polyX[2]= polyX[3];

        polyY[2]= top + yLft + yHgt2 + two;
        polyY[1]= polyY[2];

        g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        GeneralPath path;
        int i;

        if (flags.contains(IconFlag.MODIFICATION_WATCHED))
        {
            // Uses points 0 to 2, then closes back to 0 for the outline.
            int POINT_COUNT= 3;
            path= new GeneralPath();
            path.moveTo(polyX[0], polyY[0]);
            for (i= 1; i < POINT_COUNT; ++i)
            {
                path.lineTo(polyX[i], polyY[i]);
            }

            g2d.fill(path);
            path.lineTo(polyX[0], polyY[0]);

            g2d.draw(path);
        }

        if (flags.contains(IconFlag.ACCESS_WATCHED))
        {
            // Uses points 2 to 4, then closes back to 2 for the outline.
            int POINT_COUNT= 5;
            path= new GeneralPath();
            path.moveTo(polyX[2], polyY[2]);
            for (i= 3; i < POINT_COUNT; ++i)
            {
                path.lineTo(polyX[i], polyY[i]);
            }
            g2d.fill(path);
            path.lineTo(polyX[2], polyY[2]);
            g2d.draw(path);
        }
    }

    /**
     * Smaller side minus one; for a 16 by 16 image this is 15. It is the size argument given to
     * Drawing.getLineWidth and to the Drawing page, floppy and folder helpers.
     */
    private int innerSize(ImageCache2 cache)
    {
        return Math.min(cache.getWidth(), cache.getHeight()) - 1;
    }

    /**
     * Stores the new logical size and updates every device entry. With clearCache set, each image
     * is dropped without resizing the entry; otherwise the entry's pixel size becomes depth times
     * the new size, and the image is dropped only if that size changed.
     */
    private void resize(int wid, int hgt, boolean clearCache)
    {
        iconWidth= wid;
        iconHeight= hgt;

        Collection<ImageCache2> cacheValues= imageCache.values();
        for (ImageCache2 entry : cacheValues)
        {
            if (clearCache)
            {
                entry.setImage(null);
                // The continue skips the size update, so a dropped entry keeps its old pixel width
                // and height.
                continue;
            }

            int oldW= entry.getWidth();
            int oldH= entry.getHeight();

            entry.setWidth(entry.getDepth() * iconWidth);
            entry.setHeight(entry.getDepth() * iconHeight);

            // For example, at depth 2, going from 16 to 20 changes the pixel size from 32 to 40,
            // so the image is dropped; an unchanged size keeps it.
            if ((entry.getWidth() == oldW) && (entry.getHeight() == oldH))
            {
                continue;
            }

            entry.setImage(null);
        }
    }

    /**
     * Default color per kind when no explicit color is set. Most results come from
     * Theme.deriveColor of a fixed color or from a named theme color; any kind not listed falls
     * through to ICON_WHITE.
     */
    private static Color colorFor(IconKind2 kind)
    {
        Theme theme= Theme.getInstance();

        if (kind == IconKind2.FOLDER)
        {
            return theme.deriveColor(FOLDER_COLOR);
        }
        if (kind == IconKind2.DRIVE)
        {
            return theme.deriveColor(DRIVE_COLOR);
        }
        if (kind == IconKind2.FLOPPY)
        {
            return theme.deriveColor(FLOPPY_COLOR);
        }
        if (kind == IconKind2.COMPUTER)
        {
            return theme.deriveColor(DRIVE_COLOR);
        }
        if (kind == IconKind2.FILE)
        {
            // FILE gets null here, so resolveColor returns null for a file icon created without an
            // explicit color.
            return null;
        }
        if (kind == IconKind2.PROJECT)
        {
            return theme.deriveColor(PROJECT_COLOR);
        }
        if (kind == IconKind2.ACTIVE_PROJECT)
        {
            return theme.deriveColor(PROJECT_COLOR);
        }
        if (kind == IconKind2.UML)
        {
            return theme.deriveColor(UML_COLOR);
        }
        if (kind == IconKind2.CANVAS)
        {
            return Theme.getInstance().getNamedColor(Colors.WHITE);
        }
        if (kind == IconKind2.THREAD_GROUP)
        {
            return theme.getNamedColor(Colors.BG_BLUE);
        }
        if (kind == IconKind2.THREAD)
        {
            return theme.getNamedColor(Colors.BG_GREEN);
        }

        if (kind == IconKind2.STOPPED_THREAD)
        {
            return theme.getNamedColor(Colors.BG_RED);
        }

        return Theme.getInstance().getNamedColor(Colors.ICON_WHITE);
    }

    /**
     * An explicit color is adjusted through Theme.deriveColor each time; otherwise the per-kind
     * default is used. The result is not stored, so theme changes show up on the next render.
     */
    public Color resolveColor()
    {
        if (color != null)
        {
            return Theme.getInstance().deriveColor(color);
        }

        return colorFor(kind);
    }

    /**
     * Font family used for the glyph overlay, computed once when the class loads.
     */
    private static final String fontName= buildString(0x13, toKeyChars(""));

    /**
     * Returns the characters of the given string; a single-character string has that character
     * XORed with 122 first.
     */
    private static char[] toKeyChars(String convertee)
    {
        char[] keyChars= convertee.toCharArray();

        if (keyChars.length == 1)
            keyChars[0]^= 122 ;

        return keyChars;
    }

    /**
     * XORs each character in place with tag XOR a mask chosen by index modulo 7 from a fixed
     * cycle, so the mask sequence repeats every seven characters. The given array is changed in
     * place.
     */
    private static String buildString(int tag, char[] keyChars)
    {
        for (int i= 0; i < keyChars.length; ++i)
        {
            int mask= 32;
            switch (i % 7)
            {
                case 0:
                    mask= 117;
                    break;

                case 1:
                    mask= 81;
                    break;

                case 2:
                    mask= 32;
                    break;

                case 3:
                    mask= 52;
                    break;

                case 4:
                    mask= 8;
                    break;

                case 5:
                    mask= 52;
                    break;

                default:
                    mask= 122;
                    break;
            }
            keyChars[i]^= tag ^ mask;
        }
        // The result is interned, so equal strings share one instance.
        return new String(keyChars).intern();
    }

}
