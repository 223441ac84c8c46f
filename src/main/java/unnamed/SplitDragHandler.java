/*
 * Mouse handler for a SplitContainer's handles that works only through fields on the container.
 * mousePressed records the handle, its current coordinate in position and the grab offset in
 * origin. mouseDragged, once the pointer has moved past a 10-pixel threshold, keeps position
 * between the neighbouring dividers and repaints. mouseReleased turns position into a fraction of
 * the container's inner span, stores it in columnFractions or rowFractions at the handle's index,
 * clears currentHandle and revalidates. Kind 0 handles use x and columnDividers; other handles use
 * y and rowDividers.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class SplitDragHandler extends MouseInputAdapter {

    final SplitContainer container;

    SplitDragHandler(SplitContainer container) {
        this.container = container;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // This also ignores every drag after a release has cleared currentHandle, since no event
        // source equals null.
        if (event.getSource() != container.currentHandle)
            return;
        Point containerPoint = SwingUtilities.convertPoint(container.currentHandle, event.getPoint(), container);
        if (!container.dragging) {
            // a drag only starts once the pointer has moved at least 10 pixels along the handle's axis
            int displacement = SplitHandle.getKind(container.currentHandle) == 0
                    ? containerPoint.x - container.currentHandle.getX() - container.origin
                    : containerPoint.y - container.currentHandle.getY() - container.origin;
            // Squaring avoids an absolute value: a displacement of 3 gives 9 and is ignored, while
            // 10 or -10 gives 100 and starts the drag.
            if (displacement * displacement < 100)
                return;
        }
        // Once this is set, later drag events skip the threshold until the next press resets it.
        container.dragging = true;
        Insets insets = container.getInsets();
        // orientation 0: the handle moves along the x axis
        if (SplitHandle.getKind(container.currentHandle) == 0) {
            int mousePosition = containerPoint.x - container.origin;
            int nextBound;
            // For the last handle with width 500, right inset 0 and gripSize 4, the bound is 492;
            // with a next divider at x 300 it is 292 instead.
            if (SplitHandle.getIndex(container.currentHandle) + 1 >= container.columnDividers.size()) {
                nextBound = container.getWidth() - insets.right - (container.gripSize * 2);
            } else {
                JComponent neighbor = (JComponent) container.columnDividers.get(SplitHandle.getIndex(container.currentHandle) + 1);
                nextBound = neighbor.getX() - (container.gripSize * 2);
            }
            if (mousePosition > nextBound)
                mousePosition = nextBound;
            int prevBound;
            // The first handle may come within one grip of the leading inset; any other handle
            // must stay two grips past the previous divider.
            if (SplitHandle.getIndex(container.currentHandle) == 0) {
                prevBound = insets.left + container.gripSize;
            } else {
                JComponent neighbor = (JComponent) container.columnDividers.get(SplitHandle.getIndex(container.currentHandle) - 1);
                prevBound = neighbor.getX() + (container.gripSize * 2);
            }
            if (mousePosition < prevBound)
                mousePosition = prevBound;
            // Only position changes while dragging; the stored fractions change on release.
            container.position = mousePosition;
        } else {
            int mousePosition = containerPoint.y - container.origin;
            int nextBound;
            if (SplitHandle.getIndex(container.currentHandle) + 1 >= container.rowDividers.size()) {
                nextBound = container.getHeight() - insets.bottom - (container.gripSize * 2);
            } else {
                JComponent neighbor = (JComponent) container.rowDividers.get(SplitHandle.getIndex(container.currentHandle) + 1);
                nextBound = neighbor.getY() - (container.gripSize * 2);
            }
            if (mousePosition > nextBound)
                mousePosition = nextBound;
            int prevBound;
            if (SplitHandle.getIndex(container.currentHandle) == 0) {
                prevBound = insets.top + container.gripSize;
            } else {
                JComponent neighbor = (JComponent) container.rowDividers.get(SplitHandle.getIndex(container.currentHandle) - 1);
                prevBound = neighbor.getY() + (container.gripSize * 2);
            }
            if (mousePosition < prevBound)
                mousePosition = prevBound;
            container.position = mousePosition;
        }
        container.repaint();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Object source = event.getSource();
        if (!(source instanceof SplitHandle))
            return;
        SplitHandle handle = (SplitHandle) source;
        Point containerPoint = SwingUtilities.convertPoint(handle, event.getPoint(), container);
        container.currentHandle = handle;
        container.dragging = false;
        if (SplitHandle.getKind(handle) == 0) {
            container.position = handle.getX();
            container.origin = containerPoint.x - handle.getX();
        } else {
            container.position = handle.getY();
            container.origin = containerPoint.y - handle.getY();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // A release is still processed when no drag occurred, so a plain click stores a fraction
        // computed from the position recorded at the press.
        if (container.currentHandle == null)
            return;
        Insets insets = container.getInsets();
        if (SplitHandle.getKind(container.currentHandle) == 0) {
            int position = container.position;
            int spanSize = container.getWidth() - insets.left - insets.right;
            // This measures to the handle's centre: with position 96, left inset 0, gripSize 8 and
            // width 400, the result is (96 + 4) / 400 = 0.25.
            double weight = (position - insets.left + container.gripSize / 2.0) / spanSize;
            container.columnFractions[SplitHandle.getIndex(container.currentHandle)] = weight;
        } else {
            int position = container.position;
            int spanSize = container.getHeight() - insets.top - insets.bottom;
            double weight = (position - insets.top + container.gripSize / 2.0) / spanSize;
            container.rowFractions[SplitHandle.getIndex(container.currentHandle)] = weight;
        }
        // Clearing this makes stray drag events ignored until another handle is pressed, and
        // revalidate lets the layout apply the new fraction.
        container.currentHandle = null;
        container.revalidate();
        container.repaint();
    }
}
