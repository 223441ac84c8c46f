/*
 * Collects static painting code for icons. getColor and the palette getters read
 * Theme.getInstance() on each call, so colours follow the theme current at paint time. The
 * line-width helpers scale strokes to the icon size, and each draw method builds its shape in the
 * square or rectangle it is given and passes it to fillShape. fillShape fills the shape, then
 * strokes an outline one line width wide centred on the edge; this is why most shapes are pulled
 * in by half a line width. Methods that set colour, font or stroke themselves restore them before
 * returning.
 */
package solsavo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import unnamed.Theme;

/**
 * Painting helpers shared by the icons and the viewers: the theme colours, line widths that grow
 * with the icon size, and vector drawings of the common symbols (arrows, pages, folders ...).
 *
 * <p>The symbols are filled with the paint passed in. On a plain light theme they get an outline
 * in the theme's black; where the caller passes the high style (dark or high contrast) they are
 * drawn flat, without it. The graphics' paint and stroke are left as they were.
 */
public class Drawing {
    private Drawing() {
    }

    /**
     * Looks the colour up by name in the current theme on each call; Drawing caches nothing
     * itself.
     */
    public static Color getColor(Colors color) {
        return Theme.getInstance().getNamedColor(color);
    }

    public static Color getObjColor(int index) {
        return getObjColor(index, false);
    }

    /**
     * faded asks the theme's palette for its faded variant of the same slot; index is passed on as
     * given.
     */
    public static Color getObjColor(int index, boolean faded) {
        return Theme.getInstance().getPaletteColor(index, faded);
    }

    public static Color convertForTheme(Color color) {
        return Theme.getInstance().deriveColor(color);
    }

    /**
     * True when the theme is inherited or has a dark background; drawBug makes the same test from
     * its inherited and darkBg parameters to choose its highStyle.
     */
    public static boolean getNoOutline() {
        Theme theme = Theme.getInstance();
        return theme.isInherited() || theme.isDarkBackground();
    }

    /**
     * Rounds size/16, at least 1: size 16 gives 20/16 = 1, size 28 gives 2, size 48 gives 52/16 =
     * 3. Sizes under 12 give 0 before the floor of 1 applies.
     */
    public static int getLineWidth(int size) {
        return Math.max(1, (size + 4) / 16);
    }

    /**
     * Roughly size/8 rounded, at least 2: size 32 gives 36/8 = 4. It is not always twice
     * getLineWidth; size 24 gives 1 there but 28/8 = 3 here.
     */
    public static int getDoubleLineWidth(int size) {
        return Math.max(2, (size + 4) / 8);
    }

    /**
     * About 3·size/16 rounded, at least 3: size 32 gives 104/16 = 6, size 16 gives 56/16 = 3.
     */
    public static int getTripleLineWidth(int size) {
        return Math.max(3, (size * 3 + 8) / 16);
    }

    /**
     * Four fifths of the height; the +2 before dividing by 5 rounds up fractions of 0.6 and above,
     * so height 16 gives 66/5 = 13.
     */
    public static int getPageWidth(int height) {
        int width = (height * 4 + 2) / 5;
        // Width grows by one when height − width is odd, so drawPage's centred offset (height −
        // width)/2 splits the spare room evenly: height 16 goes from 13 to 14 because 3 is odd,
        // while height 20 gives 16 and stays.
        if (((height - width) & 1) != 0) {
            width++;
        }
        return width;
    }

    /**
     * Appends the segments of an iterator to a path. With connect set, a leading move joins the
     * path's last point by a line instead.
     */
    public static void appendPath(GeneralPath path, PathIterator it, boolean connect) {
        // Six slots hold the most coordinates any segment returns, the three points of a cubic.
        float[] c = new float[6];
        boolean first = true;
        // The iterator's winding rule replaces the path's own for the whole path, earlier segments
        // included.
        path.setWindingRule(it.getWindingRule());
        for (; !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    // Only the iterator's very first segment can be joined, and only when the path
                    // already has a current point; on an empty path lineTo would throw
                    // IllegalPathStateException, so the move is kept.
                    if (first && connect && path.getCurrentPoint() != null) {
                        path.lineTo(c[0], c[1]);
                    } else {
                        path.moveTo(c[0], c[1]);
                    }
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    path.quadTo(c[0], c[1], c[2], c[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                    break;
                // The one remaining segment type is SEG_CLOSE.
                default:
                    path.closePath();
                    break;
            }
            first = false;
        }
    }

    /**
     * Returns the font, resized so that the visual bounds of the text fit the height and width.
     */
    public static Font scaleFontToFit(Font font, String text, double height, double width, Graphics2D g) {
        FontRenderContext frc = g.getFontRenderContext();
        // Measures the text once at 100 points; glyph bounds grow roughly in proportion to size,
        // so the fitted size is 100 times the ratio of target to measured extent.
        Font probe = font.deriveFont(100f);
        Rectangle2D bounds = probe.createGlyphVector(frc, text).getVisualBounds();
        double textHeight = bounds.getHeight();
        double textWidth = bounds.getWidth();
        // Text with no visible ink, such as an empty or all-blank string, has zero visual height,
        // so the line's ascent plus descent is used instead.
        if (textHeight <= 0) {
            LineMetrics metrics = probe.getLineMetrics(text, frc);
            textHeight = metrics.getAscent() + metrics.getDescent();
        }
        // Height always limits the scale; width limits it only when the text has some. Example: at
        // 100 points the text is 70 high and 300 wide; fitting 14 by 45 gives min(0.2, 0.15) =
        // 0.15, so 15 points.
        double scale = height / textHeight;
        if (textWidth > 0) {
            scale = Math.min(scale, width / textWidth);
        }
        // The size does not drop below 1 point, even for a zero or negative target.
        return font.deriveFont((float) Math.max(1.0, 100 * scale));
    }

    public static Font scaleFontToFit(String name, int style, String text, double height, double width,
                                      Graphics2D g) {
        // The 12-point size is only a base; the returned font gets the fitted size.
        return scaleFontToFit(new Font(name, style, 12), text, height, width, g);
    }

    /**
     * The length of the arrow that drawArrow draws with the same arguments.
     */
    public static int getArrowLength(int extent, int size, float headRatio, float indent, boolean highStyle) {
        // Head length is half the head width, extent × headRatio. The shaft adds indent head
        // lengths, and outside high style one line width is added for the outline. Example: extent
        // 16, headRatio 0.75, indent 1, size 16 gives a head 6 long and round(12) + 1 = 13.
        float headLength = extent * headRatio / 2;
        int length = Math.round(headLength * (1 + indent)) + (highStyle ? 0 : getLineWidth(size));
        // Capped so the length does not exceed extent.
        return Math.min(extent, length);
    }

    /**
     * Draws a straight arrow centred in the square of side extent at (x, y). It points right, or
     * down when vertical; reversed turns it round. The head is headRatio times the extent wide, and
     * the shaft behind it indent times the head's length long, as far as the square allows.
     */
    public static void drawArrow(Graphics2D g, int x, int y, int extent, int size, Paint paint,
                                 boolean vertical, boolean reversed, float headRatio, float indent,
                                 boolean highStyle) {
        int lw = getLineWidth(size);
        // In the outlined style each edge is pulled in by half a line width, since fillShape's
        // outline is centred on the edge; in high style there is no outline to make room for.
        float inset = highStyle ? 0 : lw / 2f;
        float headWidth = extent * headRatio;
        float headLength = headWidth / 2;
        // The shaft is a third of the head's width but at least three line widths, or one in high
        // style.
        float shaftWidth = Math.max(lw * (highStyle ? 1 : 3), headWidth / 3);
        // Same length getArrowLength reports, centred along the axis. With its example: length 13,
        // start 1.5, end 14.5, mid 8, and a head 12 wide and 6 long.
        float length = getArrowLength(extent, size, headRatio, indent, highStyle);
        float start = (extent - length) / 2f;
        float end = start + length;
        float mid = extent / 2f;
        // The head's base sits headLength before the tip but not behind the shaft's start, so a
        // short arrow becomes a bare triangle instead of a polygon that crosses itself; in the
        // example base = max(2, 8.5) = 8.5.
        float base = Math.max(start + inset, end - headLength);

        // Seven corners in local coordinates, u along the arrow and v across it: tail top, shaft
        // top at the head, head top, tip, head bottom, shaft bottom, tail bottom.
        float[][] points = {
            {start + inset, mid - shaftWidth / 2},
            {base, mid - shaftWidth / 2},
            {base, mid - headWidth / 2 + inset},
            {end - inset, mid},
            {base, mid + headWidth / 2 - inset},
            {base, mid + shaftWidth / 2},
            {start + inset, mid + shaftWidth / 2}};
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < points.length; i++) {
            // reversed mirrors u inside the square, so the tip lands near x or y instead of the
            // far side; vertical then maps u and v onto the swapped screen axes.
            float u = reversed ? extent - points[i][0] : points[i][0];
            float v = points[i][1];
            float px = x + (vertical ? v : u);
            float py = y + (vertical ? u : v);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.closePath();
        fillShape(g, path, paint, lw, highStyle);
    }

    /**
     * Draws an arrow whose shaft rises from the bottom of the square and bends round to point
     * right at the top. mirrored turns it to point left, flipped starts it from the top, vertical
     * swaps the axes. bend is the share of the room given to the curve, indent the share of the
     * straight part the shaft fills.
     */
    public static void drawCurvedArrow(Graphics2D g, int x, int y, int extent, int size, Paint paint,
                                       boolean vertical, boolean mirrored, boolean flipped, float headRatio,
                                       float indent, float bend, boolean highStyle) {
        int lw = getLineWidth(size);
        float inset = highStyle ? 0 : lw / 2f;
        // headRatio above 1 is clipped so the head is at most as wide as the square.
        float headWidth = Math.min(extent, extent * headRatio);
        float headLength = headWidth / 2;
        float shaftWidth = Math.max(lw * (highStyle ? 1 : 3), headWidth / 3);
        // The shaft's centre line runs half a head width down, so the head's top edge touches the
        // square's top; axisX puts the rising shaft's outer edge one inset from the left.
        float axisY = headWidth / 2;
        float axisX = shaftWidth / 2 + inset;
        float headBase = extent - headLength;
        // room is the largest bend radius that still fits before the head horizontally and above
        // the bottom inset vertically; bend, clamped to 0..1, picks a share of it. Example: extent
        // 16, headRatio 0.75, size 16 give a head 12 by 6, shaft 4, axisY 6, axisX 2.5, headBase
        // 10 and room min(7.5, 9.5) = 7.5; bend 0.5 gives radius 3.75.
        float room = Math.max(0, Math.min(headBase - axisX, extent - inset - axisY));
        float radius = room * Math.max(0, Math.min(1, bend));
        float straight = extent - inset - axisY - radius;
        // indent 0 starts the shaft where the curve begins and indent 1 runs it to the bottom
        // inset; in the example straight is 5.75 and indent 1 gives startY 15.5.
        float startY = axisY + radius + straight * Math.max(0, Math.min(1, indent));

        Path2D.Float shaft = new Path2D.Float();
        shaft.moveTo(axisX, startY);
        shaft.lineTo(axisX, axisY + radius);
        shaft.quadTo(axisX, axisY, axisX + radius, axisY);
        // The shaft runs half a unit into the head, so the two areas overlap and join instead of
        // merely touching.
        shaft.lineTo(headBase + 0.5f, axisY);
        // Butt caps end the shaft square at the tail; round joins smooth the corners where the
        // curve meets the straight parts.
        Area area = new Area(new BasicStroke(shaftWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND)
            .createStrokedShape(shaft));
        Path2D.Float head = new Path2D.Float();
        head.moveTo(headBase, axisY - headWidth / 2 + inset);
        head.lineTo(extent - inset, axisY);
        head.lineTo(headBase, axisY + headWidth / 2 - inset);
        head.closePath();
        area.add(new Area(head));

        // Each concatenate acts before the transforms already in t, so a point is flipped first,
        // then mirrored, then has its axes swapped, and is translated to (x, y) last. Flip and
        // mirror each map the extent square onto itself.
        AffineTransform t = AffineTransform.getTranslateInstance(x, y);
        if (vertical) {
            t.concatenate(new AffineTransform(0, 1, 1, 0, 0, 0));
        }
        if (mirrored) {
            t.concatenate(new AffineTransform(-1, 0, 0, 1, extent, 0));
        }
        if (flipped) {
            t.concatenate(new AffineTransform(1, 0, 0, -1, 0, extent));
        }
        fillShape(g, area.createTransformedArea(t), paint, lw, highStyle);
    }

    /**
     * Draws a vertical arrow in the current paint from y0 to y1, the head at y1.
     */
    public static void drawVertArrow(Graphics2D g, double x, double y0, double y1, int width) {
        // The head's half-width is 1.5 shaft widths and its length 1.5 times that, but no more
        // than the whole arrow, so a short arrow is only a head. Example: width 2, y0 0, y1 20
        // give headHalf 3, headLength 4.5 and base 15.5.
        double headHalf = width * 1.5;
        double headLength = Math.min(Math.abs(y1 - y0), headHalf * 1.5);
        // dir lets y1 lie above y0 for an upward arrow.
        double dir = y1 >= y0 ? 1 : -1;
        double base = y1 - dir * headLength;
        Path2D.Double path = new Path2D.Double();
        path.moveTo(x - width / 2.0, y0);
        path.lineTo(x - width / 2.0, base);
        path.lineTo(x - headHalf, base);
        path.lineTo(x, y1);
        path.lineTo(x + headHalf, base);
        path.lineTo(x + width / 2.0, base);
        path.lineTo(x + width / 2.0, y0);
        path.closePath();
        // Filled in whatever paint the graphics already has, without an outline.
        g.fill(path);
    }

    /**
     * Draws a diagonal cross in the square of side extent; scale widens its bars.
     */
    public static void drawCross(Graphics2D g, int x, int y, int extent, int size, Paint paint, float scale,
                                 boolean highStyle) {
        int lw = getLineWidth(size);
        float inset = highStyle ? 0 : lw / 2f;
        // Bars are a fifth of the extent times scale, at least two line widths: extent 16 and
        // scale 1 give 3.2.
        float bar = Math.max(lw * 2, extent * 0.2f * scale);
        Path2D.Float diagonals = new Path2D.Float();
        diagonals.moveTo(x, y);
        diagonals.lineTo(x + extent, y + extent);
        diagonals.moveTo(x + extent, y);
        diagonals.lineTo(x, y + extent);
        // Square caps push the stroked bars past the square's corners; intersecting with the
        // square, inset for the outline, trims them flush to its edges.
        Area area = new Area(new BasicStroke(bar, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER)
            .createStrokedShape(diagonals));
        area.intersect(new Area(new Rectangle2D.Float(x + inset, y + inset, extent - 2 * inset,
            extent - 2 * inset)));
        fillShape(g, area, paint, lw, highStyle);
    }

    /**
     * Draws a check mark in the square of side extent.
     */
    public static void drawCheck(Graphics2D g, int x, int y, int extent, int size, Paint paint,
                                 boolean highStyle) {
        int lw = getLineWidth(size);
        // Bar thickness is a sixth of the extent, at least two line widths.
        float bar = Math.max(lw * 2, extent / 6f);
        Path2D.Float tick = new Path2D.Float();
        // Each end stays half a bar plus a line width from the edges, so the stroke and its
        // outline fit in the square; the elbow sits 40 % across, near the bottom.
        tick.moveTo(x + bar / 2 + lw, y + extent * 0.55f);
        tick.lineTo(x + extent * 0.4f, y + extent - bar / 2 - lw);
        tick.lineTo(x + extent - bar / 2 - lw, y + bar / 2 + lw);
        // Stroking turns the open polyline into a closed shape that fillShape can fill and
        // outline; butt caps end it square.
        Shape shape = new BasicStroke(bar, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER).createStrokedShape(tick);
        fillShape(g, shape, paint, lw, highStyle);
    }

    /**
     * Draws a page of the given height, getPageWidth(height) wide, at (x, y), or centred in the
     * square of side height. foldCorner folds the top right (1) or top left (-1) corner; 0 leaves
     * the page square. Returns the area for text and the whole inside of the page.
     */
    public static Rectangle[] drawPage(Graphics2D g, int x, int y, int height, int size, Paint paint,
                                       boolean centered, int foldCorner, boolean highStyle) {
        int lw = getLineWidth(size);
        int width = getPageWidth(height);
        int left = centered ? x + (height - width) / 2 : x;
        // The fold's leg is a third of the page width, at least two line widths. Only a negative
        // foldCorner folds the left corner; any positive value folds the right.
        int fold = foldCorner == 0 ? 0 : Math.max(lw * 2, width / 3);
        // Unlike the arrows, the page keeps the half-line inset in high style too, so it has the
        // same size in both styles.
        float inset = lw / 2f;
        float l = left + inset;
        float t = y + inset;
        float r = left + width - inset;
        float b = y + height - inset;

        GeneralPath page = new GeneralPath();
        // The path cuts the chosen corner with a diagonal fold wide and fold high.
        if (foldCorner < 0) {
            page.moveTo(l + fold, t);
            page.lineTo(r, t);
            page.lineTo(r, b);
            page.lineTo(l, b);
            page.lineTo(l, t + fold);
        } else {
            page.moveTo(l, t);
            page.lineTo(r - fold, t);
            page.lineTo(r, t + fold);
            page.lineTo(r, b);
            page.lineTo(l, b);
        }
        page.closePath();
        fillShape(g, page, paint, lw, highStyle);

        // The ear is two lines meeting at the fold's inner corner. It is drawn in high style too,
        // in grey there instead of the theme's black.
        if (fold > 0) {
            Paint oldPaint = g.getPaint();
            Stroke oldStroke = g.getStroke();
            GeneralPath ear = new GeneralPath();
            float edge = foldCorner < 0 ? l : r;
            float corner = foldCorner < 0 ? l + fold : r - fold;
            ear.moveTo(corner, t);
            ear.lineTo(corner, t + fold);
            ear.lineTo(edge, t + fold);
            g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.setPaint(highStyle ? getColor(Colors.GRAY) : getColor(Colors.BLACK));
            g.draw(ear);
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }

        // inside lies one line width within the page edges. text has one more line width of margin
        // at the sides, starts below the fold (or one line width down when there is none) and
        // stops two line widths above the bottom. Example: height 16, size 16, centred at (0, 0)
        // give width 14, left 1, fold 4, inside (2, 1, 12, 14) and text (3, 5, 10, 9).
        Rectangle inside = new Rectangle(left + lw, y + lw, width - 2 * lw, height - 2 * lw);
        int top = y + lw + Math.max(fold, lw);
        Rectangle text = new Rectangle(inside.x + lw, top, Math.max(0, inside.width - 2 * lw),
            Math.max(0, y + height - 2 * lw - top));
        // Element 0 is the text area and element 1 the inside, the order the page methods below
        // rely on.
        return new Rectangle[] {text, inside};
    }

    /**
     * Draws a page (see drawPage) with lines of text in lineColor.
     */
    public static void drawLinedPage(Graphics2D g, int x, int y, int height, int size, Paint paint,
                                     boolean centered, Color lineColor, int foldCorner, boolean highStyle) {
        Rectangle[] areas = drawPage(g, x, y, height, size, paint, centered, foldCorner, highStyle);
        // skip 0 makes the third, sixth, ... lines short.
        paintLines(g, areas[0], getLineWidth(size), lineColor, 0, false);
    }

    /**
     * Draws a page with lines of text and a column of line numbers in numberColor; with
     * numbersOff the column is grey.
     */
    public static void drawNumberedPage(Graphics2D g, int x, int y, int height, int size, Paint paint,
                                        boolean centered, Color numberColor, int foldCorner,
                                        boolean highStyle, boolean numbersOff) {
        Rectangle[] areas = drawPage(g, x, y, height, size, paint, centered, foldCorner, highStyle);
        int lw = getLineWidth(size);
        Rectangle text = areas[0];
        // The number column takes a quarter of the text width, at least one line width.
        int column = Math.max(lw, text.width / 4);
        Color oldColor = g.getColor();
        g.setColor(numbersOff ? getColor(Colors.GRAY) : numberColor);
        // Rows step by two line widths as in paintLines, so each number stub sits beside a text
        // line; the loop stops before a bar would pass the text area's bottom.
        for (int row = text.y; row + lw <= text.y + text.height; row += 2 * lw) {
            g.fillRect(text.x, row, column, lw);
        }
        g.setColor(oldColor);
        // The text lines start one line width right of the column and are drawn in the theme grey,
        // not numberColor.
        Rectangle rest = new Rectangle(text.x + column + lw, text.y, Math.max(0, text.width - column - lw),
            text.height);
        paintLines(g, rest, lw, getColor(Colors.GRAY), 0, false);
    }

    /**
     * Draws a page whose text is hidden: grey dashed lines, struck through in lineColor, the
     * stroke backed by the accent colour where one is given.
     */
    public static void drawHiddenLinedPage(Graphics2D g, int x, int y, int height, int size, Paint paint,
                                           Color accent, Color lineColor, boolean centered, Color grayColor,
                                           int foldCorner, boolean highStyle) {
        Rectangle[] areas = drawPage(g, x, y, height, size, paint, centered, foldCorner, highStyle);
        int lw = getLineWidth(size);
        Rectangle text = areas[0];
        paintLines(g, text, lw, grayColor, 0, true);
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        // The strike runs from the text area's bottom left to its top right.
        Line2D.Float strike = new Line2D.Float(text.x, text.y + text.height, text.x + text.width, text.y);
        // The accent is stroked three line widths wide first and the thin line is drawn over it,
        // so the accent shows as a border one line width wide on each side.
        if (accent != null) {
            g.setStroke(new BasicStroke(lw * 3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setPaint(accent);
            g.draw(strike);
        }
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setPaint(lineColor);
        g.draw(strike);
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Draws a folder, extent wide and three quarters of it high, at the top of the square or, if
     * centered, in its middle. The back is painted with edgePaint (or the fill when null); an
     * open folder shows its front flap tilted. Returns the bounds of the front.
     */
    public static Rectangle drawFolder(Graphics2D g, int x, int y, int extent, int size, Paint fillPaint,
                                       Paint edgePaint, boolean open, boolean centered, boolean highStyle) {
        int lw = getLineWidth(size);
        // Height is three quarters of extent, rounded: extent 16 gives 50/4 = 12.
        int height = (extent * 3 + 2) / 4;
        // Uncentred, the folder sits on the square's bottom edge; centred, the spare room is
        // split, so extent 16 puts top at y + 4 or at y + 2.
        int top = centered ? y + (extent - height) / 2 : y + extent - height;
        // tab is both the height of the tab's step and the run of its slope, a sixth of the height
        // but at least two line widths; the slope starts two fifths across.
        int tab = Math.max(lw * 2, height / 6);
        float inset = lw / 2f;
        float l = x + inset;
        float r = x + extent - inset;
        float t = top + inset;
        float b = top + height - inset;

        GeneralPath back = new GeneralPath();
        back.moveTo(l, t);
        back.lineTo(x + extent * 2 / 5f, t);
        back.lineTo(x + extent * 2 / 5f + tab, t + tab);
        back.lineTo(r, t + tab);
        back.lineTo(r, b);
        back.lineTo(l, b);
        back.closePath();
        // The back is filled first so the front covers its lower part; edgePaint lets the back
        // differ from the front.
        fillShape(g, back, edgePaint != null ? edgePaint : fillPaint, lw, highStyle);

        // The front starts two tab heights below the top, so a strip of the back shows above it.
        int frontTop = top + tab * 2;
        GeneralPath front = new GeneralPath();
        if (open) {
            // An open front becomes a parallelogram: its top edge is shifted right by lean, a
            // sixth of extent but at least a line width, and its bottom edge ends lean short of
            // the right side.
            int lean = Math.max(lw, extent / 6);
            front.moveTo(l + lean, frontTop + inset);
            front.lineTo(r, frontTop + inset);
            front.lineTo(r - lean, b);
            front.lineTo(l, b);
        } else {
            front.moveTo(l, frontTop + inset);
            front.lineTo(r, frontTop + inset);
            front.lineTo(r, b);
            front.lineTo(l, b);
        }
        front.closePath();
        fillShape(g, front, fillPaint, lw, highStyle);
        // The returned rectangle is the closed front less one line width all round, even when the
        // front is open. Example: extent 16, size 16, y 0, uncentred give top 4, frontTop 8 and
        // bounds (x + 1, 9, 14, 6).
        return new Rectangle(x + lw, frontTop + lw, extent - 2 * lw, top + height - lw - frontTop - lw);
    }

    /**
     * Draws a folder (see drawFolder) with a label on its front in textColor.
     */
    public static Rectangle drawTextFolder(Graphics2D g, int x, int y, int extent, int size, Paint fillPaint,
                                           Paint edgePaint, Color textColor, boolean open, boolean centered,
                                           String label, boolean highStyle) {
        Rectangle front = drawFolder(g, x, y, extent, size, fillPaint, edgePaint, open, centered, highStyle);
        int margin = getLineWidth(size);
        // label must not be null. An empty label, or a front with no room left after a line width
        // of margin on each side, gets no text.
        if (label.isEmpty() || front.width <= 2 * margin || front.height <= 2 * margin) {
            return front;
        }
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        // The bold label is sized to the front less the margins, by whichever of height or width
        // is tighter.
        Font font = scaleFontToFit(oldFont.deriveFont(Font.BOLD), label, front.height - 2 * margin,
            front.width - 2 * margin, g);
        Rectangle2D bounds = font.createGlyphVector(g.getFontRenderContext(), label).getVisualBounds();
        g.setFont(font);
        g.setColor(textColor);
        // drawString places the baseline at y, so subtracting the visual bounds' x and y offsets
        // centres the ink itself in the front rather than the text's origin.
        g.drawString(label, (float) (front.x + (front.width - bounds.getWidth()) / 2 - bounds.getX()),
            (float) (front.y + (front.height - bounds.getHeight()) / 2 - bounds.getY()));
        g.setFont(oldFont);
        g.setColor(oldColor);
        return front;
    }

    /**
     * Draws a floppy disk: the body in the shadow paint, the metal shutter in the highlight paint
     * and the paper label in labelColor.
     */
    public static void drawFloppy(Graphics2D g, int x, int y, int extent, int size, Paint highlightPaint,
                                  Paint shadowPaint, Color labelColor, boolean highStyle) {
        int lw = getLineWidth(size);
        float inset = lw / 2f;
        // cut is the size of the clipped top-right corner, an eighth of the extent but at least
        // two line widths.
        float cut = Math.max(lw * 2, extent / 8f);
        GeneralPath body = new GeneralPath();
        body.moveTo(x + inset, y + inset);
        body.lineTo(x + extent - inset - cut, y + inset);
        body.lineTo(x + extent - inset, y + inset + cut);
        body.lineTo(x + extent - inset, y + extent - inset);
        body.lineTo(x + inset, y + extent - inset);
        body.closePath();
        // Body, shutter and label are filled in that order, each with its own outline, so later
        // parts cover the body's fill but keep their edges.
        fillShape(g, body, shadowPaint, lw, highStyle);

        // The shutter is half as wide as the disk, centred, and reaches 30 % of the extent down
        // from the top inset.
        float shutterWidth = extent * 0.5f;
        Rectangle2D.Float shutter = new Rectangle2D.Float(x + (extent - shutterWidth) / 2, y + inset,
            shutterWidth, extent * 0.3f);
        fillShape(g, shutter, highlightPaint, lw, highStyle);

        // The paper label fills the lower half, inset at the sides by an eighth of the extent or
        // two line widths, whichever is larger.
        float labelInset = Math.max(lw * 2, extent / 8f);
        Rectangle2D.Float paper = new Rectangle2D.Float(x + labelInset, y + extent * 0.5f,
            extent - 2 * labelInset, extent * 0.5f - inset);
        fillShape(g, paper, labelColor, lw, highStyle);
    }

    /**
     * Draws a printer with a sheet coming out of it: the printer in bodyPaint with its slot in
     * dimColor, the lines on the sheet in textColor.
     */
    public static void drawSpool(Graphics2D g, int x, int y, int width, int height, int size, Paint bodyPaint,
                                 Color dimColor, Color textColor) {
        int lw = getLineWidth(size);
        float inset = lw / 2f;
        // Drawn in the largest centred square of the rectangle; the printer body starts 45 % of
        // the way down.
        int side = Math.min(width, height);
        float left = x + (width - side) / 2f;
        float top = y + (height - side) / 2f;
        float bodyTop = top + side * 0.45f;

        // The sheet is filled in ICON_WHITE before the body, so the body covers its lower end and
        // only the part above shows; sheet and body are outlined in every theme.
        Rectangle2D.Float sheet = new Rectangle2D.Float(left + side * 0.2f, top + inset, side * 0.6f,
            side * 0.55f);
        fillShape(g, sheet, getColor(Colors.ICON_WHITE), lw, false);

        RoundRectangle2D.Float body = new RoundRectangle2D.Float(left + inset, bodyTop, side - 2 * inset,
            top + side - inset - bodyTop, lw * 2, lw * 2);
        fillShape(g, body, bodyPaint, lw, false);

        Paint oldPaint = g.getPaint();
        g.setPaint(dimColor);
        // The slot is one line width high, two line widths into the body.
        g.fill(new Rectangle2D.Float(left + side * 0.15f, bodyTop + lw * 2, side * 0.7f, lw));
        g.setPaint(textColor);
        // Text lines every two line widths on the sheet, stopping above the body's top.
        for (float row = top + lw * 3; row + lw <= bodyTop; row += lw * 2) {
            g.fill(new Rectangle2D.Float(sheet.x + lw * 2, row, sheet.width - lw * 4, lw));
        }
        g.setPaint(oldPaint);
    }

    /**
     * Draws a small class diagram: a class box above two subclass boxes, joined by inheritance
     * lines with an open triangle.
     */
    public static void drawUML(Graphics2D g, int x, int y, int width, int height, int size, Paint fill,
                               Color foreground, boolean highStyle) {
        int lw = getLineWidth(size);
        float inset = lw / 2f;
        // Each box is 42 % of the width and 30 % of the height; the parent is centred at the top
        // and the two children sit in the bottom corners.
        float boxW = width * 0.42f;
        float boxH = height * 0.3f;
        Rectangle2D.Float parent = new Rectangle2D.Float(x + (width - boxW) / 2, y + inset, boxW, boxH);
        Rectangle2D.Float left = new Rectangle2D.Float(x + inset, y + height - inset - boxH, boxW, boxH);
        Rectangle2D.Float right = new Rectangle2D.Float(x + width - inset - boxW, y + height - inset - boxH,
            boxW, boxH);

        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        float tip = (float) parent.getMaxY();
        float tri = Math.max(lw * 2, height * 0.1f);
        float midX = (float) parent.getCenterX();
        // barY lies half way between the triangle's base and the children's tops; the links are a
        // stem from the triangle, a cross bar and two drops.
        float barY = tip + tri + (float) (left.getY() - tip - tri) / 2;
        GeneralPath links = new GeneralPath();
        links.moveTo(midX, tip + tri);
        links.lineTo(midX, barY);
        links.moveTo((float) left.getCenterX(), barY);
        links.lineTo((float) right.getCenterX(), barY);
        links.moveTo((float) left.getCenterX(), barY);
        links.lineTo((float) left.getCenterX(), (float) left.getY());
        links.moveTo((float) right.getCenterX(), barY);
        links.lineTo((float) right.getCenterX(), (float) right.getY());
        g.setPaint(foreground);
        g.draw(links);
        // The triangle points up with its tip on the parent's bottom edge; it is filled in the
        // theme WHITE, or solid in the foreground in high style, then outlined.
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo(midX, tip);
        triangle.lineTo(midX + tri, tip + tri);
        triangle.lineTo(midX - tri, tip + tri);
        triangle.closePath();
        g.setPaint(highStyle ? foreground : getColor(Colors.WHITE));
        g.fill(triangle);
        g.setPaint(foreground);
        g.draw(triangle);
        // Boxes are painted last so they cover the ends of the drops; the line a third of the way
        // down splits each box like a class box.
        for (Rectangle2D.Float box : new Rectangle2D.Float[] {parent, left, right}) {
            g.setPaint(fill);
            g.fill(box);
            g.setPaint(foreground);
            g.draw(box);
            float line = box.y + box.height / 3;
            g.draw(new Line2D.Float(box.x, line, box.x + box.width, line));
        }
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Draws a running figure in color.
     */
    public static void drawRunningMan(Graphics2D g, int x, int y, int width, int height, int size, Color color,
                                      boolean highStyle) {
        int lw = getLineWidth(size);
        int side = Math.min(width, height);
        float ox = x + (width - side) / 2f;
        float oy = y + (height - side) / 2f;
        // Limbs are an eighth of the side thick, at least two line widths; the head is a circle a
        // fifth of the side across.
        float limb = Math.max(lw * 2, side / 8f);
        float head = side * 0.2f;

        Path2D.Float limbs = new Path2D.Float();
        // Each row is one limb segment as x1, y1, x2, y2 in fractions of the side.
        float[][] strokes = {
            {0.55f, 0.3f, 0.42f, 0.6f},
            {0.42f, 0.6f, 0.62f, 0.75f},
            {0.62f, 0.75f, 0.55f, 0.95f},
            {0.42f, 0.6f, 0.3f, 0.8f},
            {0.3f, 0.8f, 0.1f, 0.85f},
            {0.52f, 0.36f, 0.75f, 0.5f},
            {0.52f, 0.36f, 0.3f, 0.4f},
            {0.3f, 0.4f, 0.2f, 0.55f}};
        for (float[] s : strokes) {
            limbs.moveTo(ox + s[0] * side, oy + s[1] * side);
            limbs.lineTo(ox + s[2] * side, oy + s[3] * side);
        }
        // The stroked limbs and the head are merged into one Area, so fillShape outlines only the
        // silhouette and not where limbs overlap.
        Area figure = new Area(new BasicStroke(limb, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
            .createStrokedShape(limbs));
        figure.add(new Area(new Ellipse2D.Float(ox + side * 0.55f, oy + side * 0.02f, head, head)));
        fillShape(g, figure, color, lw, highStyle);
    }

    /**
     * Draws a jar: the body in bodyColor, the lid in capColor and a gloss stripe in lineColor.
     * lidRatio sets how far the lid reaches over the width of the body.
     */
    public static void drawJar(Graphics2D g, int x, int y, int width, int height, int size, Color bodyColor,
                               Color capColor, Color lineColor, float lidRatio, boolean highStyle) {
        int lw = getLineWidth(size);
        int side = Math.min(width, height);
        float ox = x + (width - side) / 2f;
        float oy = y + (height - side) / 2f;
        float inset = lw / 2f;
        float bodyW = side * 0.8f;
        // The lid spans half the body width when lidRatio is 0 and all of it at 1: with a side of
        // 20 the body is 16 wide and the lid between 8 and 16.
        float lidW = bodyW * (0.5f + lidRatio * 0.5f);
        float lidH = side * 0.2f;

        // The body begins where the lid ends and is filled first, so the lid's outline lies over
        // the body's top edge; corners are rounded by a third of the body width.
        RoundRectangle2D.Float body = new RoundRectangle2D.Float(ox + (side - bodyW) / 2, oy + lidH,
            bodyW, side - lidH - inset, bodyW / 3, bodyW / 3);
        fillShape(g, body, bodyColor, lw, highStyle);
        Rectangle2D.Float lid = new Rectangle2D.Float(ox + (side - lidW) / 2, oy + inset, lidW, lidH);
        fillShape(g, lid, capColor, lw, highStyle);

        Paint oldPaint = g.getPaint();
        g.setPaint(lineColor);
        // The gloss stripe is an eighth of the body width but at least a line width, rounded at
        // both ends, and has no outline.
        float glossW = Math.max(lw, bodyW / 8);
        g.fill(new RoundRectangle2D.Float((float) body.getX() + bodyW / 6, oy + lidH + side * 0.15f, glossW,
            side * 0.45f, glossW, glossW));
        g.setPaint(oldPaint);
    }

    /**
     * Draws an open book: two pages in whiteColor over a cover in spineColor, the page edges in
     * pageColor and lines of text in grayColor.
     */
    public static void drawOpenBook(Graphics2D g, int x, int y, int width, int height, int size, Color whiteColor,
                                    Color spineColor, Color pageColor, Color grayColor, boolean darkBg) {
        int lw = getLineWidth(size);
        int side = Math.min(width, height);
        float ox = x + (width - side) / 2f;
        float oy = y + (height - side) / 2f;
        float inset = lw / 2f;
        float mid = ox + side / 2f;
        float top = oy + side * 0.2f;
        float bottom = oy + side * 0.85f;
        // sag tilts the book down towards the spine; the cover is offset by it at the sides and by
        // twice it at the middle.
        float sag = side * 0.08f;

        GeneralPath cover = new GeneralPath();
        cover.moveTo(ox + inset, top + sag);
        cover.lineTo(mid, top + sag * 2);
        cover.lineTo(ox + side - inset, top + sag);
        cover.lineTo(ox + side - inset, bottom + sag);
        cover.lineTo(mid, bottom + sag * 2);
        cover.lineTo(ox + inset, bottom + sag);
        cover.closePath();
        // darkBg serves as the highStyle flag here, so only a dark background drops the outlines.
        fillShape(g, cover, spineColor, lw, darkBg);

        float pageInset = Math.max(lw * 2, side / 12f);
        // sideSign −1 builds the left page and +1 the right; outer is that page's outer edge,
        // pageInset in from the cover's side.
        for (int sideSign = -1; sideSign <= 1; sideSign += 2) {
            float outer = mid + sideSign * (side / 2f - pageInset);
            GeneralPath page = new GeneralPath();
            page.moveTo(mid, top + sag);
            // Quadratic curves arch the top and bottom edges from the spine out to the outer edge.
            page.quadTo((mid + outer) / 2, top - sag, outer, top);
            page.lineTo(outer, bottom - sag);
            page.quadTo((mid + outer) / 2, bottom - sag * 2, mid, bottom);
            page.closePath();
            fillShape(g, page, whiteColor, lw, darkBg);

            Paint oldPaint = g.getPaint();
            g.setPaint(pageColor);
            // A strip one line width wide just outside the outer edge shows the page stack:
            // Math.min picks outer − lw on the left and outer on the right.
            g.fill(new Rectangle2D.Float(Math.min(outer, outer + sideSign * lw), top, lw, bottom - sag - top));
            g.setPaint(grayColor);
            // Text lines keep pageInset from both the spine and the outer edge, and lie between
            // the page's curved top and bottom.
            float from = Math.min(mid, outer) + pageInset;
            float to = Math.max(mid, outer) - pageInset;
            for (float row = top + sag + lw * 2; row + lw <= bottom - sag * 2; row += lw * 2) {
                g.fill(new Rectangle2D.Float(from, row, Math.max(0, to - from), lw));
            }
            g.setPaint(oldPaint);
        }
    }

    /**
     * Draws a beetle: the shell in bugColor with its seam in foreground, head and legs in
     * blackColor and a shine in whiteColor. On an inherited or dark background the outline is left
     * out.
     */
    public static void drawBug(Graphics2D g, int x, int y, int width, int height, int size, Color bugColor,
                               Color foreground, Color blackColor, Color whiteColor, boolean inherited,
                               boolean darkBg) {
        int lw = getLineWidth(size);
        // Same test as getNoOutline, made from the parameters rather than the theme.
        boolean highStyle = inherited || darkBg;
        int side = Math.min(width, height);
        float ox = x + (width - side) / 2f;
        float oy = y + (height - side) / 2f;

        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        // Three horizontal strokes across the width and two short slanted ones at the top are
        // drawn with the head before the shell, so the shell hides their middle parts.
        Path2D.Float legs = new Path2D.Float();
        for (int i = 0; i < 3; i++) {
            float ly = oy + side * (0.4f + i * 0.2f);
            legs.moveTo(ox + side * 0.1f, ly - side * 0.05f);
            legs.lineTo(ox + side * 0.9f, ly - side * 0.05f);
        }
        legs.moveTo(ox + side * 0.35f, oy + side * 0.05f);
        legs.lineTo(ox + side * 0.45f, oy + side * 0.2f);
        legs.moveTo(ox + side * 0.65f, oy + side * 0.05f);
        legs.lineTo(ox + side * 0.55f, oy + side * 0.2f);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setPaint(blackColor);
        g.draw(legs);
        g.fill(new Ellipse2D.Float(ox + side * 0.35f, oy + side * 0.12f, side * 0.3f, side * 0.22f));
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);

        Ellipse2D.Float shell = new Ellipse2D.Float(ox + side * 0.22f, oy + side * 0.25f, side * 0.56f,
            side * 0.7f);
        fillShape(g, shell, bugColor, lw, highStyle);

        // The seam and the shine are painted after the shell, without outline.
        g.setPaint(foreground);
        g.setStroke(new BasicStroke(lw));
        g.draw(new Line2D.Float(ox + side * 0.5f, oy + side * 0.27f, ox + side * 0.5f, oy + side * 0.93f));
        g.setPaint(whiteColor);
        float shine = Math.max(lw, side * 0.1f);
        g.fill(new Ellipse2D.Float(ox + side * 0.32f, oy + side * 0.38f, shine, shine * 1.5f));
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Draws a small and a large letter A side by side in the rectangle, as a sign for the font
     * size.
     */
    public static void drawFontSizeIndicator(Graphics2D g, Rectangle2D rect, Paint paint, int size) {
        int lw = getLineWidth(size);
        double w = rect.getWidth();
        double h = rect.getHeight();
        // The baseline sits one line width above the bottom so the round caps stay inside the
        // rectangle.
        double bottom = rect.getMaxY() - lw;
        Path2D.Double letters = new Path2D.Double();
        // The small A is 30 % wide and 45 % high at the left, the large one 45 % by 75 % starting
        // 45 % across, both on the same baseline.
        addLetterA(letters, rect.getX() + w * 0.1, bottom, w * 0.3, h * 0.45);
        addLetterA(letters, rect.getX() + w * 0.45, bottom, w * 0.45, h * 0.75);
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setPaint(paint);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(letters);
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }

    /**
     * Appends two open strokes, an inverted V from the bottom corners to the apex and a crossbar
     * at half height from a quarter to three quarters of the width, for drawing rather than
     * filling.
     */
    private static void addLetterA(Path2D.Double path, double left, double bottom, double width, double height) {
        path.moveTo(left, bottom);
        path.lineTo(left + width / 2, bottom - height);
        path.lineTo(left + width, bottom);
        path.moveTo(left + width / 4, bottom - height / 2);
        path.lineTo(left + width * 3 / 4, bottom - height / 2);
    }

    /**
     * Fills bars lw high, one every two lw, while a whole bar fits in the area; line n, counted
     * from skip, is cut to three fifths when n % 3 is 2. Example: area (3, 5, 10, 9) and lw 1 give
     * rows 5, 7, 9, 11 and 13, the third 6 long. dashed splits each bar into dashes 2·lw long
     * every 3·lw, the last cut at the bar's length.
     */
    private static void paintLines(Graphics2D g, Rectangle area, int lw, Color color, int skip, boolean dashed) {
        Paint oldPaint = g.getPaint();
        g.setPaint(color);
        int n = skip;
        for (int row = area.y; row + lw <= area.y + area.height; row += 2 * lw, n++) {
            int length = (n % 3 == 2) ? area.width * 3 / 5 : area.width;
            if (dashed) {
                for (int dash = 0; dash < length; dash += 3 * lw) {
                    g.fillRect(area.x + dash, row, Math.min(2 * lw, length - dash), lw);
                }
            } else {
                g.fillRect(area.x, row, length, lw);
            }
        }
        g.setPaint(oldPaint);
    }

    /**
     * Fills with the given paint, then, unless highStyle, strokes the edge in the theme's BLACK
     * one line width wide. The stroke is centred on the edge, half inside and half outside, which
     * the callers' half-line insets leave room for.
     */
    private static void fillShape(Graphics2D g, Shape shape, Paint paint, int lw, boolean highStyle) {
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setPaint(paint);
        g.fill(shape);
        if (!highStyle) {
            g.setPaint(getColor(Colors.BLACK));
            g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.draw(shape);
        }
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
    }
}
