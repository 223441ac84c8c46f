package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JViewport;

import solsavo.viewer.Sizes;
import solsavo.viewer.ViewerDefaultSize;

public class EdgeIndicatorViewport extends JViewport {

    private ColorLabelHost target;
    private boolean leftOverflow;
    private boolean topOverflow;
    private boolean rightOverflow;
    private boolean bottomOverflow;
    final ComponentModel model;

    public EdgeIndicatorViewport(ComponentModel ComponentModel, ColorLabelHost target) {
        this.model = ComponentModel;
        this.target = target;
        this.addChangeListener(e -> {
            if (target.isHidden()) return;
            if (target.isSelected()) return;
            if (ViewState2.isReady(ColorLabelHost.stateOf(target))) return;
            Component view = getView();
            int viewportWidth = getWidth();
            int viewportHeight = getHeight();
            Rectangle bounds = view.getBounds();
            // repaint each edge whose overflow state changed
            boolean leftOverflow = bounds.x < 0;
            if (leftOverflow != this.leftOverflow) {
                this.leftOverflow = leftOverflow;
                this.repaint(0, 0, 1, viewportHeight);
            }
            boolean topOverflow = bounds.y < 0;
            if (topOverflow != this.topOverflow) {
                this.topOverflow = topOverflow;
                this.repaint(0, 0, viewportWidth, 1);
            }
            boolean rightOverflow = (bounds.x + bounds.width) > viewportWidth;
            if (rightOverflow != this.rightOverflow) {
                this.rightOverflow = rightOverflow;
                this.repaint(viewportWidth - 1, 0, 1, viewportHeight);
            }
            boolean bottomOverflow = (bounds.y + bounds.height) > viewportHeight;
            if (bottomOverflow != this.bottomOverflow) {
                this.bottomOverflow = bottomOverflow;
                this.repaint(0, viewportHeight - 1, viewportWidth, 1);
            }
        });
    }

    /**
     * Returns the {@link ViewerDefaultSize} of the child view if the child view is an instance
     * of {@link ViewerDefaultSize} and has a non null value, otherwise calls super.getPreferredSize.
     *
     * @return the general viewer component size, or the general JComponent size if {@link ViewerDefaultSize#getViewerSize}
     * returns null.
     */
    @Override
    public Dimension getPreferredSize() {
        Component ztview = getView();
        if (ztview instanceof ViewerDefaultSize) {
            ViewerDefaultSize vis = (ViewerDefaultSize) ztview;
            Dimension vsize = vis.getViewerSize();
            if (vsize != null) return vsize;
        }
        return super.getPreferredSize();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // paint this pane's children first then draw lines indicating overflow
        paintEdges(g);
    }

    public void paintEdges(Graphics g) {
        if (target.isHidden()) return;
        if (target.isSelected()) return;
        if (ViewState2.isReady(ColorLabelHost.stateOf(target))) return;
        Component view = getView();
        int viewportWidth = getWidth();
        int viewportHeight = getHeight();
        Rectangle bounds = view.getBounds();
        // compute all four at once in case 2 sides over flow (at the corners)
        this.leftOverflow = bounds.x < 0;
        this.topOverflow = bounds.y < 0;
        this.rightOverflow = (bounds.x + bounds.width) > viewportWidth;
        this.bottomOverflow = (bounds.y + bounds.height) > viewportHeight;
        if (target.isSelected()) {
            this.leftOverflow = false;
            this.rightOverflow = false;
            this.topOverflow = false;
            this.bottomOverflow = false;
        }
        if (!leftOverflow && !topOverflow && !rightOverflow && !bottomOverflow) return;
        int lineHeight = g.getFontMetrics().getHeight();
        int lineWidth = Sizes.getVeryThinEdge(lineHeight);
        int dashWidth = lineWidth * 2;
        Color fontSaveColor = g.getColor();
        // paint edges in two colors at alternating offsets
        // to create a dash pattern
        for (int idx = 0; idx < 2; ++idx) {
            if (idx == 0) g.setColor(model.primaryColor);
            else g.setColor(model.secondaryColor);
            if (topOverflow || bottomOverflow) {
                // the second color starts one dash later so the
                // dashes of the two colors alternate
                int xValue = idx == 1 ? dashWidth : 0;
                for (; xValue < bounds.width; xValue += 2 * dashWidth) {
                    if (topOverflow) g.fillRect(xValue, 0, dashWidth, lineWidth);
                    if (bottomOverflow) g.fillRect(xValue, viewportHeight - lineWidth, dashWidth, lineWidth);
                }
            }
            if (leftOverflow || rightOverflow) {
                // see comments above for top and bottom
                int yPos = idx == 1 ? dashWidth : 0;
                for (; yPos < bounds.height; yPos += 2 * dashWidth) {
                    if (leftOverflow) g.fillRect(0, yPos, lineWidth, dashWidth);
                    if (rightOverflow) g.fillRect(viewportWidth - lineWidth, yPos, lineWidth, dashWidth);
                }
            }
        }
        g.setColor(fontSaveColor);
    }

}
