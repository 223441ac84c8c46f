/*
 * Renders the images and custom cursors for the up, down, left, right and check states, plus
 * shadow and highlight arrow images, for one CursorSpec. The results are kept in fields and read
 * through static getters. The constructor calls build, which runs four builders. Each builder
 * recomputes the pixel unit from the spec's size, GraphicsConfiguration and flag, and the builders
 * write separate fields. Cursors are drawn into ARGB images sized by Toolkit.getBestCursorSize and
 * wrapped by ComponentUtil.createCursor with names from the labels table. When the toolkit reports
 * a zero cursor size, the cursor fields stay null, but the plain images are still created.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import solsavo.Colors;
import solsavo.Drawing;

class CursorImages extends RenderNode {
    /**
     * Cell count from CharCodec.unitSize; multiplied by the pixel unit it gives size, the width of
     * the up image.
     */
    private int unit;
    private int size;
    /**
     * Cell count from CharCodec.splitUnitSize, unrelated to the display scale that each builder
     * keeps in a local of the same name; extent is this count times the pixel unit and is the
     * width of the left, right and down images.
     */
    private int scale;
    private int extent;
    private Image upImage;
    private Image leftImage;
    private Image rightImage;
    private Image downImage;
    private Image shadowImage;
    private Image highlightImage;
    private Cursor leftCursor;
    private Cursor rightCursor;
    private Cursor upCursor;
    private Cursor downCursor;
    private Cursor checkCursor;

    /**
     * Passes null to RenderNode and builds everything eagerly, so every image field is set once
     * the constructor returns.
     */
    CursorImages(CursorSpec key) {
        super(null);
        build(key);
    }

    /**
     * Each builder unpacks the same spec fields and writes its own fields, so calling build again
     * overwrites every result.
     */
    public void build(CursorSpec key) {
        buildUpCursors(CursorSpec.getSize(key), CursorSpec.getColor(key), CursorSpec.getConfig(key), CursorSpec.getToolkit(key), CursorSpec.getFlag(key));
        buildSplitCursors(CursorSpec.getSize(key), CursorSpec.getColor(key), CursorSpec.getConfig(key), CursorSpec.getToolkit(key), CursorSpec.getFlag(key));
        buildCheckCursor(CursorSpec.getSize(key), CursorSpec.getColor(key), CursorSpec.getConfig(key), CursorSpec.getToolkit(key), CursorSpec.getFlag(key));
        buildCornerImages(CursorSpec.getSize(key), CursorSpec.getColor(key), CursorSpec.getConfig(key), CursorSpec.getToolkit(key), CursorSpec.getFlag(key));
    }

    private void buildUpCursors(int size, Color fontColor, GraphicsConfiguration gc, Toolkit toolkit, boolean flag) {
        // With flag set the display scale is ignored and the unit is the whole DPI value;
        // otherwise integer division drops any remainder, e.g. dpi 192 at scale 2 gives 96.
        int scale = flag ? 1 : ComponentUtil.getScale(gc);
        int dpi = ComponentUtil.getDpi(gc);
        int unit = dpi/scale;

        // The field unit holds the cell count and the local unit holds the pixel unit; e.g. a
        // unitSize of 3, a pixel unit of 4 and a spec size of 5 give a 12 by 20 image.
        this.unit = CharCodec.unitSize(size);
        this.size = this.unit*unit;
        int height = size*unit;

        this.upImage = gc.createCompatibleImage(this.size, height);
        // The inner drawing area leaves one line width on each side, so width and height2 are the
        // image sides minus twice the line width.
        int lineW = Drawing.getLineWidth(height);
        int lineW2 = 2*lineW;
        int width = this.size - lineW2;
        int height2 = height - lineW2;

        Graphics2D imageG = CharCodec.getImageGraphics(this.upImage, true);
        Theme theme = Theme.getInstance();
        CharCodec.fillCursor(imageG,
                             theme.getNamedColor(Colors.BG_GREEN),
                             fontColor,
                             this.size, height,
                             width, height2,
                             height,
                             true, false);
        imageG.dispose();
                             
        width = this.size - lineW2;
        height2 = height - lineW2;

        // Ask for a cursor about a quarter larger than the character height.
        int dim = (height*5 + 2)/4;
        // A character height of 20 asks for (100+2)/4 = 25 pixels; getBestCursorSize returns 0 by
        // 0 when custom cursors are unsupported, and the guard then leaves upCursor and downCursor
        // null.
        Dimension d = toolkit.getBestCursorSize(dim, dim);

        if ((d.height > 0) && (d.width > 0)) {
            BufferedImage cursorImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            // The glyph is fitted to the granted size by first clamping its height and deriving
            // the width with unitSize; if the width still overflows, the width is clamped and the
            // height re-derived with scaleUnit, so the width clamp wins when both sides overflow.
            if (height2 > d.height) {
                height2 = d.height;
                width = CharCodec.unitSize(height2);
            }
            if (width > d.width) {
                width = d.width;
                height2 = CharCodec.scaleUnit(width);
            }

            // h3 caps the full character height at twice the fitted glyph height, e.g. height 40
            // with height2 16 gives 32.
            int h3 = height;
            if (h3 > 2*height2) {
                h3 = 2*height2;
            }
            // Cursor images are antialiased everywhere except Windows, while upImage is always
            // drawn with antialiasing.
            boolean aa = !Platform.isWindows();
            imageG = CharCodec.getImageGraphics(cursorImage, aa);
            imageG.setColor(new Color(0f, 0f, 0f, 0f));
            imageG.fillRect(0, 0, d.width, d.height);
            CharCodec.fillCursor(imageG,
                                 theme.getNamedColor(Colors.BG_GREEN),
                                 fontColor,
                                 d.width, d.height,
                                 width, height2,
                                 h3,
                                 false, true);
            CharCodec.undrawCursor(imageG, d.width, d.height, height, h3);
            imageG.dispose();
            // The hotspot is the cursor's centre rounded up, so a 32-pixel and a 31-pixel side
            // both give 16.
            Point hotspot = new Point((d.width + 1)/2, (d.height + 1)/2);
            this.upCursor = ComponentUtil.createCursor(toolkit, cursorImage, dpi, hotspot,
                                                       labels[2]);


            imageG.dispose();
            // The down cursor repeats the same geometry with a white background instead of green,
            // drawn in a fresh ARGB image rather than the one handed to the up cursor.
            cursorImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            imageG = CharCodec.getImageGraphics(cursorImage, aa);
            imageG.setColor(new Color(0f, 0f, 0f, 0f));
            imageG.fillRect(0, 0, d.width, d.height);
            CharCodec.fillCursor(imageG,
                                 theme.getNamedColor(Colors.WHITE),
                                 fontColor,
                                 d.width, d.height,
                                 width, height2,
                                 h3,
                                 false, true);
            CharCodec.undrawCursor(imageG, d.width, d.height, height, h3);
            imageG.dispose();

            this.downCursor = ComponentUtil.createCursor(toolkit, cursorImage, dpi,
                                                         new Point((d.width + 1)/2, (d.height + 1)/2),
                                                         labels[4]);
        }
    }

    private void buildSplitCursors(int size, Color fontColor, GraphicsConfiguration gc, Toolkit toolkit, boolean flag) {
        int scale = flag ? 1 : ComponentUtil.getScale(gc);
        int dpi = ComponentUtil.getDpi(gc);
        int unit = dpi/scale;
        
        // extent is the pixel width of each split image, and width, the character height in
        // pixels, serves as each image's height.
        this.scale = CharCodec.splitUnitSize(size);
        this.extent = this.scale*unit;
        int width = size*unit;

        // All three images get the same size and red background; the strokes added at the end of
        // this method are what make them differ.
        this.leftImage = gc.createCompatibleImage(this.extent, width);
        this.rightImage = gc.createCompatibleImage(this.extent, width);
        this.downImage = gc.createCompatibleImage(this.extent, width);
        int lineW = Drawing.getLineWidth(width);
        int lineW2 = 2*lineW;
        int w3 = this.extent - lineW2;
        int h3 = width - lineW2;

        Theme theme = Theme.getInstance();
        Graphics2D imageG = CharCodec.getImageGraphics(this.leftImage, true);
        CharCodec.fillSplit(imageG,
                            theme.getNamedColor(Colors.BG_RED),
                            fontColor,
                            this.extent, width,
                            w3, h3,
                            width,
                            true, false);
        imageG.dispose();
        imageG = CharCodec.getImageGraphics(this.rightImage, true);
        CharCodec.fillSplit(imageG,
                            theme.getNamedColor(Colors.BG_RED),
                            fontColor,
                            this.extent, width,
                            w3, h3,
                            width,
                            true, false);
        imageG.dispose();
        imageG = CharCodec.getImageGraphics(this.downImage, true);
        CharCodec.fillSplit(imageG,
                            theme.getNamedColor(Colors.BG_RED),
                            fontColor,
                            this.extent, width,
                            w3, h3,
                            width,
                            true, false);
        imageG.dispose();

        // The split cursor glyph is square: its side starts as the inner width, is clamped to the
        // cursor height, and cursorH copies it.
        int cursorW = w3;
        int dim = (width*5 + 2)/4;
        Dimension d = toolkit.getBestCursorSize(dim, dim);

        if ((d.height > 0) && (d.width > 0)) {
            BufferedImage cursorImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            if (cursorW > d.width) {
                cursorW = d.height;
            }
            if (cursorW > d.height) {
                cursorW = d.height;
            }
            int cursorH = cursorW;
            boolean aa = !Platform.isWindows();
            imageG = CharCodec.getImageGraphics(cursorImage, aa);
            imageG.setColor(new Color(0f, 0f, 0f, 0f));
            imageG.fillRect(0, 0, d.width, d.height);
            // h2 caps the character height at twice the glyph side, as h3 does for the up cursors.
            int h2 = width;
            if (h2 > 2*cursorH) {
                h2 = 2*cursorH;
            }
            CharCodec.fillSplit(imageG,
                                theme.getNamedColor(Colors.BG_RED),
                                fontColor,
                                d.width, d.height,
                                cursorW, cursorH,
                                h2,
                                false, true);
            CharCodec.undrawCursor(imageG, d.width, d.height, width, h2);
            Point hotspot = new Point((d.width + 1)/2, (d.height + 1)/2);
            // The left cursor uses the red background and labels[0]; the right cursor below uses
            // white and labels[3].
            this.leftCursor = ComponentUtil.createCursor(toolkit, cursorImage, dpi, hotspot,
                                                         labels[0]);
            imageG.dispose();

            cursorImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            imageG = CharCodec.getImageGraphics(cursorImage, aa);
            imageG.setColor(new Color(0f, 0f, 0f, 0f));
            imageG.fillRect(0, 0, d.width, d.height);
            CharCodec.fillSplit(imageG,
                                theme.getNamedColor(Colors.WHITE),
                                fontColor,
                                d.width, d.height,
                                cursorW, cursorH,
                                h2,
                                false, true);
            CharCodec.undrawCursor(imageG, d.width, d.height, width, h2);
            this.rightCursor = ComponentUtil.createCursor(toolkit, cursorImage, dpi,
                                                          new Point((d.width + 1)/2, (d.height + 1)/2),
                                                          labels[3]);

            imageG.dispose();
        }

        float xCoords[] = new float[8];
        float yCoords[] = new float[8];

        // Builds a six-point diagonal band inside a lineW square centred in the image, with lineW
        // the smaller inner side and lineW2 the band thickness, about a sixth of it but at least
        // 1; with lineW 20 and the square at 0,0 the band is
        // (0,0),(3,0),(20,17),(20,20),(17,20),(0,3), running from top-left to bottom-right.
        lineW = Math.min(w3, h3);
        lineW2 = Math.max(1, (lineW + 3)/6);
        // Centring rounds up, e.g. extent 25 and lineW 20 give left = (25-20+1)/2 = 3.
        int left = (this.extent - lineW + 1)/2;
        int top = (width - lineW + 1)/2;
        xCoords[0] = left;
        yCoords[0] = top;
        xCoords[1] = xCoords[0] + lineW2;
        yCoords[1] = yCoords[0];
        xCoords[2] = xCoords[0] + lineW;
        yCoords[2] = yCoords[0] + lineW - lineW2;
        xCoords[3] = xCoords[2];
        yCoords[3] = yCoords[2] + lineW2;
        xCoords[4] = xCoords[3] - lineW2;
        yCoords[4] = yCoords[3];
        xCoords[5] = xCoords[0];
        yCoords[5] = yCoords[0] + lineW2;
        // Only the right image receives this first stroke.
        imageG = CharCodec.getImageGraphics(this.rightImage, true);
        GeneralPath path = new GeneralPath();
        path.moveTo(xCoords[0], yCoords[0]);
        for (int i = 1; i < 6; i++) {
            path.lineTo(xCoords[i], yCoords[i]);
        }

        imageG.setColor(theme.getNamedColor(Colors.FG));
        imageG.fill(path);

        // Second stroke: same x coordinates, y values rearranged.
        float f = yCoords[2];  yCoords[2] = yCoords[5];  yCoords[5] = f;
        // These assignments depend on their order: yCoords[0] takes the bottom edge before
        // yCoords[1] copies it, and yCoords[4] takes the top before yCoords[3] copies it; in the
        // example the band becomes (0,20),(3,20),(20,3),(20,0),(17,0),(0,17), the mirror stroke
        // from bottom-left to top-right.
        yCoords[0] = yCoords[4];  yCoords[4] = yCoords[1];  yCoords[1] = yCoords[0];
        yCoords[3] = yCoords[4];

        path.reset();
        path.moveTo(xCoords[0], yCoords[0]);
        for (int i = 1; i < 6; i++) {
            path.lineTo(xCoords[i], yCoords[i]);
        }

        Graphics2D downG = CharCodec.getImageGraphics(this.downImage, true);
        downG.setColor(theme.getNamedColor(Colors.FG));

        // The right image ends with both strokes crossing, the down image gets only the mirrored
        // stroke, and the left image keeps none.
        imageG.fill(path);
        downG.fill(path);
        imageG.dispose();
        downG.dispose();
    }

    private void buildCornerImages(int size, Color fontColor, GraphicsConfiguration gc,
                                   Toolkit toolkit, boolean flag) {
        int scale = flag ? 1 : ComponentUtil.getScale(gc);
        int dpi = ComponentUtil.getDpi(gc);
        // Uses the same pixel unit as the other builders, but the square image side is the spec
        // size times that unit, with no cell count.
        int width = size*(dpi/scale);

        int lineW = Drawing.getLineWidth(width);
        // Offsetting the outline by half a line width keeps the stroked left edge inside the
        // image.
        float offset = lineW/2.0f;

        // Seven points outline a right-pointing arrow: a shaft from xs[0] to xs[2] and a head from
        // xs[2] to the tip at (xs[4], ys[4]) at mid-height, half a pixel lower when lineW is odd.
        // ext is the head's half-height, and the shaft is inset by h2, about two thirds of ext,
        // from each head corner. With width 32 and line width 2 this gives ext 13, arms 30 and h2
        // 9, so x runs 1, 16, 29, the shaft spans y 12 to 20, and the head spans y 3 to 29.
        float xs[] = new float[7], ys[] = new float[7];

        int ext = (int)(width/2.0f - 1.42*lineW);
        int arms = (int)(width - .71*lineW);
        xs[0] = offset;
        xs[1] = xs[0];
        xs[2] = xs[0] + arms - lineW - ext;
        xs[3] = xs[2];
        xs[4] = xs[0] + arms - lineW;
        xs[5] = xs[2];
        xs[6] = xs[2];
        ys[4] = width/2 + (lineW & 1)/2.0f;
        ys[3] = ys[4] + ext;
        ys[5] = ys[4] - ext;
        int h2 = (ext*2 + 1)/3;
        ys[6] = ys[5] + h2;
        ys[0] = ys[6];
        ys[2] = ys[3] - h2;
        ys[1] = ys[2];
        ys[3] = ys[4] + ext;

        GeneralPath path = new GeneralPath();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < 7; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.closePath();

        // Antialiasing is used only for lines thicker than one pixel.
        boolean aa = lineW > 1;

        // The shadow and highlight images share the path and differ only in fill colour; both get
        // a black outline only when the theme is neither inherited nor dark.
        this.shadowImage = gc.createCompatibleImage(width, width, Transparency.TRANSLUCENT);
        Graphics2D imageG = CharCodec.getImageGraphics(this.shadowImage, aa);
        imageG.setColor(new Color(0f, 0f, 0f, 0f));
        imageG.fillRect(0, 0, width, width);

        Theme theme = Theme.getInstance();
        imageG.setColor(theme.getNamedColor(CharCodec.shadowColor));
        imageG.fill(path);
        if (!theme.isInherited() && !theme.isDarkBackground()) {
            imageG.setColor(theme.getNamedColor(Colors.BLACK));
            // Square caps, miter joins (join value 0) and a miter limit of 2.
            imageG.setStroke(new BasicStroke(lineW, BasicStroke.CAP_SQUARE, 0, 2f));
            imageG.draw(path);
        }
        imageG.dispose();

        this.highlightImage = gc.createCompatibleImage(width, width, Transparency.TRANSLUCENT);
        imageG = CharCodec.getImageGraphics(this.highlightImage, aa);
        imageG.setColor(new Color(0f, 0f, 0f, 0f));
        imageG.fillRect(0, 0, width, width);
        imageG.setColor(theme.getNamedColor(CharCodec.highlightColor));
        imageG.fill(path);
        if (!theme.isInherited() && !theme.isDarkBackground()) {
            imageG.setColor(theme.getNamedColor(Colors.BLACK));
            imageG.setStroke(new BasicStroke(lineW, BasicStroke.CAP_SQUARE, 0, 2f));
            imageG.draw(path);
        }
        imageG.dispose();
    }

    /**
     * Draws the same arrow geometry as buildCornerImages into a cursor, filled black and outlined
     * in white, with the hotspot at the arrow tip.
     */
    private void buildCheckCursor(int size, Color fontColor, GraphicsConfiguration gc, Toolkit toolkit, boolean flag) {
        int scale = flag ? 1 : ComponentUtil.getScale(gc);
        int dpi = ComponentUtil.getDpi(gc);
        int bigSize = size*(dpi/scale);
        Dimension d = toolkit.getBestCursorSize(bigSize, bigSize);
        if ((d.height > 0) && (d.width > 0)) {
            BufferedImage cursorImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D imageG = CharCodec.getImageGraphics(cursorImage, !Platform.isWindows());
            imageG.setColor(new Color(0f, 0f, 0f, 0f));
            imageG.fillRect(0, 0, d.width, d.height);
            // The arrow side is the smaller cursor dimension capped at the requested size, so a
            // larger best size does not enlarge the arrow; the size parameter is overwritten here.
            size = Math.min(Math.min(d.width, d.height), bigSize);

            int lineW = Drawing.getLineWidth(size);
            float offset = lineW/2.0f;
            int ext = (int)(size/2.0f - 1.42*lineW);
            int arms = (int)(size - .71*lineW);
            float xs[] = new float[7], ys[] = new float[7];
            // Centres the arrow horizontally in the cursor, rounding up, and places its tip on the
            // cursor's mid-height.
            xs[0] = (d.width - size + 1)/2 + offset;
            xs[1] = xs[0];
            xs[2] = xs[0] + arms - lineW - ext;
            xs[3] = xs[2];
            xs[4] = xs[0] + arms - lineW;
            xs[5] = xs[2];
            xs[6] = xs[2];
            ys[4] = d.height/2 + (lineW & 1)/2.0f;
            ys[3] = ys[4] + ext;
            ys[5] = ys[4] - ext;
            int h2 = (ext*2 + 1)/3;
            ys[6] = ys[5] + h2;
            ys[0] = ys[6];
            ys[2] = ys[3] - h2;
            ys[1] = ys[2];
            ys[3] = ys[4] + ext;

            GeneralPath path = new GeneralPath();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < 7; i++) {
                path.lineTo(xs[i], ys[i]);
            }

            // Filling the open path still fills the closed area, since fill closes open subpaths;
            // the outline is drawn after closePath so that the last edge is stroked too.
            imageG.setColor(Color.BLACK);
            imageG.fill(path);

            path.closePath();
            imageG.setColor(Color.WHITE);
            imageG.setStroke(new BasicStroke(lineW, BasicStroke.CAP_SQUARE, 0, 2f));
            imageG.draw(path);

            // The hotspot is the arrow tip truncated to whole pixels.
            this.checkCursor = ComponentUtil.createCursor(toolkit, cursorImage, dpi,
                                                          new Point((int)xs[4], (int)ys[4]),
                                                          labels[1]);
            imageG.dispose();
        }
    }

    static Image getUpImage(CursorImages cursorImages) {
        return cursorImages.upImage;
    }

    static int getUnit(CursorImages cursorImages) {
        return cursorImages.unit;
    }

    static int getSize(CursorImages cursorImages) {
        return cursorImages.size;
    }

    static Image getLeftImage(CursorImages cursorImages) {
        return cursorImages.leftImage;
    }

    static int getScale(CursorImages cursorImages) {
        return cursorImages.scale;
    }

    static int getExtent(CursorImages cursorImages) {
        return cursorImages.extent;
    }

    static Image getRightImage(CursorImages cursorImages) {
        return cursorImages.rightImage;
    }

    static Image getDownImage(CursorImages cursorImages) {
        return cursorImages.downImage;
    }

    static Image getShadowImage(CursorImages cursorImages) {
        return cursorImages.shadowImage;
    }

    static Image getHighlightImage(CursorImages cursorImages) {
        return cursorImages.highlightImage;
    }

    /**
     * Each cursor getter returns null when the toolkit reported a zero size for that cursor.
     */
    static Cursor getUpCursor(CursorImages cursorImages) {
        return cursorImages.upCursor;
    }

    static Cursor getLeftCursor(CursorImages cursorImages) {
        return cursorImages.leftCursor;
    }

    static Cursor getDownCursor(CursorImages cursorImages) {
        return cursorImages.downCursor;
    }

    static Cursor getRightCursor(CursorImages cursorImages) {
        return cursorImages.rightCursor;
    }

    static Cursor getCheckCursor(CursorImages cursorImages) {
        return cursorImages.checkCursor;
    }

    /**
     * Returns the string's characters as a new array; a one-character string first has its
     * character XORed with 6, so xorDecode receives it pre-masked.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each character in place with the key combined with a mask picked by position mod 7,
     * e.g. positions 0 and 7 use key ^ 18 and positions 1 and 8 use key ^ 73; the caller's array
     * is altered, and the result is interned.
     */
    private static String xorDecode(final int key, final char[] decodeChars) {
        for (int i = 0, n = decodeChars.length; i < n; i++) {
            decodeChars[i] ^= (key ^ (i % 7 == 0 ? 18 : i % 7 == 1 ? 73 : i % 7 == 2 ? 32 : i % 7 == 3 ? 90 : i % 7 == 4 ? 21 : i % 7 == 5 ? 7 : 6));
        }
        return new String(decodeChars).intern();
    }

    /**
     * Cursor names by index, written once by the static block: 0 left, 1 check, 2 up, 3 right, 4
     * down.
     */
    private static final String[] labels = new String[5];

    // Fills the label table from the encoded string data.
    static {
        // Pre-filling ensures no slot is null even if fewer than five names are read.
        java.util.Arrays.fill(labels, "");
        String s = "";
        int len = s.length();
        // Segments in s are length-prefixed, except the first, whose length is preset in c; off
        // starts at -1 because each read first steps past a length character.
        int off = -1;
        int c = 10;
        int k = 0;
        outer:
        while (len > 0) {
            // Segments of the first string decode with key 92, and those of the second with key
            // 77.
            int key = 92;

            off++;
            String chars = s.substring(off, off + c);
            int mode = -1;
            while (true) {
                // mode -1 reads the first string and mode 0 the second; k advances once per name,
                // so names fill labels in read order.
                String name = xorDecode(key, toXorChars(chars));
                switch (mode) {
                case 0:
                    labels[k++] = name;
                    off += c;
                    // When the second string runs out, the whole loop ends.
                    if (off < len) {
                        c = s.charAt(off);
                        break;
                    }
                    break outer;
                default:
                    labels[k++] = name;
                    off += c;
                    // While data remains, the character at off gives the next segment's length.
                    if (off < len) {
                        c = s.charAt(off);
                        continue outer;
                    }
                    // Once the first string is exhausted, s switches to the second string with its
                    // first length preset to 13 and off reset, then falls through to read it under
                    // key 77.
                    s = "";
                    len = s.length();
                    c = 13;
                    off = -1;
                    break;
                }
                key = 77;
                off++;
                chars = s.substring(off, off + c);
                mode = 0;
            }
        }
    }
}
