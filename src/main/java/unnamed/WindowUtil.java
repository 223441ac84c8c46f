/*
 * For each container passed to install, remembers the component that last gained focus inside it,
 * and puts focus back there on a plain mouse enter or on a release after dragging in. handleEvent,
 * reached through the AWT event listener, records focus gains against the nearest installed
 * ancestor. It sends a synthetic focus-lost to components that still report focus but no longer
 * own it. Restoring is queued as a DeferredFocusRequest. The map, lastPressed and suppressed are
 * static state shared by every window.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class WindowUtil {
	/**
	 * Installing the same container again replaces its state with an empty one, and the mouse
	 * listeners are added a second time.
	 */
	public static void install(Container owner) {
		FocusState state = new FocusState();
		stateByContainer.put(owner, state);
		owner.addMouseListener(mouseListener);
		owner.addMouseMotionListener(mouseMotionListener);
	}
	
	static void layoutWindow(Container window) {
		window.invalidate();
		window.validate();
		window.repaint();
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * lastPressed is cleared too if it lies inside this container, so a later release cannot act
	 * on a component from the removed tree.
	 */
	public static void uninstall(Container owner) {
		stateByContainer.remove(owner);
		if (lastPressed != null
				&& SwingUtilities.isDescendingFrom(lastPressed, owner))
			lastPressed = null;
		owner.removeMouseListener(mouseListener);
		owner.removeMouseMotionListener(mouseMotionListener);
	}
	
	public static void setEnabled(boolean enabled) {
		if (WindowUtil.enabled == enabled)
			return;
		WindowUtil.enabled = enabled;
		if (!WindowUtil.enabled) {
			ComponentUtil.addAwtListener(listener,
				AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
					| AWTEvent.MOUSE_MOTION_EVENT_MASK);
		} else {
			ComponentUtil.removeAwtListener(listener);
		}
	}
	
	/**
	 * Suppression blocks restoring, both in handleEvent and in requests already queued, until it
	 * is set false here or the next mouse press clears it.
	 */
	public static void setSuppressed(boolean suppressed) {
		WindowUtil.suppressed = suppressed;
	}
	
	private WindowUtil() {}
	
	/**
	 * Walks up from the component, or from its parent when the component is not a Container, to
	 * the nearest installed container. An empty map skips the walk.
	 */
	private static Container findRegisteredAncestor(Component component) {
		if (stateByContainer.size() == 0)
			return null;
		Container c = (
			(component instanceof Container) ?
				(Container)component : component.getParent());
		while (c != null) {
			if (stateByContainer.containsKey(c))
				return c;
			c = c.getParent();
		}
		return null;
	}
	
	/**
	 * Returns null when the component is in no window or its window currently holds no focus;
	 * callers treat that as nothing to restore.
	 */
	static Component focusOwnerOf(Component component) {
		Window w = (
			(component instanceof Window) ?
				(Window)component :
				SwingUtilities.getWindowAncestor(component));
		if (w == null)
			return null;
		return w.getFocusOwner();
	}
	
	private static void handleEvent(AWTEvent ev) {
		int eid = ev.getID();
		// Example: dragging from another window into an installed one enters with button bits set,
		// so the entry is only remembered and restoring waits for the release.
		if (eid == MouseEvent.MOUSE_ENTERED
				&& ((MouseEvent)ev).getModifiersEx() != 0) {
			// Entered with a button held: remember it for the release.
			lastPressed = ((ComponentEvent)ev).getComponent();
			return;
		}
		if (eid == MouseEvent.MOUSE_ENTERED) {
			lastPressed = null;
		}
		if (eid == MouseEvent.MOUSE_RELEASED && lastPressed == null) {
			// Only releases that follow a drag entry are handled.
			return;
		}
		if (suppressed && eid == MouseEvent.MOUSE_PRESSED) {
			// A mouse press ends the suppression.
			suppressed = false;
		}
		
		if (eid == MouseEvent.MOUSE_MOVED
				|| eid == MouseEvent.MOUSE_ENTERED
				|| eid == MouseEvent.MOUSE_PRESSED) {
			/* If the component reports focus but the window's focus
			 * owner is another component, tell it it lost focus. */
			Component c = ((MouseEvent)ev).getComponent();
			if (c.hasFocus()) {
				Component focusOwner = focusOwnerOf(c);
				if (focusOwner != null && focusOwner != c) {
					// Dispatch a synthetic focus-lost event.
					c.dispatchEvent(new FocusEvent(
						c, FocusEvent.FOCUS_LOST));
				}
			}
		}
		
		if (eid == FocusEvent.FOCUS_GAINED
				|| eid == MouseEvent.MOUSE_ENTERED
				|| eid == MouseEvent.MOUSE_RELEASED) {
			Component c;
			// A release stands in the remembered entered component, because AWT reports the
			// release on the component where the press began.
			if (eid == MouseEvent.MOUSE_RELEASED)
				c = lastPressed;
			else
				c = ((ComponentEvent)ev).getComponent();
			Container owner = findRegisteredAncestor(c);
			final Container finalOwner = owner;
			if (finalOwner == null)
				return;
			FocusState state = stateByContainer.get(finalOwner);
			if (eid == FocusEvent.FOCUS_GAINED) {
				FocusState.setFocused(state, c);
			} else {
				Component owningFocus = focusOwnerOf(c);
				if (owningFocus == null) {
					return;
				}
				if (suppressed) {
					// Focus restoring is currently suppressed.
					return;
				}
				if (owningFocus instanceof JRootPane) {
					return;
				}
				
				/* Restore focus to the last focused component, or
				 * to the registered container if there is none. */
				if (FocusState.getFocused(state) == null
						|| !FocusState.getFocused(state).isVisible())
					SwingUtilities.invokeLater(
						new DeferredFocusRequest(finalOwner, true));
				else {
					if (owningFocus
							== FocusState.getFocused(state)) {
						// Already focused.
						return;
					}
					// Queued with invokeLater, so the request runs after the current event and
					// checks the focus owner and suppression again at that point.
					SwingUtilities.invokeLater(
						new DeferredFocusRequest(
							FocusState.getFocused(state), false));
				}
			}
		}
	}
	
	private static Map<Container, FocusState> stateByContainer =
		new HashMap<>();
	/**
	 * The component entered while a mouse button was held; a plain enter or uninstalling its
	 * container clears it.
	 */
	private static Component lastPressed;
	private static boolean enabled = true;
	/**
	 * Package-visible so that DeferredFocusRequest can read it.
	 */
	static boolean suppressed;
	
	private static AWTEventListener listener = (
		event -> handleEvent(event)
	);
	
	private static MouseListener mouseListener =
		new IdleMouseAdapter();
	private static MouseMotionListener mouseMotionListener =
		new NoOpMouseMotionAdapter();
}
