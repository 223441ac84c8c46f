/*
 * Draws a legend box that lists label entries as filled colour swatches and line entries as short
 * lines with arrow heads, each followed by its text. scaleBounds measures the visible entries with
 * the current font and sets both the bounding box and the empty field. draw calls scaleBounds
 * first, then paints the frame and, unless the legend is empty or the mode is OUTLINE, the
 * entries. Bits of graphView.flags choose filtering by visibleMask, a horizontal or two-column
 * layout, a smaller font, bold text, stroke widths and label antialiasing.
 */
package unnamed;

import flgl.graph.DrawingMode;
import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import solsavo.Colors;

class LegendNode extends ShapedNode
{
   // Font scale used for the small legend
   private static final double SMALL_SCALE = 0.7;

   /**
    * Supplies the flags, visibleMask and default style that every layout and drawing decision
    * reads.
    */
   final GraphView graphView;
   /**
    * Widest visible label-entry text in pixels, written by scaleBounds and read by draw to place
    * the second column.
    */
   int labelWidth;
   /**
    * True when no entry passes the visibility filter; set by scaleBounds and checked by draw
    * before painting entries.
    */
   boolean empty;

   LegendNode(GraphView graphView)
   {
      super(1, graphView.defaultStyle);
      this.graphView = graphView;
   }

   @Override
   public Color getBackground(DrawingMode mode)
   {
      return GraphView.themeFor(mode).getNamedColor(Colors.BG);
   }

   @Override
   public Color getForeground(DrawingMode mode)
   {
      return GraphView.themeFor(mode).getNamedColor(Colors.FG);
   }

   @Override
   public Color getTextColor(DrawingMode mode)
   {
      return GraphView.themeFor(mode).getNamedColor(Colors.FG);
   }

   @Override
   public void draw(Graphics2D d, Matrix44 m, DrawingMode mode)
   {
      Stroke oldStroke = d.getStroke();
      float strokeWidth = 1;
      if ((graphView.flags & 0x40) != 0)
         strokeWidth = 2;
      // Stroke width scales with scaleX but never drops below its base, e.g. scaleX 0.4 gives
      // round(0.4)=0, clamped back to 1, while scaleX 2.6 with base 2 gives 5.
      float sw = Math.round(m.scaleX * strokeWidth);
      if (sw < strokeWidth)
         sw = strokeWidth;
      d.setStroke(new BasicStroke(sw));
      float halfWidth = sw / 2f;
      
      // Customize legend according to flags
      boolean visible = (graphView.flags & 2) != 0;
      boolean horizontal = (graphView.flags & 4) != 0;
      boolean small = (graphView.flags & 8) != 0;
      double sx = m.scaleX;
      double sy = m.scaleY;
      
      // Draw frame
      scaleBounds(m, d);
      DPoint3 pos3 = getPosition3();
      pos3.transform(m);
      // The node position is its centre, so half the scaled size is subtracted to get the top-left
      // corner.
      double xp = pos3.x - sx*getWidth()/2;
      double yp = pos3.y - sy*getHeight()/2;
      drawNode(d,
         xp,
         yp,
         sx*getWidth(),
         sy*getHeight(),
         mode);
      
      if (empty)
      {
         // Nothing to draw inside an empty legend
         d.setStroke(oldStroke);
         return;
      }
      
      Theme v = Theme.getInstance();

      // OUTLINE mode draws only the frame.
      if (mode != DrawingMode.OUTLINE)
      {
         // Calculate font and label sizes
         Font font;
         if (small)
            font = m.scaledFont(getFont(), SMALL_SCALE);
         else
            font = m.scaledFont(getFont());
         FontMetrics fm = d.getFontMetrics(font);
         // Line height
         int uy = fm.getHeight();
         // Layout units derive from the line height, e.g. uy=15 gives uym=8 (half, rounded up) and
         // uys=4 (quarter, rounded); with sx equal to sy, ux=15, uxm=8, uxs=4.
         int uym = (uy + 1)/2;
         int uys = (uy + 2)/4;
         // Line height converted to horizontal units
         int ux = (int)(uy*sx/sy + 0.5);
         int uxm = (ux + 1)/2;
         int uxs = (ux + 2)/4;
   
         Font oldFont = d.getFont();
         d.setFont(font);
         
         // x-start of the node symbols
         double x = xp + (getVMargin()*sx + uxs);
         // vertical position of the current entry
         double ty = yp + (getHMargin()*sy + uys);
         final double uty = ty;
         // start of text for first column of nodes
         int tx1 = (int)x + ux*2 + uxm;
         // x-start of the second column of lines
         int tx2;
         // Horizontal layout stacks the lines below the swatches at the same x; otherwise they
         // form a column right of the widest label plus one unit.
         if (horizontal)
            tx2 = (int)x;
         else
            tx2 = tx1 + labelWidth + ux;
         // x-start of the text labels for the second column
         int ltx2 = (int)(tx2 + ux*3 + uxm);
         // x-position of the arrow heads
         double sl1xm = tx2 + ux*3 - uxm;
         // Draw node styles
         int f = 1;
         int y1 = fm.getAscent();
         // Bit i of visibleMask selects label entry i; hidden entries leave no gap because ty
         // advances only for drawn ones, by 1.5 line heights each.
         for (int i = 0; i < GraphView.labelEntries.length; i++)
         {
            if (!visible || (graphView.visibleMask & f) != 0)
            {
               // The swatch is two units by one line height, shrunk by the stroke width so its
               // outline stays within that area.
               GraphView.rectBuffer.setRect(
                  Math.round(x)     + halfWidth,
                  Math.round(ty)    + halfWidth,
                  ux*2 - strokeWidth,
                  uy - strokeWidth);
               d.setColor(GraphView.labelEntries[i].colorFor(mode));
               d.fill(GraphView.rectBuffer);
               d.setColor(v.getNamedColor(Colors.FG));
               d.draw(GraphView.rectBuffer);
   
               // Text baseline sits one ascent below the top of the row.
               drawLabel(d, GraphView.labelEntries[i].label, tx1, (int)ty + y1);
   
               ty += uy*1.5;
            }
            f *= 2;
         }
   
         // Compose lines
         if (!horizontal) 
            ty = uty;

         // Line entries use visibleMask bits from 256 upward, so line entry i is bit 8+i.
         f = 256;
         strokeWidth = 1;
         // Line stroke width follows flag 0x20, independently of the frame's flag 0x40.
         if ((graphView.flags & 0x20) != 0)
            strokeWidth = 2;
         sw = Math.round(m.scaleX * strokeWidth);
         if (sw < strokeWidth)
            sw = strokeWidth;
         d.setStroke(new BasicStroke(sw));
         halfWidth = sw / 2f;
         for (int i = 0; i < GraphView.lineEntries.length; i++)
         {
            if (!visible || (graphView.visibleMask & f) != 0)
            {
               EdgeStyle style = GraphView.lineEntries[i];
               d.setColor(style.colorFor(mode));

               // Keeps the undashed stroke so it can be restored before the arrow head, which is
               // therefore always drawn solid.
               Stroke s = null;   // hack to keep javac happy
               if (style.dashed)
               {
                  s = d.getStroke();
                  if (s instanceof BasicStroke)
                  {
                     BasicStroke bs = (BasicStroke)s;
                     float lw = bs.getLineWidth();
                     // Dash and gap are each three times the line width, e.g. width 2 gives 6 on,
                     // 6 off.
                     float[] dash2 = new float[] { lw*3, lw*3 };
                     d.setStroke(new BasicStroke(
                        lw,
                        bs.getEndCap(),
                        bs.getLineJoin(),
                        bs.getMiterLimit(),
                        dash2,
                        0));
                  }
               }

               // An open style's shaft runs to the arrow tip; a closed style stops at the arrow's
               // base so it does not cross the closing bar.
               double sl1xa = tx2 + ux*3;
               if (!style.open)
                  sl1xa -= uxm;
               sl1xa = Math.round(sl1xa);
               // Vertical middle of the row, half a line height below its top.
               double symm = Math.round(ty + uym);
               GraphView.lineBuffer.setLine(
                  tx2    + halfWidth, symm + halfWidth, 
                  sl1xa  + halfWidth, symm + halfWidth);
               d.draw(GraphView.lineBuffer);
               if (style.dashed)
                  d.setStroke(s);
               
               // Two slanted strokes meet at the tip, half a unit right of sl1xm, from a quarter
               // line above and below the shaft.
               GraphView.lineBuffer.setLine(
                  sl1xm  + halfWidth, symm + halfWidth - uys, 
                  sl1xm  + halfWidth + uxm, symm + halfWidth);
               d.draw(GraphView.lineBuffer);
               GraphView.lineBuffer.setLine(
                  sl1xm  + halfWidth, symm + halfWidth + uys, 
                  sl1xm  + halfWidth + uxm, symm + halfWidth);
               d.draw(GraphView.lineBuffer);
               // A closed style adds a vertical bar across the arrow's base, closing it into a
               // triangle.
               if (!style.open)
               {
                  GraphView.lineBuffer.setLine(
                     sl1xm  + halfWidth, symm + halfWidth - uys, 
                     sl1xm  + halfWidth, symm + halfWidth + uys);
                  d.draw(GraphView.lineBuffer);
               }
               d.setColor(v.getNamedColor(Colors.FG));
               drawLabel(d, style.label, ltx2, (int)ty + y1);
               ty += uy*1.5;
            }
            f *= 2;
         }
         d.setFont(oldFont);
      }
      d.setStroke(oldStroke);
   }

   @Override
   public Font getFont()
   {
      // The base size is fixed at 12 points, and flag 0x10 makes it bold.
      Font ret = super.getFont().deriveFont(12f);
      if ((graphView.flags & 0x10) == 0)
         return ret;
      else
         return ret.deriveFont(Font.BOLD);
   }

   @Override
   public void scaleBounds(Matrix44 m, Graphics2D d)
   {
      // Without a Graphics2D there are no font metrics, so the previous bounds and empty value are
      // kept.
      if (d == null)
         return;

      boolean visible = (graphView.flags & 2) != 0;
      boolean horizontal = (graphView.flags & 4) != 0;
      boolean small = (graphView.flags & 8) != 0;
      double sx = m.scaleX;
      double sy = m.scaleY;

      Font font;
      if (small)
         font = m.scaledFont(getFont(), SMALL_SCALE);
      else
         font = m.scaledFont(getFont());
      // Text is measured with antialiasing off; the earlier hint is restored once the label widths
      // are known.
      Object aa = d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      d.setRenderingHint(
         RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_OFF);
      FontMetrics fm = d.getFontMetrics(font);

      // Count and measure node text
      int f;
      int nodes1, nodes2;
      f = 1;
      nodes1 = 0;
      nodes2 = 0;
      // Counts six mask bits: horizontal layout puts labels and lines in one column, two-column
      // layout keeps separate counts and the taller column wins.
      for (int i = 1; i <= 32; i *= 2)
      {
         if (horizontal)
         {
            if (!visible || (graphView.visibleMask & f) != 0)
               nodes1++;
            if (!visible || (graphView.visibleMask & f*256) != 0)
               nodes1++;
         } 
         else 
         {
            if (!visible || (graphView.visibleMask & f) != 0)
               nodes1++;
            if (!visible || (graphView.visibleMask & f*256) != 0)
               nodes2++;
         }
         f *= 2;
      }
      if (nodes2 > nodes1)
         nodes1 = nodes2;
      empty = nodes1 == 0;
      
      int height = fm.getHeight();
      int gaps = nodes1 - 1;
      if (gaps < 0)
         gaps = 0;
      // Rows plus half a line between each, matching draw's 1.5-line step, e.g. 4 rows of height
      // 15 give 15*(4+1.5)=82.5.
      double y = height * (nodes1 + gaps*0.5);
      double wn = 0;
      double wl = 0;
      
      f = 1;
      for (int i = 0; i < GraphView.labelEntries.length; i++)
      {
         if (!visible || (graphView.visibleMask & f) != 0)
         {
            double wt = ComponentUtil.measureText(
               GraphView.labelEntries[i].label,
               fm,
               d);
            if (wt > wn)
               wn = wt;
         }
         f *= 2;
      }

      d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);

      labelWidth = (int)wn;
      int uys = (height + 2)/4;
      int ux = (int)(height*sx/sy + 0.5);
      int uxm = (ux + 1)/2;
      int uxs = (ux + 2)/4;
      // First column width is the widest label plus the swatch and its gap.
      double x = wn + (ux*2 + uxm);
      f = 256;
      for (int i = 0; i < GraphView.lineEntries.length; i++)
      {
         if (!visible || (graphView.visibleMask & f) != 0)
         {
            double wt = ComponentUtil.measureText(
               GraphView.lineEntries[i].label,
               fm,
               d);
            if (wt > wl)
               wl = wt;
         }
         f *= 2;
      }
      // Adds the three-and-a-half-unit line symbol in front of the widest line label.
      wl += ux*3 + uxm;
      // Horizontal layout takes the wider column; two-column layout adds the second column and a
      // one-unit gap only when some line entry is visible.
      if (horizontal)
      {
         if (wl > x)
            x = wl;
      }
      else if (nodes2 > 0)
         x += wl + ux;

      // Pads by uxs and uys on each side, adds the margins, then divides by sx and sy to store the
      // box in unscaled units.
      DDimension extent = fitToLabel(x + uxs*2, y + uys*2);
      extent.width += getHMargin() * 2 * sx;
      extent.height += getVMargin() * 2 * sy;
      setBoundingBox(extent.width / sx, extent.height / sy);
   }
   
   /**
    * Flag 0x80 alone decides antialiasing for label text; the caller's hint is restored afterwards
    * so the frame and symbols are unaffected.
    */
   private void drawLabel(Graphics2D d, String text, int x, int y)
   {
      boolean aa = (graphView.flags & 0x80) != 0;
      Object hint = d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      d.setRenderingHint(
         RenderingHints.KEY_ANTIALIASING,
         aa ?
         RenderingHints.VALUE_ANTIALIAS_ON :
         RenderingHints.VALUE_ANTIALIAS_OFF);
      d.drawString(text, x, y);
      d.setRenderingHint(
         RenderingHints.KEY_ANTIALIASING,
         hint);
   }
}
