/*
 * Paints a reload symbol scaled to the smaller of the given width and height and centred along the
 * other dimension. A single GeneralPath is built from an upper arc, an arrow head, a second arc, a
 * connecting line and a half-circle foot. A small circle joint is either added as a subpath or
 * filled afterwards. The fill paint lives in static fields and is rebuilt only when size or theme
 * state flags change; dark or inherited themes alter proportions and clear the outline instead of
 * drawing it.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class ReloadIcon extends AutosizedIcon {
    private static Paint cachedPaint;
    private static int cachedSize = -1;
    private static int cachedColor = -1;

    private static void setCache(int size, int color, Paint paint) {
        cachedSize = size;
        cachedColor = color;
        cachedPaint = paint;
    }

    @Override
    public void paintImage(Graphics2D graphics2D, int width, int height) {
        int size = Math.min(width, height);
        // Below 3 pixels nothing is drawn.
        if (size < 3) return;

        Theme theme = Theme.getInstance();
        int color = theme.getStateFlags();

        // The dark flag switches several divisors below and makes the outline step clear pixels.
        int darkStatus = (theme.isInherited() || theme.isDarkBackground()) ? 1 : 0;

        // These offsets centre a square of side size; for example, width 20 and height 16 give
        // size 16, small 2, large 0.
        int small = (width - size) / 2;
        int large = (height - size) / 2;

        int lineWidth = Drawing.getLineWidth(size);

        float halfLine = (float) lineWidth / 2;

        // About a quarter of size, rounded; size 16 gives radius 4.
        int radius = (size + 2) / 4;

        // With radius 4, both light and dark give 2 here; footSize becomes 2 for light and 3 for
        // dark.
        int arrowLength = (5 * radius + (darkStatus != 0 ? 5 : 4)) / (darkStatus != 0 ? 11 : 9);
        int footSize = (5 * radius + 4) / (darkStatus != 0 ? 8 : 9);
        // For light radius 4 and footSize 2: sqrt(128 - 16) is about 10.58, so the offset is (−4 +
        // 10.58) / 4, about 1.65. The sweep is atan2(3.65, 1.65), about 65.7 degrees, and the
        // start is about 204.3.
        float horizontalOffset = -2 * footSize + (float) Math.sqrt(8 * radius * radius - 4 * footSize * footSize);
        horizontalOffset = horizontalOffset / 4;
        float sweep = (float) Math.toDegrees(Math.atan2(footSize + horizontalOffset, horizontalOffset));
        float start = 270 - sweep;


        // Light gives (20 + 2) / 4 = 5 and dark gives (28 + 2) / 6 = 5 for radius 4; this is the
        // inset of the arrow tip from the top-right corner.
        int gap = (radius * (darkStatus != 0 ? 7 : 5) + 2) / (darkStatus != 0 ? 6 : 4);


        graphics2D.setStroke(new BasicStroke((float) lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

        // initial arc
        GeneralPath path = new GeneralPath();
        // The arc sits in the top-right square of side 2 × radius, inset by half a line; its
        // extent is sweep minus start, about −138.6 in the example above.
        Arc2D.Float arc2D = new Arc2D.Float((float) (small + size - halfLine - 2 * radius), (float) (large + halfLine), (float) (2 * radius), (float) (2 * radius), (float) start, (float) (sweep - start), Arc2D.OPEN);
        Drawing.appendPath(path, arc2D.getPathIterator(null), false);

        // arrow
        float arrowShortening = arrowLength * (float) (1 / (1 + 1 / Math.tan(Math.toRadians(15))));
        float arrowRevealing = arrowLength - arrowShortening;

        path.lineTo((float) (small + size - halfLine - gap - arrowShortening), (float) (large + halfLine + gap - arrowRevealing));
        path.lineTo((float) (small + size - halfLine - gap), (float) (large + halfLine + gap));
        path.lineTo((float) (small + size - halfLine - gap + arrowRevealing), (float) (large + halfLine + gap + arrowShortening));

        // second arc
        arc2D.start = 90 - sweep;
        Drawing.appendPath(path, arc2D.getPathIterator(null), true);

        // line down to the lower arc
        float footRadius = (float) footSize / (float) Math.sqrt(2);
        float footOffset = footRadius / (float) Math.sqrt(2);

        path.lineTo((float) (small + halfLine + footRadius + footOffset), (float) (large + size - halfLine - footRadius + footOffset));

        // tail of the foot
        arc2D.x = (float) (small + halfLine);
        arc2D.y = (float) (large + size - halfLine - 2 * footRadius);
        arc2D.width = (float) (2 * footRadius);
        arc2D.height = (float) (2 * footRadius);
        // A clockwise half circle in the bottom-left corner, from −45 degrees, forms the foot
        // before the path closes.
        arc2D.start = -45;
        arc2D.extent = -180;
        Drawing.appendPath(path, arc2D.getPathIterator(null), true);

        path.closePath();

        // circle joint
        float jointRadius = (footRadius + 1) / (darkStatus != 0 ? 4 : 3);

        // This keeps at least two line widths between the joint and the foot radius.
        if (footRadius - jointRadius <= lineWidth * 2) {
            jointRadius = footRadius - lineWidth * 2;
        }

        // When the joint is not larger than half a line, it stays out of the path, is grown by
        // half a line and is filled after the outline.
        boolean unclosed = jointRadius > halfLine;

        if (!unclosed)
            jointRadius += halfLine;

        arc2D.x = (float) (small + halfLine + footRadius - jointRadius);
        arc2D.y = (float) (large + size - halfLine - footRadius - jointRadius);
        arc2D.width = (float) (2 * jointRadius);
        arc2D.height = (float) (2 * jointRadius);
        arc2D.start = 0;
        arc2D.extent = 360;
        if (unclosed) {
            Drawing.appendPath(path, arc2D.getPathIterator(null), false);
            path.closePath();
        }

        // Rebuilt only when size or state flags differ from the last call; the gradient spans
        // arrowLength on either side of the icon centre.
        if (size != cachedSize || color != cachedColor) {
            setCache(size, color, theme.createPaint(0f, 0f, 1f, (darkStatus != 0 ? 0.6f : 0.7f), small + (float) size / 2 - arrowLength, large + (float) size / 2 - arrowLength, small + (float) size / 2 + arrowLength, large + (float) size / 2 + arrowLength));
        }

        graphics2D.setPaint(cachedPaint);
        graphics2D.fill(path);

        Color lineColor = theme.getNamedColor(Colors.BLACK);
        graphics2D.setColor(lineColor);

        Composite previousComposite = null;

        // On dark or inherited themes the outline uses CLEAR, erasing pixels under the stroke; the
        // previous composite is restored at the end.
        if (darkStatus != 0) {
            previousComposite = graphics2D.getComposite();
            graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
        }

        graphics2D.draw(path);

        if (!unclosed) {
            // This fill runs while CLEAR is still set on dark themes, so the joint is erased there
            // as well.
            graphics2D.fill(arc2D);
        }

        if (darkStatus != 0) {
            graphics2D.setComposite(previousComposite);
        }
    }
}
