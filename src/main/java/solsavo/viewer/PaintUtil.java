/*
 * Paints a viewer's graphics with Java2D: labels for indexed positions along a horizontal strip,
 * filled arrows and triangles, lines and rectangle borders built from filled shapes, rounded
 * rectangles, doubled ellipse and rectangle outlines, and rendering hints. paintHorizontalIndexes
 * keeps one sorted list of occupied horizontal spans per label row, and tryReserveSlot and
 * reserveSlot insert into those lists so labels in one row never overlap. The arrow methods share
 * getHeadLength to size their heads. Methods that set a color leave it set afterward; only
 * outlineEllipse saves and restores the stroke.
 */
package solsavo.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;

import solsavo.Colors;
import solsavo.Drawing;

import unnamed.ComponentUtil;

public class PaintUtil
{

    /**
     * ios gives the x coordinate of each table position (index minus firstIndexedIndex), t is the
     * top of the strip, l and r bound it, and markSize sizes the pointer triangles. The first pass
     * centers each label under its position in the first row with room. The second pass shortens
     * the labels that did not fit and places them against a neighbouring span. The last pass draws
     * vertical connectors from each pointer down to its labels.
     */
    public static void paintHorizontalIndexes(
        Graphics2D g, int[] ios, int t, int l, int r, int markSize,
        java.util.List<solsavo.viewer.IndexItem> indexItems,
        long firstIndexedIndex)
    {   FontMetrics fm = g.getFontMetrics();
        int ascent = fm.getAscent();
        int height = fm.getHeight();
        // A quarter of the font height, rounded up: a height of 13 gives 16 / 4 = 4.
        int margin = (height + 3) / 4;
        java.util.List<java.util.List<IntPair>> indexRowSpansList =
            new ArrayList<java.util.List<IntPair>>();
        // There is one span list per item, because in the worst case every label needs its own
        // row. Each list starts with two sentinel spans covering everything left of l - margin and
        // right of r + margin, so reserved spans stay inside the strip.
        for (int i = 0; i < indexItems.size(); i++)
        {   java.util.List<IntPair> indexRowSpans = new ArrayList<IntPair>();
            indexRowSpans.add(new IntPair(Integer.MIN_VALUE, l - margin));
            indexRowSpans.add(new IntPair(r + margin, Integer.MAX_VALUE));
            indexRowSpansList.add(indexRowSpans);
        }
        java.util.List<solsavo.viewer.IndexItem> leftovers =
            new ArrayList<solsavo.viewer.IndexItem>();
        // Indexed by table position and allocated only when needed; each array flags the label
        // rows that hold a label for that position, and the connector pass reads these flags.
        boolean[][] usedMarkInRow = new boolean[ios.length][];
        for (solsavo.viewer.IndexItem indexItem : indexItems)
        {   long index = indexItem.getIndex();
            // Items outside the window of ios.length positions are dropped here and never reach
            // the leftovers, so the later ios lookups stay in range.
            if (index >= firstIndexedIndex &&
                index < firstIndexedIndex + ios.length)
            {   String expr = indexItem.getExpression();
                expr = Util.encodeString(expr, true);
                int width = ComponentUtil.stringWidth(expr, fm, g);
                int halfWidth = width / 2;
                int row = -1;
                int index0 = (int)(index - firstIndexedIndex);
                int io = ios[index0];
                // Rows are tried from the top down; the first row whose free gap strictly contains
                // io plus or minus (halfWidth + margin / 2) wins.
                for (int i = 0; i < indexItems.size(); i++)
                {   java.util.List<IntPair> indexRowSpans = indexRowSpansList.get(i);
                    if (tryReserveSlot(io, halfWidth + margin / 2, indexRowSpans))
                    {   row = i;
                        break;
                    }
                }
                if (row == -1)
                {   leftovers.add(indexItem);
                }
                else
                {   boolean[] usedMark = usedMarkInRow[index0];
                    if (usedMark == null)
                    {   usedMark = new boolean[indexItems.size()];
                        usedMarkInRow[index0] = usedMark;
                    }
                    usedMark[row] = true;
                    g.setColor(Drawing.getColor(Colors.VIEWER_INDEX_POINTER));
                    // The pointer is drawn again for each label at the same position, to identical
                    // effect.
                    drawVertTriangle(g, io, t, markSize, true);
                    g.setColor(indexItem.isPrevious()
                        ? Drawing.getColor(Colors.FG_SUBDUED)
                            : Drawing.getColor(Colors.FG));
                    // The baseline sits below the triangle (2 * markSize tall), plus the ascent,
                    // plus one font height per row: t=0, markSize=4, ascent=10, height=13 and row
                    // 2 give 0 + 8 + 10 + 26 = 44.
                    g.drawString(expr, io - halfWidth,
                        t + 2 * markSize + ascent + row * height);
                }
            }
        }

        // Add in the leftovers.  Make widths shorter if we have to.
        for (solsavo.viewer.IndexItem leftover : leftovers)
        {   long index = leftover.getIndex();
            String expr = leftover.getExpression();
            expr = Util.encodeString(expr, true); 
            // Chopped to the strip width, so that the label has a chance of fitting in some row.
            expr = Util.chopTextLeft(expr, g, r - l);
            int width = ComponentUtil.stringWidth(expr, fm, g);
            int halfWidth = width / 2;
            int row = -1;
            int index0 = (int)(index - firstIndexedIndex);
            int io = ios[index0];
            IntPair indexSpan = null;
            for (int i = 0; i < indexItems.size(); i++)
            {   java.util.List<IntPair> indexSpans = indexRowSpansList.get(i);
                // Unlike tryReserveSlot, this places the span flush against a neighbouring span
                // rather than centered on io.
                indexSpan = reserveSlot(
                    io, halfWidth + margin / 2, margin, indexSpans);
                if (indexSpan != null)
                {   row = i;
                    break;
                }
            }
            if (indexSpan != null)
            {   boolean[] usedMark = usedMarkInRow[index0];
                if (usedMark == null)
                {   usedMark = new boolean[indexItems.size()];
                    usedMarkInRow[index0] = usedMark;
                }
                usedMark[row] = true;
                g.setColor(Drawing.getColor(Colors.VIEWER_INDEX_POINTER));
                drawVertTriangle(g, io, t, markSize, true);
                g.setColor(leftover.isPrevious()
                    ? Drawing.getColor(Colors.FG_SUBDUED)
                        : Drawing.getColor(Colors.FG));
                // The reserved span is about width + margin wide, so starting half a margin in
                // from its left end roughly centers the text in the span.
                g.drawString(expr, IntPair.getFirst(indexSpan) + margin / 2,
                    t + 2 * markSize + ascent + row * height);
            }
        }

        // Add in table row markers.  Simplify to minimize line segments.
        int borderWidth = Sizes.getThinEdge(height); 
        g.setColor(Drawing.getColor(Colors.FG_SUBDUED));
        // A position with no label has a null array and gets no connector.
        for (int i = 0; i < usedMarkInRow.length; i++)
        {   if (usedMarkInRow[i] != null)
            {   boolean[] usedMark = usedMarkInRow[i];
                int prev = -1;
                // Rows are walked from the bottom up, and j == -1 stands for the level just under
                // the triangle. A segment is drawn only across rows with no label between two used
                // rows. For labels in rows 0 and 3, one line runs from base + height to base + 3 *
                // height, and nothing runs above row 0.
                for (int j = usedMark.length - 1; j >= -1; j--) // -1 at end
                {   if (j == -1 || usedMark[j])
                    {   if (prev > j + 1)
                        {   int io = ios[i]; // Found range.
                            int fromY = t + 2 * markSize + height * (j + 1);
                            int toY = t + 2 * markSize + height * prev;
                            // With a width of 1, a rectangle centered at io + 0.5 covers exactly
                            // pixel column io, while one centered at io straddles two columns; the
                            // choice follows the parity of the thin edge width.
                            if ((borderWidth & 1) == 1)
                            {   drawVertLine(g, io + 0.5, fromY, toY, 1);
                            }
                            else
                            {   drawVertLine(g, io, fromY, toY, 1);
                            }
                        }
                        prev = j;
                    }
                }
            }
        }
    }

    // Inserts the span it reserves into the list, too.
    private static IntPair reserveSlot(
        int slot, int width, int margin, java.util.List<IntPair> spans)
    {   for (int i = 0; i < spans.size() - 1; i++)
        {   IntPair span0 = spans.get(i);
            // The spans are sorted and disjoint. Once a span reaches the slot, the slot is covered
            // and the search stops without trying later gaps.
            if (IntPair.getSecond(span0) >= slot)
            {   break;
            }
            IntPair span1 = spans.get(i + 1);
            // The gap (span0.second, span1.first) contains the slot; it must be at least 2 * width
            // wide, or nothing is reserved.
            if (IntPair.getFirst(span1) > slot)
            {   if (IntPair.getFirst(span1) - IntPair.getSecond(span0) <
                    width * 2)
                {   break;
                }
                // The slot must lie more than margin inside both ends of the gap.
                if (IntPair.getSecond(span0) + margin < slot &&
                    IntPair.getFirst(span1) - margin > slot)
                {   IntPair newSpan;
                    // The new span sits against the nearer neighbour. With a gap of (10, 100),
                    // slot 30 and width 15: 20 < 70, so the new span is (10, 40). With slot 60 it
                    // would be (70, 100), which does not cover the slot.
                    if (slot - IntPair.getSecond(span0) <
                            IntPair.getFirst(span1) - slot)
                    {   newSpan = new IntPair(IntPair.getSecond(span0),
                            IntPair.getSecond(span0) + 2 * width);
                    }
                    else
                    {   newSpan = new IntPair(
                            IntPair.getFirst(span1) - 2 * width,
                            IntPair.getFirst(span1));
                    }
                    // Inserting at i + 1 keeps the list sorted.
                    spans.add(i + 1, newSpan);
                    return newSpan;
                }
                break;
            }
        }
        return null;
    }
    
    /**
     * Returns true and inserts (slot - width, slot + width) only if the first gap reached strictly
     * contains that whole range. Touching an existing span counts as overlap.
     */
    private static boolean tryReserveSlot(
        int slot, int width, java.util.List<IntPair> spans)
    {   for (int i = 0; i < spans.size() - 1; i++)
        {   IntPair span0 = spans.get(i);
            if (IntPair.getSecond(span0) >= slot - width)
            {   break;
            }
            IntPair span1 = spans.get(i + 1);
            if (IntPair.getFirst(span1) > slot + width)
            {   IntPair newSpan = new IntPair(slot - width, slot + width);
                spans.add(i + 1, newSpan);
                return true;
            }
        }
        return false;        
    }


    /**
     * Draws a string centered within a rectangle.
     * @param s String to draw.
     * @param g2d The 2D graphics context to draw with.
     * @param toRect The rectangle to center in.
     */
    public static void drawCenteredText(
            String s, Graphics2D g2d, Rectangle toRect)
    {
        // The bounds' y is negative, because it is measured up from the baseline. Bounds with y =
        // -12 and height 16 give (int)(8.25 - 12) = -3, so the baseline goes 3 below the
        // rectangle's center and the text box is roughly centered.
        Rectangle2D rect2D =
            ComponentUtil.stringBounds(s, g2d.getFontMetrics(), g2d);
        int descent = (int)((rect2D.getHeight() + 0.5) / 2 + rect2D.getY());
        g2d.drawString(
            s,
            toRect.x + (toRect.width - (int)(rect2D.getWidth() + 0.5)) / 2,
            toRect.y + toRect.height / 2 - descent);
    }


    /**
     * Draws a string centered horizontally in a rectangle.
     * @param s The string to draw.
     * @param g2d The 2D graphics context to draw with.
     * @param toRect The rectangle to center in.
     * @param baseY The y-coordinate of the line on which the text is to be
     * drawn.
     */
    public static void drawHCenteredText(
            String s, Graphics2D g2d, Rectangle toRect, int baseY)
    {   g2d.drawString(
            s, 
            toRect.x + (toRect.width - 
                ComponentUtil.stringWidth(s, g2d.getFontMetrics(), g2d))/2,
            baseY);
    }


    /**
     * Draws a string centered vertically in a rectangle.
     */
    public static void drawVCenteredText(
        String s, Graphics2D g, Rectangle toRect, int leftX)
    {   Rectangle2D rect2D =
            ComponentUtil.stringBounds(s, g.getFontMetrics(), g);
        // Same centering as drawCenteredText but without the half-pixel rounding; x is taken as
        // given.
        int descent = (int)(rect2D.getHeight() / 2 + rect2D.getY());
        g.drawString(s, leftX, toRect.y + toRect.height / 2 - descent);
    }


    /**
     * Draws one filled polygon for shaft and head. Axis-aligned arrows go to the horizontal and
     * vertical versions, which snap their ends to whole pixels.
     */
    public static void drawArrow(Graphics2D g, double x0, double y0, double x1,
                                 double y1, int shaftWidth, int headWidth)
    {
        if (y0 == y1)
        {   drawHorzArrow(g, y0, x0, x1, shaftWidth, headWidth);
            return;
        }
        if (x0 == x1)
        {   drawVertArrow(g, x0, y0, y1, shaftWidth, headWidth);
            return;
        }
        // Head length is 1.5 times headWidth, truncated: a headWidth of 4 gives 6.
        int headLength = getHeadLength(headWidth); // Length along the line.

        // The ratio of the head's half-width to the shaft's half-width, used to scale the shaft
        // offsets out to the barbs.
        double w = (double)headWidth / ((double)shaftWidth / 2);
   
        double h = y1 - y0;
        double b = x1 - x0;
        double lineLength = Math.sqrt((h * h) + (b * b));
        // A line no longer than the head has its start pushed back along the same direction, so
        // the line becomes exactly headLength long and the head is not distorted.
        if (lineLength <= headLength)
        {   if (lineLength == 0)
            {   x0 = x1 - headLength;
            }
            else
            {
                double scale = headLength / lineLength;
                x0 = x1 - scale * b;
                y0 = y1 - scale * h;
            }
            h = y1 - y0;
            b = x1 - x0;
            lineLength = headLength;
        }
        
        GeneralPath ap = new GeneralPath();
        
        // (-sx, sy) is the unit perpendicular of the line times half the shaft width.
        double sx = (float)(h * shaftWidth / 2d / lineLength);
        double sy = (float)(b * shaftWidth / 2d / lineLength);
        
        ap.moveTo((float)(x0 - sx), (float)(y0 + sy));
        ap.lineTo((float)(x0 + sx), (float)(y0 - sy));
        
        // The point on the line headLength back from the tip, where the barbs start.
        double xd = x0 + b * (lineLength - headLength) / lineLength;
        double yd = y0 + h * (lineLength - headLength) / lineLength;
        
        // The outline goes along one shaft side, out to a barb, to the tip, to the other barb, and
        // back along the other shaft side.
        ap.lineTo((float)(xd + sx), (float)(yd - sy));
        ap.lineTo((float)(xd + sx * w), (float)(yd - sy * w));
        ap.lineTo((float) x1, (float) y1);
        ap.lineTo((float)(xd - sx * w), (float)(yd + sy * w));
        ap.lineTo((float)(xd - sx), (float)(yd + sy));
        ap.closePath();
        g.fill(ap);
    }


    /**
     * The apex is at (x0, y); the base lies 2 * length away, to the left when pointingR is true
     * and to the right otherwise. It spans 1.5 * length above and below the apex; a length of 4
     * gives an offset of 8 and a half-height of 6. The added 0.5 moves y onto the pixel center.
     */
    public static void drawHorzTriangle(Graphics2D g, double y, double x0,
                                        int length, boolean pointingR)
    {
        GeneralPath ap = new GeneralPath();
        float fy = (float)(y + 0.5);
        int halfHeight = length + (length / 2);
        int rOffset = length * 2;
        if (pointingR)
        {   rOffset = -rOffset;
        }
        ap.moveTo((float) x0, fy);
        ap.lineTo((float) x0 + rOffset, (float) fy - halfHeight);
        ap.lineTo((float) x0 + rOffset, (float) fy + halfHeight);
        ap.closePath();
        g.fill(ap);
    }


    /**
     * Rightward arrows floor their ends and leftward ones ceil them. The shaft is a rectangle from
     * the start to the head base, and the head is a triangle 2 * headWidth tall with its tip on
     * the end point.
     */
    public static void drawHorzArrow(Graphics2D g, double y, double x0,
                                     double x1, int shaftWidth, int headWidth)
    {
        int headLength = getHeadLength(headWidth);
        Rectangle2D.Double rect2d;
        GeneralPath ap = new GeneralPath();
        if (x0 < x1)
        {   double floorX0 = Math.floor(x0);
            double floorX1 = Math.floor(x1);
            double headBase = floorX1 - headLength;
            double width = headBase - floorX0;
            rect2d = new Rectangle2D.Double(
                floorX0, y - shaftWidth / 2f, width, shaftWidth);
            ap.moveTo((float) floorX1, (float) y);
            ap.lineTo((float) headBase, (float) (y - headWidth));
            ap.lineTo((float) headBase, (float) (y + headWidth));
        }
        else
        {   double ceilX0 = Math.ceil(x0);
            double ceilX1 = Math.ceil(x1);
            double headBase = ceilX1 + headLength;
            double width = ceilX0 - headBase;
            rect2d = new Rectangle2D.Double(
                headBase, y - shaftWidth / 2f, width, shaftWidth);
            ap.moveTo((float) ceilX1, (float) y);
            ap.lineTo((float) headBase, (float) (y - headWidth));
            ap.lineTo((float) headBase, (float) (y + headWidth));
        }
        g.fill(rect2d);
        ap.closePath();
        g.fill(ap);
    }


    /**
     * The apex is at (x + 0.5, y0); the base lies 2 * length below when pointingDown is true and
     * above otherwise, and it is 3 * length wide minus integer truncation.
     */
    public static void drawVertTriangle(Graphics2D g, double x, double y0,
                                        int length, boolean pointingDown)
    {
        GeneralPath ap = new GeneralPath();
        float fx = (float)(x + 0.5);
        int halfWidth = length + length / 2;
        int dOffset = length * 2;
        if (!pointingDown)
        {   dOffset = -dOffset;
        }
        ap.moveTo(fx, (float)y0);
        ap.lineTo(fx - halfWidth, (float)y0 + dOffset);
        ap.lineTo(fx + halfWidth, (float)y0 + dOffset);
        ap.closePath();
        g.fill(ap);
    }


    /**
     * The same construction as drawHorzArrow with the axes swapped: downward arrows floor their
     * ends and upward ones ceil them.
     */
    public static void drawVertArrow(Graphics2D g, double x, double y0,
                                     double y1, int shaftWidth, int headWidth)
    {
        int headLength = getHeadLength(headWidth);
        Rectangle2D.Double rect2d;
        GeneralPath ap = new GeneralPath();
        if (y0 < y1)
        {   double floorY0 = Math.floor(y0);
            double floorY1 = Math.floor(y1);
            double headBase = floorY1 - headLength;
            double height = headBase - floorY0;
            rect2d = new Rectangle2D.Double(
                x - shaftWidth / 2f, floorY0, shaftWidth, height);
            ap.moveTo((float) x, (float) floorY1);
            ap.lineTo((float) (x - headWidth), (float) headBase);
            ap.lineTo((float) (x + headWidth), (float) headBase);
        }
        else
        {   double ceilY0 = Math.ceil(y0);
            double ceilY1 = Math.ceil(y1);
            double headBase = ceilY1 + headLength;
            double height = ceilY0 - headBase;
            rect2d = new Rectangle2D.Double(
                x - shaftWidth / 2f, headBase, shaftWidth, height);
            ap.moveTo((float) x, (float) ceilY1);
            ap.lineTo((float) (x - headWidth), (float) headBase);
            ap.lineTo((float) (x + headWidth), (float) headBase);
        }
        g.fill(rect2d);
        ap.closePath();
        g.fill(ap);
    }


    /**
     * A filled rectangle centered on x, so the argument order of y0 and y1 does not matter.
     */
    public static void drawVertLine(
            Graphics2D g, double x, double y0, double y1, int width)
    {   g.fill(new Rectangle2D.Double(
               x - (double)width / 2, Math.min(y0, y1),
               width, Math.abs(y1 - y0)));
    }


    /**
     * A filled rectangle centered on y, so the argument order of x0 and x1 does not matter.
     */
    public static void drawHorzLine(
            Graphics2D g, double y, double x0, double x1, int width)
    {   g.fill(new Rectangle2D.Double(
               Math.min(x0, x1), y - (double)width / 2,
               Math.abs(x1 - x0), width));
    }
    
    
    /**
     * Pure stroke control stops Java2D from normalizing strokes, so fractional coordinates such as
     * io + 0.5 are drawn as given. ComponentUtil also sets its font hints.
     */
    public static void prepareGraphics(Graphics2D g2d)
    {   g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        ComponentUtil.setFontHints(g2d, true);
    }


    /**
     * The same hints as prepareGraphics but with antialiasing off and no font hints.
     */
    public static void prepareNonAAGraphics(Graphics2D g2d)
    {   g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
    }


    public static void drawRect(Graphics g, Rectangle r, int border)
    {   drawRect(g, r.x, r.y, r.width, r.height, border);
    }


    /**
     * Draws a rectangle outline of the given border thickness using filled
     * rectangles.
     */
    public static void drawRect(
        Graphics g, int x, int y, int width, int height, int border)
    {   g.fillRect(x, y, border, height);
        // The side bars take the full height, and the top and bottom bars fit between them so that
        // no corner is painted twice. A width of 10 with a border of 2 gives top and bottom bars 6
        // wide starting at x + 2.
        g.fillRect(x + border, y, width - border - border, border);
        g.fillRect(x + border, y + height - border,
            width - border - border, border);
        g.fillRect(x + width - border, y, border, height);
    }


    /**
     * Fills the whole shape in edge color, then fills an inset copy in fill color, so the edge
     * shows as a ring thick units wide.
     */
    public static void drawOutlinedRoundRect(
        Graphics g, double x, double y,
        double width, double height, double thick, double arc,
        Color fillColor, Color edgeColor)
    {   g.setColor(edgeColor);
        fillRoundRect(g, x, y, width, height, arc);
        // When the shape is too thin for an inner area, only the edge color is left.
        if (width <= thick + thick || height <= thick + thick)
        {   return;
        }
        g.setColor(fillColor);
        // The inner corner radius shrinks by the thickness plus a little more, but never below
        // 0.01.
        fillRoundRect(g, x + thick, y + thick,
            width - thick - thick, height - thick - thick,
            Math.max(0.01, arc - thick - .4)); // fudge factor
    }


    public static void fillRoundRect(
            Graphics g, double x, double y,
            double width, double height, double arc)
    {   GeneralPath gp = new GeneralPath();
        appendRoundRectPath(gp, x, y, width, height, arc);
        ((Graphics2D)g).fill(gp);
    }


    /**
     * Appends the outline of a rounded rectangle to the path.
     */
    private static void appendRoundRectPath(
            GeneralPath gp, double x, double y,
            double width, double height, double arc)
    {
        // arc is the corner radius, because each corner's ellipse frame is 2 * arc square. The
        // first arc starts the path, and the others connect so that the straight edges join. The
        // corners run top-left, top-right, bottom-right, bottom-left.
        gp.append(new Arc2D.Double(
            x, y, 2 * arc, 2 * arc, 180, -90, Arc2D.OPEN), false);
        gp.append(new Arc2D.Double(x + width - 2 * arc, y, 2 * arc, 2 * arc,
                90, -90, Arc2D.OPEN), true);
        gp.append(new Arc2D.Double(x + width - 2 * arc, y + height - 2 * arc,
                2 * arc, 2 * arc, 0, -90, Arc2D.OPEN), true);
        gp.append(new Arc2D.Double(x, y + height - 2 * arc, 2 * arc, 2 * arc,
                -90, -90, Arc2D.OPEN), true);
        gp.closePath();
    }


    public static void outlineEllipse(Graphics2D g2d,
                                      Color curlyLineColor,
                                      Color outerLineColor,
                                      RectangularShape rectOfEllipse,
                                      int dashLen, int lineMargin)
    {   outlineEllipse(g2d, curlyLineColor, outerLineColor,
            rectOfEllipse.getX(), rectOfEllipse.getY(),
            rectOfEllipse.getWidth(), rectOfEllipse.getHeight(),
            dashLen, lineMargin);
    }


    /**
     * Both ellipses are stroked lineMargin wide: one grown by halfLineSpace in curlyLineColor, one
     * shrunk by it in outerLineColor. With dashLen 4 and lineMargin 2, halfLineSpace is 5.5, so
     * the first ellipse starts 2.75 outside the given box.
     */
    public static void outlineEllipse(Graphics2D g2d,
                                      Color curlyLineColor,
                                      Color outerLineColor,
                                      double x, double y,
                                      double width, double height,
                                      int dashLen,
                                      int lineMargin)
    {   double halfLineSpace = dashLen + lineMargin * 0.75;
        // The caller's stroke is saved here and restored once both ellipses are drawn.
        Stroke saveStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(lineMargin));
        Ellipse2D.Double copyEllipse = new Ellipse2D.Double(x - halfLineSpace / 2,
                y - halfLineSpace / 2, width + halfLineSpace,
                height + halfLineSpace);
        g2d.setColor(curlyLineColor);
        g2d.draw(copyEllipse);
        copyEllipse = new Ellipse2D.Double(x + halfLineSpace / 2,
                y + halfLineSpace / 2, width - halfLineSpace,
                height - halfLineSpace);
        g2d.setColor(outerLineColor);
        g2d.draw(copyEllipse);
        g2d.setStroke(saveStroke);
    }


    public static void outlineRect(
        Graphics g,
        Color curlyLineColor,
        Color outerLineColor,
        Rectangle rect,
        int space,
        int lineMargin)
    {   outlineRect(g, curlyLineColor, outerLineColor,
            rect.x, rect.y,
            rect.width, rect.height,
            space, lineMargin);
    }


    /**
     * The curlyLineColor border lies just outside the rectangle, lineMargin thick. The
     * outerLineColor border is inset by space, with the same thickness.
     */
    public static void outlineRect(
        Graphics g,
        Color curlyLineColor,
        Color outerLineColor,
        int x, int y, int width, int height,
        int space,
        int lineMargin)
    {   g.setColor(curlyLineColor);
        drawRect(g,
            x - lineMargin,
            y - lineMargin,
            width + lineMargin + lineMargin,
            height + lineMargin + lineMargin,
            lineMargin);
        g.setColor(outerLineColor);
        drawRect(g,
            x + space,
            y + space,
            width - space - space,
            height - space - space,
            lineMargin);
    }


    /**
     * Callers pass the head width here despite the parameter name. The result is 1.5 times the
     * argument, truncated: 5 gives 7.
     */
    public static int getHeadLength(int shaftWidth)
    {   return shaftWidth * 3 / 2;
    }

}
