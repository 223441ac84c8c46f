package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a tool window bar: pinned (it shrinks to a strip until the mouse comes near) and
 * auto-hide (its tool windows hide when they lose the focus). Listeners hear of each change.
 */
public class DockState {
	private boolean pinned;
	private boolean autoHide;
	private final List<StateListener2> listeners = new ArrayList<StateListener2>();

	public static boolean pinnedOf(DockState state) {
		return state.pinned;
	}

	/**
	 * Same value as pinnedOf.
	 */
	public static boolean isDocked(DockState state) {
		return state.pinned;
	}

	public static boolean autoHideOf(DockState state) {
		return state.autoHide;
	}

	/**
	 * The opposite of autoHideOf: shown means auto-hide is off.
	 */
	public static boolean isShown(DockState state) {
		return !state.autoHide;
	}

	public void setPinned(boolean pinned) {
		// Only a real change fires; setting the value already held tells no listener.
		if (this.pinned != pinned) {
			this.pinned = pinned;
			fireChanged();
		}
	}

	public void setAutoHide(boolean autoHide) {
		if (this.autoHide != autoHide) {
			this.autoHide = autoHide;
			fireChanged();
		}
	}

	public void addListener(StateListener2 listener) {
		listeners.add(listener);
	}

	public void removeListener(StateListener2 listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are not told which value changed, only that one did.
	 */
	private void fireChanged() {
		// Iterates a copy, so a listener may add or remove listeners while being told.
		for (StateListener2 listener : new ArrayList<StateListener2>(listeners)) {
			listener.updateSelection();
		}
	}
}
