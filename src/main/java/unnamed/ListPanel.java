/*
 * Draws a grouped bar chart of the viewer's values, with one group per row and one bar per visible
 * series, plus an optional legend, ticks, value labels and axis titles, in horizontal or vertical
 * layout. Each paint derives its layout from the panel size and font, then writes zoomLevel,
 * scrollPos and windowSize back into the viewer and syncs its slider and scroll bar, so painting
 * also updates view state. The wheel listener moves scrollPos within the windowSize recorded by
 * the last paint and, when scroll locking is on, moves the viewer's controller as well. The bar
 * origin, baseline and bar step of the last paint are kept in fields and read through the static
 * accessors.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;

import solsavo.Colors;

/**
 * Plot panel for {@link unnamed.ProfileViewer}, handling bar drawing, legend,
 * scrollbars etc.
 */
class ListPanel extends JPanel
{
    private int plotOffset; // start of the bar area along the category axis

    private int plotEdge; // baseline of the bars: bottom edge for horizontal, left edge for vertical layout

    private int barStep; // distance between neighbouring bar groups

    /**
     * Owning viewer. It supplies the values, series, flags and scroll state, and paintComponent
     * writes zoomLevel, scrollPos, windowSize, normalized and dataChanged back into it.
     */
    final ProfileViewer viewer;

    /**
     * Constructs the plot panel for a profile viewer frame.
     * 
     * @param owner the parent profile viewer frame
     */
    ListPanel(final ProfileViewer owner)
    {
        super();

        // initialize the fields
        this.viewer = owner;

        // initialize the panel
        setDoubleBuffered(false);
        this.addMouseMotionListener(new SelectionMouseHandler(this, owner));
        this.addMouseListener(new SliderMouseListener(this, owner));
        // Scrolls by whole bar groups. scrollPos is the index of the first visible row, and
        // windowSize, set by the last paint, is the number of rows that fit.
        this.addMouseWheelListener((e) ->
        {
            int pos;

            switch(e.getScrollType())
            {
                case MouseWheelEvent.WHEEL_UNIT_SCROLL:
                {
                    // Unit scrolling moves one row per unit, so 3 units from scrollPos 4 give 7
                    // before clamping.
                    int units = e.getUnitsToScroll();

                    if(units == 0)
                        return;

                    pos = owner.scrollPos + units;
                    break;
                }
                case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
                {
                    int notches = e.getWheelRotation();

                    if(notches == 0)
                        return;

                    // Block scrolling pages by windowSize - 1 rows per notch so one row stays in
                    // view, the same block increment paintComponent gives the scroll bar. For
                    // example, windowSize 10, scrollPos 5 and 2 notches give 5 + 2*9 = 23. A
                    // window of 0 or 1 falls back to one row per notch.
                    if(owner.windowSize >= 2)
                        pos = owner.scrollPos + notches * (owner.windowSize - 1);
                    else
                        pos = owner.scrollPos + notches;
                    break;
                }
                default:
                    return;
            }

            // ensure the position is within bounds
            if(pos < 0)
                pos = 0;

            // The upper clamp keeps a full window in view: with 25 rows and windowSize 10, the 23
            // above becomes 15.
            if(pos > owner.values.length - owner.windowSize)
                pos = owner.values.length - owner.windowSize;

            // An unchanged position returns early, so scrolling against either end neither moves
            // the controller nor repaints.
            if(pos == owner.scrollPos)
                return;
            owner.scrollPos = pos;

            // keep the controller in step with the scroll position
            if(owner.lockScroll)
            {
                // With lockScroll set, the controller moves to the data row where the new first
                // visible group starts, and the viewer's range is then refreshed from the
                // controller's start and end positions. For this, data.startRow needs an entry for
                // every scroll position.
                owner.controller.moveTo(owner.data.startRow[owner.scrollPos],
                    false);
                owner.updateRange(owner.controller.getStartPos(),
                    owner.controller.getEndPos());
            }

            // repaint the canvas
            owner.canvas.repaint();
        });
        // Autoscrolls makes Swing deliver synthetic mouse-drag events while a drag is outside the
        // panel, and these reach the motion listener added above.
        this.setAutoscrolls(true);
    }

    /**
     * Gets the panel background color.
     * 
     * @return the "BG" named {@link Color} of the active {@link unnamed.Theme}
     */
    @Override
    public Color getBackground()
    {
        // The background is read from the current theme on every call, so a color set with
        // setBackground is not used here. Bar and legend outlines also use this color on dark or
        // inherited themes.
        return Theme.getInstance().getNamedColor(Colors.BG);
    }

    /**
     * Paints the plot.
     */
    @Override
    public void paintComponent(final Graphics g)
    {
        // clear the canvas
        super.paintComponent(g);

        // retrieve the Graphics2D interface for the canvas
        Graphics2D g2 = (Graphics2D)g;

        // turn antialiasing on
        ComponentUtil.setAntialias(g2, true);

        // retrieve the canvas parameters
        int canvasW = this.getWidth();
        int canvasH = this.getHeight();

        // swap the dimensions for vertical orientation
        if(this.viewer.vertical)
        {
            // In vertical layout width and height are swapped so that all layout below is computed
            // as if horizontal: canvasW runs along the category axis and canvasH along the value
            // axis. The drawing calls swap x and y back.
            canvasH = canvasW;
            canvasW = this.getHeight();
        }

        // retrieve the font information
        FontMetrics fm = g.getFontMetrics();
        int fontH = fm.getHeight();
        int fontAscent = fm.getAscent();
        // fontGap is a quarter of the line height, rounded up (15 gives 4). Below, dividing a
        // natural log by 2.30258509299 (ln 10) gives log10, so floor + 1 is a digit count:
        // maxValue 250 gives 3 digits, and 120 rows give log10(121), also 3 digits. Each digit is
        // measured as the width of "0".
        int fontGap = (fontH + 3) / 4;

        // determine the maximum space needed by the Y-axis number labels
        int maxLabelW = (int)(Math.log(this.viewer.maxValue)
                              / 2.30258509299) + 1; // maximum number of
                                                    // digits
        maxLabelW = fm.stringWidth("0") * maxLabelW;

        // determine the maximum space needed by X-axis number labels
        int maxPosLabelW = (int)(Math
                                   .log(this.viewer.values.length + 1)
                                 / 2.30258509299) + 1; // maximum
                                                       // number of
                                                       // digits
        maxPosLabelW = fm.stringWidth("0") * maxPosLabelW;

        // find the longest visible series label
        int labelW = 0;
        int legendH = 0;
        // The legend is drawn only when ticks are enabled and more than one series is visible. In
        // that case labelW is the widest visible name plus 4 ascents for the swatch and gaps, and
        // legendH is one line per visible series plus an ascent.
        boolean drawLegend = this.viewer.showTicks
                             && this.viewer.visibleCount > 1;

        if(drawLegend)
        {
            for(int i = 0; i < this.viewer.series.size(); i++)
            {
                if(this.viewer.visibleSeries[i])
                {
                    int w = fm.stringWidth(this.viewer.series.get(i).getName());

                    if(w > labelW)
                        labelW = w;
                }
            }

            labelW += 4 * fontAscent;
            legendH = this.viewer.visibleCount * fontH + fontAscent;
        }

        // calculate the plot rectangle
        int plotX = 0;
        int plotY = 0;
        int plotW = 0;
        int plotH = 0;

        // plotX is where the bar area starts along the category axis. The legend takes the left
        // strip in horizontal layout or the top strip in vertical layout, showGrid adds a line for
        // the axis title, and markers add room for value labels.
        if(this.viewer.vertical)
            plotX += legendH;
        else
            plotX += labelW;
        int tickH = fontAscent / 2;

        if(this.viewer.showGrid)
            plotX += fontH + tickH;

        if(this.viewer.showMarkers)
        {
            if(this.viewer.vertical)
                plotX += fontH + tickH;
            else
            {
                plotX += maxLabelW + fontGap * 2 + tickH;

                // In horizontal layout the first row label is centred under the first group. If
                // half its width exceeds the value-label margin, the margin grows by the
                // difference: a margin of 20 and a 50-pixel position label add 25 - 20 = 5.
                if((maxLabelW + fontGap * 2) * 2 < maxPosLabelW)
                    plotX += (maxPosLabelW + 1) / 2 - (maxLabelW + fontGap * 2);
            }
        }
        plotW = canvasW - plotX;

        // plotY is the space reserved on the baseline side for row labels and the category-axis
        // title, and plotH is what remains. In horizontal layout plotH is also the y of the
        // baseline, since bars grow upward from it.
        if(this.viewer.showMarkers)
        {
            if(this.viewer.vertical)
                plotY += maxPosLabelW + fontGap * 2 + tickH;
            else
                plotY += fontH + fontGap * 2 + tickH;
        }

        if(this.viewer.showGrid)
            plotY += fontH + tickH;
        plotH = canvasH - plotY;

        // maximum bar length, leaving room for labels
        int maxBarH = canvasH - plotY - fontH * 4 / 7 - 3;

        // calculate the preferred bar width
        double weightRatio = 0.7; // leave small gap between columns

        // maxBarH leaves fontH*4/7 + 3 pixels beyond the longest bar. normalized is a one-shot
        // request: it is cleared, and zoomLevel, the pixel width of one series bar, is chosen so
        // that all rows fit. For example, plotW 700, 11 rows and 2 visible series give n = 10,
        // (int)(10*2/0.7) = 28, plus 2 = 30, so zoom is 700/30 = 23.
        if(this.viewer.normalized)
        {
            this.viewer.normalized = false;
            int n = this.viewer.values.length - 1;

            if(n < 1)
                n = 1;
            this.viewer.zoomLevel = plotW / (((int)(n * this.viewer.visibleCount
                / weightRatio)) + this.viewer.visibleCount);

            // With markers on, half a row label must also fit after the last group, and the
            // divisor adds (int)(visibleCount + 1.5) / 2, which is 1 for two series. A 14-pixel
            // label then gives (700 - 7) / 29 = 23. The smaller zoom wins, with a floor of 2.
            if(this.viewer.showMarkers)
            {
                int z = (plotW - (maxPosLabelW + 1) / 2)
                        / ((int)(n * this.viewer.visibleCount / weightRatio)
                            + ((int)(this.viewer.visibleCount + 1.5) / 2));

                if(z < this.viewer.zoomLevel)
                    this.viewer.zoomLevel = z;
            }

            if(this.viewer.zoomLevel < 2)
                this.viewer.zoomLevel = 2;
        }
        // Wherever zoomLevel came from, it is capped so that one group fits the plot width, with a
        // floor of 2. For example, plotW 700 with 2 series caps it at 350.
        int maxZoom = plotW / this.viewer.visibleCount;

        if(maxZoom < 2)
            maxZoom = 2;

        if(this.viewer.zoomLevel > maxZoom)
            this.viewer.zoomLevel = maxZoom;

        // The slider is rewritten only when its value or maximum differs, with a range of 2 to
        // maxZoom + 1, so it follows any zoom change made here.
        if(this.viewer.zoomLevel != this.viewer.slider.getValue()
          || (maxZoom + 1) != this.viewer.slider.getMaximum())
        {
            this.viewer.slider.setMinimum(2);
            this.viewer.slider.setMaximum(maxZoom + 1);
            this.viewer.slider.setValue(this.viewer.zoomLevel);
        }
        // barStep is the group width divided by 0.7 and rounded, so bars fill about 70% of each
        // step. Zoom 23 with 2 series gives 46 / 0.7 = 65.7, rounded to 66, which leaves a
        // 20-pixel gap.
        int barStep = (int)(this.viewer.zoomLevel * this.viewer.visibleCount
          / weightRatio + 0.5);
        // maxWindow2 counts the groups whose bars fully fit, and maxWindow also keeps half a group
        // plus half a row label inside the plot. With plotW 700, group width 46, a 14-pixel label
        // and step 66, these are 1 + 654/66 = 10 and 1 + (700 - 30)/66 = 11, so 10 rows are shown.
        // The result is then capped at the row count.
        int maxWindow = 1 + (plotW - (this.viewer.zoomLevel * this.viewer.visibleCount
          + maxPosLabelW + 1) / 2) / barStep;
        int maxWindow2 = 1 + (plotW - this.viewer.zoomLevel * this.viewer.visibleCount)
          / barStep;

        if(maxWindow2 < maxWindow)
            maxWindow = maxWindow2;

        if(maxWindow > this.viewer.values.length)
            maxWindow = this.viewer.values.length;

        // scrollPos is pulled back so the last window is full: 25 rows, window 10 and scrollPos 20
        // give 15.
        if(this.viewer.scrollPos > this.viewer.values.length - maxWindow)
            this.viewer.scrollPos = this.viewer.values.length - maxWindow;

        // The scroll bar is reset when its value or extent differs or the data changed. Its
        // maximum is the row count and its block increment is windowSize - 1, the page size the
        // wheel handler uses. dataChanged is then cleared and windowSize is published for the
        // wheel handler.
        if(this.viewer.scrollPos != this.viewer.scrollBar.getValue()
          || maxWindow != this.viewer.scrollBar.getVisibleAmount()
          || this.viewer.dataChanged)
        {
            this.viewer.scrollBar.setValues(this.viewer.scrollPos, maxWindow, 0,
                this.viewer.values.length);
            this.viewer.scrollBar.setBlockIncrement(maxWindow - 1);
        }
        this.viewer.dataChanged = false;
        this.viewer.windowSize = maxWindow;
        // last is the exclusive end of the visible rows.
        int last = this.viewer.scrollPos + this.viewer.windowSize;

        if(last > this.viewer.values.length)
            last = this.viewer.values.length;
        // The bar origin, baseline and step are saved for the static accessors, so those return
        // the values of the most recent paint, or zero before any paint.
        this.plotOffset = plotX;

        if(this.viewer.vertical)
            this.plotEdge = plotY;
        else
            this.plotEdge = plotH;
        this.barStep = barStep;

        // get theme colors
        Theme theme = Theme.getInstance();

        // draw the selection range
        if(this.viewer.selectionStart != -1)
        {
            // The selection is shown when selectionStart is not -1. pos1 is the start of the
            // selectionStart group, clamped to plotX if that group has scrolled off the front, and
            // pos2 is the end of the selectionEnd group's bars. An end beyond last stretches to
            // the plot edge.
            int pos1 = plotX
              + (this.viewer.selectionStart - this.viewer.scrollPos) * barStep;

            if(pos1 < plotX)
                pos1 = plotX;
            int pos2 = plotX
              + (this.viewer.selectionEnd - this.viewer.scrollPos) * barStep
              + this.viewer.zoomLevel * this.viewer.visibleCount;

            if(this.viewer.selectionEnd > last)
                pos2 = plotX + plotW;
            g.setColor(theme.deriveColor(Color.YELLOW));

            // Vertical layout passes plotY and pos1 as x and y, which draws the same rectangle
            // transposed.
            if(this.viewer.vertical)
                g.fillRect(plotY, pos1, plotH - 1, pos2 - pos1 + 1);
            else
                g.fillRect(pos1, 1, pos2 - pos1 + 1, plotH - 1);
        }

        // draw the range
        if(this.viewer.startPos != -2
          && this.viewer.startPos <= this.viewer.endPos)
        {
            // The range is drawn when startPos is not -2 and not past endPos, using the same
            // group-to-pixel mapping as the selection.
            int pos1 = plotX
              + (this.viewer.startPos - this.viewer.scrollPos) * barStep;

            if(pos1 < plotX)
                pos1 = plotX;
            int pos2 = plotX
              + (this.viewer.endPos - this.viewer.scrollPos) * barStep
              + this.viewer.zoomLevel * this.viewer.visibleCount;

            if(this.viewer.endPos > last)
                pos2 = plotX + plotW;

            // paint border around range
            if((pos2 > pos1) && (plotH > 1))
            {
                g.setColor(theme.getNamedColor(Colors.FG));

                if(this.viewer.vertical)
                    g.drawRect(plotY, pos1, plotH - 1, pos2 - pos1);
                else
                    g.drawRect(pos1, 1, pos2 - pos1, plotH - 1);
            }

            // A second, subdued rectangle inset by one pixel is added only when the range is at
            // least 3 pixels wide and the plot at least 4 pixels high, so the inset sizes stay
            // positive.
            if((pos2 > pos1 + 2) && (plotH > 3))
            {
                g.setColor(theme.getNamedColor(Colors.FG_SUBDUED));

                if(this.viewer.vertical)
                    g.drawRect(plotY + 1, pos1 + 1, plotH - 3, pos2 - pos1 - 2);
                else
                    g.drawRect(pos1 + 1, 2, pos2 - pos1 - 2, plotH - 3);
            }
        }

        // draw the bars
        int x = plotX;

        // Each visible row k is drawn as one group starting at x, advancing by barStep.
        for(int k = this.viewer.scrollPos; k < last; k++)
        {
            // gray out any hidden bars
            if((this.viewer.rangeVisible != null)
              && !this.viewer.rangeVisible[k])
            {
                g.setColor(theme.getNamedColor(Colors.FG_VERY_SUBDUED));
                // A hidden row is greyed across its bars plus one pixel. When the next row is
                // hidden too, the block spans the whole step, so consecutive hidden rows form one
                // band.
                int w = this.viewer.zoomLevel * this.viewer.visibleCount + 1;

                if((k + 1 < this.viewer.values.length)
                  && !this.viewer.rangeVisible[k + 1])
                {
                    w = barStep;
                }

                if(this.viewer.vertical)
                    g.fillRect(plotY, x, plotH - 3, w);
                else
                    g.fillRect(x, 3, w, plotH - 3);
            }
            int y = x;

            // Series index i walks the columns of values[0]. y advances by zoomLevel only for
            // visible series, so hidden series leave no gap within the group.
            for(int i = 0; i < this.viewer.values[0].length; i++)
            {
                if(this.viewer.visibleSeries[i])
                {
                    // fill bar
                    double weight = 1.0;

                    if(this.viewer.visibleCount > 1)
                        weight = this.viewer.series.get(i).getWeight();
                    // Bar length scales the value to maxBarH, weighted only when several series
                    // are visible. For example, maxBarH 300, value 50, maxValue 200 and weight 1
                    // give 75 pixels. Horizontal bars grow up from plotH, and vertical ones grow
                    // right from plotY.
                    int h = (int)(maxBarH * this.viewer.values[k][i] * weight / this.viewer.maxValue);

                    g.setColor(theme.deriveColor(
                        this.viewer.series.get(i).getColor()));

                    if(this.viewer.vertical)
                        g.fillRect(plotY, y, h, this.viewer.zoomLevel);
                    else
                        g.fillRect(y, plotH - h, this.viewer.zoomLevel, h);

                    // draw bar outline
                    if(theme.isInherited() || theme.isDarkBackground())
                        g.setColor(this.getBackground());
                    else
                        g.setColor(theme.getNamedColor(Colors.FG));

                    if(this.viewer.vertical)
                        g.drawRect(plotY, y, h, this.viewer.zoomLevel);
                    else
                        g.drawRect(y, plotH - h, this.viewer.zoomLevel, h);
                    y += this.viewer.zoomLevel;
                }
            }
            // After the loop x is one step past the last group, and the category axis drawn later
            // ends there.
            x += barStep;
        }

        // retrieve maximum X position
        int rightX = x;

        // draw markers
        g.setColor(theme.getNamedColor(Colors.FG));

        if(this.viewer.showMarkers)
        {
            // determine the maximum space needed by X-axis number labels
            maxPosLabelW = (int)(Math
                                   .log(this.viewer.values.length + 1)
                                 / 2.30258509299) + 1; // maximum
                                                       // number of
                                                       // digits
            maxPosLabelW = fm.stringWidth("0") * maxPosLabelW + tickH;

            // calculate the best interval for the X-axis labels
            int minStep;

            // minStep is the fewest rows between labels so that neighbouring labels do not
            // overlap. It uses the label height in vertical layout and the label width plus tickH
            // in horizontal layout.
            if(this.viewer.vertical)
                minStep = 1 + (fontAscent + tickH) / barStep;
            else
                minStep = 1 + maxPosLabelW / barStep;
            // The step is rounded up to 1, 2 or 5 times a power of ten: den is
            // 10^floor(log10(minStep)), and ratio is snapped upward with a tiny tolerance for
            // floating-point error. For example, minStep 3 gives 5, and 13 gives ratio 1.3,
            // snapped to 2, for an interval of 20.
            double den = Math.pow(10.0, Math.floor(Math.log(minStep) / 2.30258509299));
            double ratio = minStep / den;

            if(ratio < 1.000000001)
                ratio = 1.0;
            else if(ratio < 2.000000001)
                ratio = 2.0;
            else if(ratio < 5.000000001)
                ratio = 5.0;
            else
                ratio = 10.0;
            int interval = (int)(ratio * den + 0.1);

            // draw the tick marks and labels
            x = plotX;
            int tickY = 0;

            if(this.viewer.vertical)
                tickY = plotY - fontGap * 2;
            else
                tickY = plotH + fontGap * 2 + fontAscent + 1;

            // Every row gets a tick of length fontGap at the centre of its group. Rows whose
            // 1-based number is a multiple of interval get a doubled tick and the number, centred
            // in horizontal layout and ending before the ticks in vertical layout.
            for(int k = this.viewer.scrollPos; k < last; k++)
            {
                int h = fontGap;

                int xx = x + this.viewer.zoomLevel * this.viewer.visibleCount / 2;

                if((k + 1) % interval == 0)
                {
                    h *= 2;
                    String label = Integer.toString(k + 1);
                    int w = fm.stringWidth(label);

                    if(this.viewer.vertical)
                        g.drawString(label, tickY - w, xx + tickH);
                    else
                        g.drawString(label, xx - w / 2, tickY);
                }

                if(this.viewer.vertical)
                    g.drawLine(plotY - h, xx, plotY, xx);
                else
                    g.drawLine(xx, plotH, xx, plotH + h);
                x += barStep;
            }

            // interval between labels
            if(this.viewer.vertical)
                interval = maxBarH / (maxLabelW + tickH);
            else
                interval = maxBarH / (fontAscent + tickH);
            // For value labels, interval first holds how many labels fit along maxBarH, then
            // minStep holds the value units per label, snapped to 1-2-5 as above. For example,
            // maxBarH 300, ascent 12 and tickH 6 give 16 labels, and maxValue 250 then gives
            // minStep 16, snapped to 20, so labels sit at 20, 40, ... 240.
            minStep = 1 + (int)(this.viewer.maxValue / interval);
            den = Math.pow(10.0, Math.floor(Math.log(minStep) / 2.30258509299));
            ratio = minStep / den + 0.00001;

            if(ratio < 1.001)
                ratio = 1.0;
            else if(ratio < 2.001)
                ratio = 2.0;
            else if(ratio < 5.001)
                ratio = 5.0;
            else
                ratio = 10.0;
            interval = (int)(ratio * den + 0.1);

            // If the snapped interval is below 1, it is set past maxValue so the loop draws no
            // value labels.
            if(interval < 1)
                interval = (int)this.viewer.maxValue + 1;

            for(int k = interval; k <= (int)this.viewer.maxValue; k += interval)
            {
                int yy = 0;

                // Each value k maps onto the bar scale, so label 100 sits where an unweighted bar
                // of value 100 ends.
                if(this.viewer.vertical)
                    yy = plotY + (int)(maxBarH * k / this.viewer.maxValue);
                else
                    yy = (int)(plotH - maxBarH * k / this.viewer.maxValue);

                if(this.viewer.vertical)
                    g.drawLine(yy, plotX - fontGap, yy, plotX);
                else
                    g.drawLine(plotX - fontGap, yy, plotX, yy);
                String label = Integer.toString(k);
                int w = fm.stringWidth(label);

                if(this.viewer.vertical)
                    g.drawString(label, yy - w / 2, plotX - fontGap - 1);
                else
                    g.drawString(label, plotX - fontGap - w, yy + tickH);
            }
        }

        // draw key
        if(drawLegend)
        {
            int x1 = 0;
            int y = 0;

            // In vertical layout the legend sits in the top strip, centred across the width
            // (canvasH is the real width after the swap). In horizontal layout it fills the left
            // strip, centred vertically.
            if(this.viewer.vertical)
            {
                x1 = (canvasH + labelW) / 2;
                y = fontAscent + tickH;
            }
            else
                y = (canvasH - legendH) / 2 + fontAscent;

            for(int i = 0; i < this.viewer.series.size(); i++)
            {
                if(this.viewer.visibleSeries[i])
                {
                    String label = this.viewer.series.get(i).getName();
                    int w = fm.stringWidth(label);

                    // draw text
                    g.setColor(theme.getNamedColor(Colors.FG));

                    // Each name ends 3 ascents before the legend's right edge. Its swatch, 1.5
                    // ascents wide and one ascent high, starts 2.5 ascents before that edge on the
                    // same baseline.
                    if(this.viewer.vertical)
                        g.drawString(label, x1 - w - fontAscent * 3, y);
                    else
                        g.drawString(label, labelW - w - fontAscent * 3, y);

                    // draw box
                    g.setColor(theme.deriveColor(
                        this.viewer.series.get(i).getColor()));

                    if(this.viewer.vertical)
                        g.fillRect(x1 - fontAscent * 5 / 2, y - fontAscent,
                            fontAscent * 3 / 2, fontAscent);
                    else
                        g.fillRect(labelW - fontAscent * 5 / 2, y - fontAscent,
                            fontAscent * 3 / 2, fontAscent);

                    // draw outline
                    if(theme.isInherited() || theme.isDarkBackground())
                        g.setColor(this.getBackground());
                    else
                        g.setColor(theme.getNamedColor(Colors.FG));

                    if(this.viewer.vertical)
                        g.drawRect(x1 - fontAscent * 5 / 2, y - fontAscent,
                            fontAscent * 3 / 2, fontAscent);
                    else
                        g.drawRect(labelW - fontAscent * 5 / 2, y - fontAscent,
                            fontAscent * 3 / 2, fontAscent);
                    y += fontH;
                }
            }

            // draw divider between key and plot
            if(this.viewer.vertical)
                g.drawLine(0, legendH, canvasH, legendH);
            else
                g.drawLine(labelW, 0, labelW, canvasH);
        }
        g.setColor(theme.getNamedColor(Colors.FG));

        // Both axes start at the plot origin: the value axis is maxBarH long, and the category
        // axis ends at rightX, after the last drawn group.
        if(this.viewer.vertical)
        {
            // draw axes
            g.drawLine(plotY, plotX, plotY + maxBarH, plotX); // value axis
            g.drawLine(plotY, plotX, plotY, rightX); // category axis
        }
        else
        {
            // draw axes
            g.drawLine(plotX, plotH, plotX, plotH - maxBarH); // y-axis
            g.drawLine(plotX, plotH, rightX, plotH); // x-axis
        }

        // label axes
        if(this.viewer.showGrid)
        {
            String vAxisLabel = this.viewer.subtitle;

            // use series label if only one series is visible
            if(this.viewer.visibleCount == 1)
            {
                for(int i = 0; i < this.viewer.visibleSeries.length; i++)
                {
                    if(this.viewer.visibleSeries[i])
                    {
                        vAxisLabel = this.viewer.series.get(i).getName();
                        break;
                    }
                }
            }
            String label1 = this.viewer.sourceName; // horizontal
                                                    // axis label
            String label2 = vAxisLabel; // vertical axis label

            // label1 is drawn unrotated and label2 rotated. Vertical layout swaps which text goes
            // where because the axes themselves are swapped.
            if(this.viewer.vertical)
            {
                label1 = vAxisLabel;
                label2 = this.viewer.sourceName;
            }
            int n = maxWindow;

            if(this.viewer.values.length < n)
                n = this.viewer.values.length;
            // w is the pixel span of a full window of groups and is used to centre the titles
            // along the category axis. In horizontal layout label1 is clamped so it does not start
            // left of plotX.
            int w = (n - 1) * barStep + this.viewer.zoomLevel
                    * this.viewer.visibleCount;
            int x1 = 0;
            int y = 0;

            if(this.viewer.vertical)
            {
                y = legendH + fontAscent + tickH;
                x1 = plotY + (plotH - fm.stringWidth(label1)) / 2;
            }
            else
            {
                y = canvasH - fontH + fontAscent / 2;
                x1 = plotX + (w - fm.stringWidth(label1)) / 2;

                if(x1 < plotX)
                    x1 = plotX;
            }
            g.drawString(label1, x1, y);
            x1 = 0;
            y = 0;

            // After the -90 degree rotation, text reads upward from (x1, y), so y is its bottom
            // end. In vertical layout the text is centred on the category span and kept so its top
            // end stays at or below plotX.
            if(this.viewer.vertical)
            {
                x1 = fontAscent + tickH;
                int w2 = fm.stringWidth(label2);
                y = plotX + (w + w2) / 2;

                if(y < plotX + w2)
                    y = plotX + w2;
            }
            else
            {
                x1 = labelW + fontAscent / 2 + fm.getAscent();
                y = (plotH + fm.stringWidth(label2)) / 2;
            }
            // rotate graphics
            g2.translate(x1, y);
            g2.rotate(-Math.PI / 2);

            // The antialiasing hint is saved and then restored around the rotated string.
            Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

            g2.drawString(label2, 0, 0);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
        }
    }

    /**
     * Start of the bar area along the category axis from the last paint, or zero before any paint.
     */
    static int getPlotOffset(final ListPanel self)
    {
        return self.plotOffset;
    }

    /**
     * Pixel distance between neighbouring groups from the last paint, or zero before any paint.
     */
    static int getBarStep(final ListPanel self)
    {
        return self.barStep;
    }

    /**
     * Bar baseline from the last paint: plotY in vertical layout, plotH in horizontal layout.
     */
    static int getPlotEdge(final ListPanel self)
    {
        return self.plotEdge;
    }
}
