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
        if (event.getSource() != container.activeHandle)
            return;
        Point containerPoint = SwingUtilities.convertPoint(container.activeHandle, event.getPoint(), container);
        if (!container.dragStarted) {
            // a drag only starts once the pointer has moved at least 10 pixels along the handle's axis
            int displacement = SplitHandle.getOrientation(container.activeHandle) == 0
                    ? containerPoint.x - container.activeHandle.getX() - container.grabOffset
                    : containerPoint.y - container.activeHandle.getY() - container.grabOffset;
            if (displacement * displacement < 100)
                return;
        }
        container.dragStarted = true;
        Insets insets = container.getInsets();
        // orientation 0: the handle moves along the x axis
        if (SplitHandle.getOrientation(container.activeHandle) == 0) {
            int mousePosition = containerPoint.x - container.grabOffset;
            int nextBound;
            if (SplitHandle.getIndex(container.activeHandle) + 1 >= container.xHandles.size()) {
                nextBound = container.getWidth() - insets.right - (container.handleSize * 2);
            } else {
                JComponent neighbor = (JComponent) container.xHandles.get(SplitHandle.getIndex(container.activeHandle) + 1);
                nextBound = neighbor.getX() - (container.handleSize * 2);
            }
            if (mousePosition > nextBound)
                mousePosition = nextBound;
            int prevBound;
            if (SplitHandle.getIndex(container.activeHandle) == 0) {
                prevBound = insets.left + container.handleSize;
            } else {
                JComponent neighbor = (JComponent) container.xHandles.get(SplitHandle.getIndex(container.activeHandle) - 1);
                prevBound = neighbor.getX() + (container.handleSize * 2);
            }
            if (mousePosition < prevBound)
                mousePosition = prevBound;
            container.dragPosition = mousePosition;
        } else {
            int mousePosition = containerPoint.y - container.grabOffset;
            int nextBound;
            if (SplitHandle.getIndex(container.activeHandle) + 1 >= container.yHandles.size()) {
                nextBound = container.getHeight() - insets.bottom - (container.handleSize * 2);
            } else {
                JComponent neighbor = (JComponent) container.yHandles.get(SplitHandle.getIndex(container.activeHandle) + 1);
                nextBound = neighbor.getY() - (container.handleSize * 2);
            }
            if (mousePosition > nextBound)
                mousePosition = nextBound;
            int prevBound;
            if (SplitHandle.getIndex(container.activeHandle) == 0) {
                prevBound = insets.top + container.handleSize;
            } else {
                JComponent neighbor = (JComponent) container.yHandles.get(SplitHandle.getIndex(container.activeHandle) - 1);
                prevBound = neighbor.getY() + (container.handleSize * 2);
            }
            if (mousePosition < prevBound)
                mousePosition = prevBound;
            container.dragPosition = mousePosition;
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
        container.activeHandle = handle;
        container.dragStarted = false;
        if (SplitHandle.getOrientation(handle) == 0) {
            container.dragPosition = handle.getX();
            container.grabOffset = containerPoint.x - handle.getX();
        } else {
            container.dragPosition = handle.getY();
            container.grabOffset = containerPoint.y - handle.getY();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (container.activeHandle == null)
            return;
        Insets insets = container.getInsets();
        if (SplitHandle.getOrientation(container.activeHandle) == 0) {
            int position = container.dragPosition;
            int spanSize = container.getWidth() - insets.left - insets.right;
            double weight = (position - insets.left + container.handleSize / 2.0) / spanSize;
            container.xWeights[SplitHandle.getIndex(container.activeHandle)] = weight;
        } else {
            int position = container.dragPosition;
            int spanSize = container.getHeight() - insets.top - insets.bottom;
            double weight = (position - insets.top + container.handleSize / 2.0) / spanSize;
            container.yWeights[SplitHandle.getIndex(container.activeHandle)] = weight;
        }
        container.activeHandle = null;
        container.revalidate();
        container.repaint();
    }
}
