/*
 * Groups the display state of one viewer panel: the host panel, a scroll pane with top and bottom
 * scroll-bar slots, border, content and header components, and a title. It also keeps an item list
 * with a selected item, viewer entries with a current one, several flags, a counter and a
 * string-keyed PanelState cache. The fields are private and are read and written through static
 * methods that take the instance, and the setters return what they stored.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import solsavo.viewer.OnOffBorder;

class ViewState2 {

	private ColorLabelHost panel;
	private JScrollPane scrollPane;
	private ScrollBarSlot topBar;
	private ScrollBarSlot bottomBar;
	private OnOffBorder border;
	private JComponent content;
	private String title;
	private JComponent header;
	private boolean ready;
	private List<TypedEntity> items;
	/**
	 * The selected item is stored apart from items, with no check that it belongs to that list.
	 */
	private TypedEntity selected;

	private List<ViewerEntry2> viewers;
	/**
	 * The current entry is set independently of viewers, and nothing here ties it to an element of
	 * that list.
	 */
	private ViewerEntry2 current;
	private boolean busy;
	private boolean dirty;
	private String path;
	private boolean expanded;
	private boolean visible;
	private String hint;
	private boolean pending;
	private int count;
	/**
	 * Created eagerly, so getSizeCache never returns null for a constructed state.
	 */
	private Map<String, PanelState> sizeCache = new HashMap<>();
	private boolean locked;


	/**
	 * Instances are created through the StopHandler constructor, which delegates here.
	 */
	private ViewState2() {
		super();
	}

	static boolean isReady(ViewState2 state) {
		return state.ready;
	}

	static boolean isVisible(ViewState2 state) {
		return state.visible;
	}

	static ViewerEntry2 getCurrent(ViewState2 state) {
		return state.current;
	}

	static boolean isExpanded(ViewState2 state) {
		return state.expanded;
	}

	static boolean isDirty(ViewState2 state) {
		return state.dirty;
	}

	static JScrollPane getScrollPane(ViewState2 state) {
		return state.scrollPane;
	}

	static String getPath(ViewState2 state) {
		return state.path;
	}

	/**
	 * Returning the stored value lets a call sit inside an expression or a chained assignment.
	 */
	static boolean setDirty(ViewState2 state, boolean dirty) {
		state.dirty = dirty;
		return dirty;
	}

	static ColorLabelHost getPanel(ViewState2 state) {
		return state.panel;
	}

	static JComponent getContent(ViewState2 state) {
		return state.content;
	}

	static JComponent getHeader(ViewState2 state) {
		return state.header;
	}

	/**
	 * Hands out the live map as a raw Map, so callers can add or replace PanelState entries
	 * directly.
	 */
	static Map getSizeCache(ViewState2 state) {
		return state.sizeCache;
	}

	static String getTitle(ViewState2 state) {
		return state.title;
	}

	static TypedEntity getSelected(ViewState2 state) {
		return state.selected;
	}

	static OnOffBorder getBorder(ViewState2 state) {
		return state.border;
	}

	static ScrollBarSlot getBottomBar(ViewState2 state) {
		return state.bottomBar;
	}

	static ScrollBarSlot getTopBar(ViewState2 state) {
		return state.topBar;
	}

	/**
	 * Stores the caller's list reference, so later edits to that list are seen through getViewers.
	 */
	static List setViewers(ViewState2 state, List viewers) {
		state.viewers = viewers;
		return viewers;
	}

	static ViewerEntry2 setCurrent(ViewState2 state, ViewerEntry2 current) {
		state.current = current;
		return current;
	}

	/**
	 * Like setViewers, this keeps the given reference rather than a copy.
	 */
	static List setItems(ViewState2 state, List items) {
		state.items = items;
		return items;
	}

	static TypedEntity setSelected(ViewState2 state, TypedEntity selected) {
		state.selected = selected;
		return selected;
	}

	/**
	 * The StopHandler argument is ignored, so every instance starts from the same empty state.
	 */
	ViewState2(StopHandler objectFromMonitorEnter) {
		this();
	}

	static boolean setBusy(ViewState2 state, boolean busy) {
		state.busy = busy;
		return busy;
	}

	static boolean setLocked(ViewState2 state, boolean locked) {
		state.locked = locked;
		return locked;
	}

	static int getCount(ViewState2 state) {
		return state.count;
	}

	static int setCount(ViewState2 state, int count) {
		state.count = count;
		return count;
	}

	static ColorLabelHost setPanel(ViewState2 state, ColorLabelHost panel) {
		state.panel = panel;
		return panel;
	}

	static String setPath(ViewState2 state, String path) {
		state.path = path;
		return path;
	}

	static boolean setExpanded(ViewState2 state, boolean expanded) {
		state.expanded = expanded;
		return expanded;
	}

	static boolean setVisible(ViewState2 state, boolean visible) {
		state.visible = visible;
		return visible;
	}

	static OnOffBorder setBorder(ViewState2 state, OnOffBorder border) {
		state.border = border;
		return border;
	}

	static JComponent setHeader(ViewState2 state, JComponent header) {
		state.header = header;
		return header;
	}

	static boolean setReady(ViewState2 state, boolean ready) {
		state.ready = ready;
		return ready;
	}

	static JScrollPane setScrollPane(ViewState2 state, JScrollPane scrollPane) {
		state.scrollPane = scrollPane;
		return scrollPane;
	}

	static ScrollBarSlot setBottomBar(ViewState2 state, ScrollBarSlot bottomBar) {
		state.bottomBar = bottomBar;
		return bottomBar;
	}

	static ScrollBarSlot setTopBar(ViewState2 state, ScrollBarSlot topBar) {
		state.topBar = topBar;
		return topBar;
	}

	static String setHint(ViewState2 state, String hint) {
		state.hint = hint;
		return hint;
	}

	static boolean setPending(ViewState2 state, boolean pending) {
		state.pending = pending;
		return pending;
	}

	static int incrementCount(ViewState2 state) {
		// Post-increment returns the count before adding one, so a count of 4 yields 4 and leaves
		// 5.
		return state.count++;
	}

	static JComponent setContent(ViewState2 state, JComponent content) {
		state.content = content;
		return content;
	}

	static String setTitle(ViewState2 state, String title) {
		state.title = title;
		return title;
	}

	static boolean isLocked(ViewState2 state) {
		return state.locked;
	}

	static boolean isBusy(ViewState2 state) {
		return state.busy;
	}

	static String getHint(ViewState2 state) {
		return state.hint;
	}

	static boolean isPending(ViewState2 state) {
		return state.pending;
	}

	/**
	 * Returns the raw list last given to setItems, or null if none was set.
	 */
	static List getItems(ViewState2 state) {
		return state.items;
	}

	static List getViewers(ViewState2 state){
		return state.viewers;
	}
}
