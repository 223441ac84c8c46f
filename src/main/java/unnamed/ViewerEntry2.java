/*
 * Wraps a viewer holder with a display name, a numeric id string, the viewer's view name and a
 * ViewerInfo that the viewer fills at construction. It also keeps a main and an alternate label
 * placement, each a point with horizontal and vertical positions chosen by a boolean, plus an
 * anchor and a pin flag.
 */
package unnamed;

import java.awt.Point;

import solsavo.Viewer;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.ViewerInfo;

public class ViewerEntry2 {
	/**
	 * Class-wide counter: each constructed entry takes its current value as its id and advances
	 * it, so the first entry gets "0".
	 */
	private static int nextId;
	private String name;
	private String viewName;
	private ViewerInfo info;
	private Point point;
	private LabelHorzPosition horzPosition;
	private LabelVertPosition vertPosition;
	private Point altPoint;
	private LabelHorzPosition altHorzPosition;
	private LabelVertPosition altVertPosition;
	private Anchor anchor = Anchor.TOP_LEFT;
	private String id;
	private ViewerEntry viewerHolder;
	private boolean pinned;
	private boolean anchorReset;

	public ViewerEntry2(String name0, ViewerEntry holder0) {
		this.name = name0;
		this.id = "" + nextId();
		this.viewerHolder = holder0;
		// The view name is read once here and not refreshed later.
		this.viewName = this.viewerHolder.viewer.getViewName();

		// A fresh ViewerInfo is handed to the viewer to fill in.
		this.info = new ViewerInfo();
		this.viewerHolder.viewer.getInfo(this.info);
	}

	private static int nextId() {
		return nextId++;
	}

	public Anchor getAnchor() {
		// A pending reset is consumed once. The first read after setAnchorReset(true) returns
		// TOP_LEFT and clears the flag, and the stored anchor comes back on the next read.
		if (anchorReset) {
			anchorReset = false;
			return Anchor.TOP_LEFT;
		}

		return anchor;
	}

	public ViewerInfo getInfo() {
		return info;
	}

	/**
	 * Passing true selects the alternate placement, and either set is null until its setter runs.
	 */
	public LabelHorzPosition pickHorzPosition(boolean alt) {
		return alt ? altHorzPosition : horzPosition;
	}

	public Point pickPoint(boolean alt) {
		return alt ? altPoint : point;
	}

	public LabelVertPosition pickVertPosition(boolean alt) {
		return alt ? altVertPosition : vertPosition;
	}

	public String getId() {
		return id;
	}

	/**
	 * Reads through the holder each time, so it follows the holder's current state.
	 */
	public ViewerDataImpl getViewerData() {
		return viewerHolder.state;
	}

	public Viewer getViewer() {
		return viewerHolder.viewer;
	}

	public String getViewName() {
		return viewName;
	}

	public boolean isPinned() {
		return pinned;
	}

	@Override
	public String toString() {
		// The name is the display text wherever the entry is shown as a string.
		return name;
	}

	static ViewerEntry getViewerHolder(ViewerEntry2 entry) {
		return entry.viewerHolder;
	}

	static Anchor setAnchor(ViewerEntry2 entry, Anchor anchor) {
		entry.anchor = anchor;
		return anchor;
	}

	static boolean setAnchorReset(ViewerEntry2 entry, boolean reset) {
		entry.anchorReset = reset;
		return reset;
	}

	/**
	 * Returns the same field as isPinned, exposed in the static accessor style.
	 */
	static boolean isPinnedValue(ViewerEntry2 entry) {
		return entry.pinned;
	}

	static String getName(ViewerEntry2 entry) {
		return entry.name;
	}

	static Point getPoint(ViewerEntry2 entry) {
		return entry.point;
	}

	static LabelHorzPosition getHorzPosition(ViewerEntry2 entry) {
		return entry.horzPosition;
	}

	static LabelVertPosition getVertPosition(ViewerEntry2 entry) {
		return entry.vertPosition;
	}

	static Point getAltPoint(ViewerEntry2 entry) {
		return entry.altPoint;
	}

	static LabelHorzPosition getAltHorzPosition(ViewerEntry2 entry) {
		return entry.altHorzPosition;
	}

	static LabelVertPosition getAltVertPosition(ViewerEntry2 entry) {
		return entry.altVertPosition;
	}

	static Point setPoint(ViewerEntry2 entry, Point point) {
		entry.point = point;
		return point;
	}

	static LabelHorzPosition setHorzPosition(ViewerEntry2 entry, LabelHorzPosition horzPosition) {
		entry.horzPosition = horzPosition;
		return horzPosition;
	}

	static LabelVertPosition setVertPosition(ViewerEntry2 entry, LabelVertPosition vertPosition) {
		entry.vertPosition = vertPosition;
		return vertPosition;
	}

	/**
	 * The alternate point is stored as given, so the caller's Point remains shared with this
	 * entry.
	 */
	static Point setAltPoint(ViewerEntry2 entry, Point altPoint) {
		entry.altPoint = altPoint;
		return altPoint;
	}

	static LabelHorzPosition setAltHorzPosition(ViewerEntry2 entry, LabelHorzPosition horzPosition) {
		entry.altHorzPosition = horzPosition;
		return horzPosition;
	}

	static LabelVertPosition setAltVertPosition(ViewerEntry2 entry, LabelVertPosition vertPosition) {
		entry.altVertPosition = vertPosition;
		return vertPosition;
	}

	static boolean setPinned(ViewerEntry2 entry, boolean pinned) {
		entry.pinned = pinned;
		return pinned;
	}
}
