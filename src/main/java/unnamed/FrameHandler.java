/*
 * Serves one FrameUI as the layout manager and the non-mouse listener for its frame, the frame's
 * parent and the window. Property changes copy the title and icon into the UI and show the title
 * bar only while the frame is selected. They also move the UI's component listener from the old
 * parent to the new one, whose resize events refit a maximized frame. The ancestor and closed
 * paths share the UI's parentListenerAdded flag, so the listener is added at most once and removed
 * only when added.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The frame UI's listener for everything but the mouse: it lays out the title bar above the
 * root pane, follows the frame's properties, keeps a maximized frame fitted to its parent and
 * ends a resize when the window loses the focus.
 */
class FrameHandler implements ComponentListener, InternalFrameListener, LayoutManager, PropertyChangeListener, WindowFocusListener {
	/**
	 * The UI whose frame, title bar, parent listener and parent bounds every method here reads or
	 * updates.
	 */
	final FrameUI frameUI;

	FrameHandler(FrameUI frameUI) {
		this.frameUI = frameUI;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		DragTextBoxBase frame = frameUI.iFrame;
		// With no frame on the UI there is nothing to refit, and parentBounds is left as it was.
		if (frame == null) {
			return;
		}
		// Bounds of the component that fired, the one this listener was registered on.
		Rectangle parentNow = ((Component)e.getSource()).getBounds();
		// A maximized frame fills that component from its origin: a parent resized to 800x600 sets
		// the frame to (0, 0, 800, 600); other frames keep their bounds.
		if (frame.isMaximum()) {
			frame.setBounds(0, 0, parentNow.width, parentNow.height);
		}
		// Stored even when nothing was refitted, so parentBounds holds the latest size seen.
		frameUI.parentBounds = parentNow;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// The title bar follows activation: shown while the frame is active, hidden otherwise.
		showTitleBar(true);
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		showTitleBar(false);
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		Container parent = e.getInternalFrame().getParent();
		// Once closed, the frame stops watching its parent; clearing the flag lets a later
		// ancestor change attach the listener again.
		if (parent != null && frameUI.parentListenerAdded) {
			parent.removeComponentListener(frameUI.componentListener);
			frameUI.parentListenerAdded = false;
		}
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	private void showTitleBar(boolean visible) {
		JComponent north = frameUI.getNorthPane();
		// Acts only on a real change, so repeated activation events cause no relayout.
		if (north != null && north.isVisible() != visible) {
			north.setVisible(visible);
			// Revalidating makes layoutContainer run again, so the root pane takes or gives back
			// the title bar's height.
			frameUI.iFrame.revalidate();
			frameUI.iFrame.repaint();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		DragTextBoxBase frame = frameUI.iFrame;
		if (frame == null) {
			return;
		}
		if (JInternalFrame.TITLE_PROPERTY.equals(name)) {
			// A null title becomes the empty string before it reaches the UI.
			frameUI.setTitle(event.getNewValue() == null ? "" : (String)event.getNewValue());
		} else if (JInternalFrame.FRAME_ICON_PROPERTY.equals(name)) {
			frameUI.setTitleIcon((Icon)event.getNewValue());
		} else if (JInternalFrame.IS_SELECTED_PROPERTY.equals(name)) {
			// Boolean.TRUE.equals maps a null new value to hidden.
			showTitleBar(Boolean.TRUE.equals(event.getNewValue()));
		} else if ("ancestor".equals(name)) {
			// The old and new values are the parents; a null one skips its step.
			Container oldParent = (Container)event.getOldValue();
			Container newParent = (Container)event.getNewValue();
			if (oldParent != null && frameUI.parentListenerAdded) {
				oldParent.removeComponentListener(frameUI.componentListener);
				frameUI.parentListenerAdded = false;
			}
			// Attaches only when the UI has a listener and none is attached yet; parentBounds
			// starts from the new parent's size.
			if (newParent != null && frameUI.componentListener != null && !frameUI.parentListenerAdded) {
				newParent.addComponentListener(frameUI.componentListener);
				frameUI.parentListenerAdded = true;
				frameUI.parentBounds = newParent.getBounds();
			}
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		frameUI.updateMouseHandler();
	}

	@Override
	public void addLayoutComponent(String name, Component component) {
	}

	@Override
	public void removeLayoutComponent(Component component) {
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		return layoutSize(container, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container container) {
		return layoutSize(container, false);
	}

	/**
	 * Stacks the title bar over the root pane: width is the wider of the two, height their sum,
	 * plus the frame's insets. Root 200x100, title 150x20 and insets of 2 on each side give
	 * 204x124.
	 */
	private Dimension layoutSize(Container container, boolean preferred) {
		JInternalFrame frame = (JInternalFrame)container;
		Insets insets = frame.getInsets();
		Dimension content = preferred
			? frame.getRootPane().getPreferredSize()
			: frame.getRootPane().getMinimumSize();
		int width = content.width;
		int height = content.height;
		JComponent north = frameUI.getNorthPane();
		if (north != null) {
			Dimension title = preferred ? north.getPreferredSize() : north.getMinimumSize();
			width = Math.max(width, title.width);
			height += title.height;
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public void layoutContainer(Container container) {
		JInternalFrame frame = (JInternalFrame)container;
		Insets insets = frame.getInsets();
		int x = insets.left;
		int y = insets.top;
		// Space inside the insets; the title bar takes its preferred height across the full width
		// at the top.
		int width = frame.getWidth() - insets.left - insets.right;
		int height = frame.getHeight() - insets.top - insets.bottom;
		JComponent north = frameUI.getNorthPane();
		if (north != null) {
			int titleHeight = north.getPreferredSize().height;
			north.setBounds(x, y, width, titleHeight);
			y += titleHeight;
			height -= titleHeight;
		}
		if (frame.getRootPane() != null) {
			// The root pane gets the rest, its height clamped at zero when the title bar is taller
			// than the inner height.
			frame.getRootPane().setBounds(x, y, width, Math.max(0, height));
		}
	}
}
