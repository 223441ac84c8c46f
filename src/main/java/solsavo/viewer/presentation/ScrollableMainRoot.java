/*
 * MainRoot that a scroll pane can query through Scrollable. Its preferred viewport size is its own
 * preferred size, unit increments come from the owning PresentationView, and tracking of viewport
 * width and height follows that view's roundLocked and simpleLocked flags.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

class ScrollableMainRoot extends PresentationView.MainRoot
		implements Scrollable {

	final PresentationView presentationView;

	private ScrollableMainRoot(PresentationView presentationView) {
		presentationView.super();
		this.presentationView = presentationView;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direection) {
		// A block scroll moves one pixel less than the visible extent along the axis, but at least
		// 1; e.g. visible height 300 gives 299.
		return orientation == SwingConstants.VERTICAL ? Math.max(1,
				visibleRect.height - 1) : Math.max(1, visibleRect.width - 1);
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// When true, the viewport forces this component to its own height, so there is no vertical
		// scrolling.
		return presentationView.simpleLocked;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// When true, the viewport forces this component to its own width, so there is no
		// horizontal scrolling.
		return presentationView.roundLocked;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direection) {
		return presentationView.getScrollableUnitIncrement(visibleRect,
				orientation, direection);
	}

	ScrollableMainRoot(PresentationView presentationView, ConstructorMarker tag) {
		this(presentationView);
	}

}
