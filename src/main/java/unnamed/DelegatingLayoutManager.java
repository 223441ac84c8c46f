/*
 * Layout manager that forwards every LayoutManager call, with its arguments unchanged, to the
 * handler returned by the frame's getHandler, so the real layout work happens in that handler.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class DelegatingLayoutManager implements LayoutManager {

    final FrameUI frame;

    public DelegatingLayoutManager(FrameUI owner) {
        frame = owner;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        // getHandler is called anew in each method rather than stored, so whichever handler the
        // frame returns at that moment does the work.
        frame.getHandler().addLayoutComponent(name, component);
    }

    @Override
    public void layoutContainer(Container container) {
        frame.getHandler().layoutContainer(container);
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
        return frame.getHandler().minimumLayoutSize(container);
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        return frame.getHandler().preferredLayoutSize(container);
    }

    @Override
    public void removeLayoutComponent(Component component) {
        frame.getHandler().removeLayoutComponent(component);
    }
}
