package unnamed;

import java.awt.Component;

/**
 * A bar of tool window tabs as a LayeredToolbarPane lays it out: the bar itself over the
 * content, its placeholder as the overlay that takes drops while a tab is dragged, and a pinned
 * bar keeping only its header strip.
 */
public interface TabContainer {
	Component asComponent();

	Component getPlaceholderComponent();

	int getHeaderHeight();

	boolean isPinned();

	boolean isAutoHide();

	default Component getToolbar() {
		return asComponent();
	}

	default Component getOverlay() {
		return getPlaceholderComponent();
	}

	default int getReservedHeight() {
		return getHeaderHeight();
	}

	/**
	 * Only a pinned bar reserves its header height.
	 */
	default boolean usesReservedHeight() {
		return isPinned();
	}

	default boolean isAtTop() {
		return true;
	}
}
