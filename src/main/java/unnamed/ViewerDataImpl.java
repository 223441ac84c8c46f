/*
 * Holds what a viewer is created with and the layout it sets up for itself. The callbacks, scope,
 * expression, name and flags are fixed at construction; the panels, label positions, anchor and
 * options are stored as the viewer sets them. Changes go out to the registered SessionListeners.
 * setAnchor calls onAttach with its lockTopLeft flag, while stateChanged and update both call
 * onChange with that flag false.
 */
package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;

public class ViewerDataImpl implements ViewerInitData {
	private final ViewerCallbacks callbacks;
	private final Scope scope;
	private final String expression;
	private final String name;
	private final boolean immediate;
	private final boolean needParen;
	/**
	 * Listeners are kept in the order they were added; one added twice is called twice, and
	 * removeSessionListener drops only its first entry.
	 */
	private final List<SessionListener> listeners = new ArrayList<>();

	private boolean indexable;
	private boolean autoUpdate;
	/**
	 * Stays TOP_LEFT until the viewer calls setAnchor.
	 */
	private Anchor anchor = Anchor.TOP_LEFT;
	private JComponent mainPanel;
	private int mainBorder;
	private JComponent controlTop;
	private JComponent controls;
	private JComponent controlBottom;
	private int spaceAround;
	private JComponent subviewPanel;
	private SubviewerPosition subviewPosition;
	private Point labelPoint;
	private LabelHorzPosition labelHorz;
	private LabelVertPosition labelVert;
	private Point altLabelPoint;
	private LabelHorzPosition altLabelHorz;
	private LabelVertPosition altLabelVert;

	public ViewerDataImpl(ViewerCallbacks callbacks, Scope scope, String expression, String name, boolean immediate, boolean needParen) {
		this.callbacks = callbacks;
		this.scope = scope;
		this.expression = expression;
		this.name = name;
		this.immediate = immediate;
		this.needParen = needParen;
	}

	public ViewerCallbacks getCallbacks() {
		return callbacks;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void addSessionListener(SessionListener listener) {
		listeners.add(listener);
	}

	public void removeSessionListener(SessionListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Scope getScope() {
		return scope;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean getNeedParen() {
		return needParen;
	}

	@Override
	public JComponent getMainPanel() {
		return mainPanel;
	}

	@Override
	public void setIndexable(boolean indexable) {
		this.indexable = indexable;
	}

	@Override
	public boolean isIndexable() {
		return indexable;
	}

	@Override
	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	@Override
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	@Override
	public void setAnchor(Anchor anchor, boolean lockTopLeft) {
		// The anchor is stored before any listener runs, so a listener that reads getAnchor
		// already sees the new value.
		this.anchor = anchor;
		ViewerChangeEvent event = new ViewerChangeEvent(this, lockTopLeft);
		// Iterating over a copy lets a listener add or remove listeners during the callback
		// without a ConcurrentModificationException; such changes apply from the next event.
		for (SessionListener listener : new ArrayList<>(listeners)) {
			listener.onAttach(event);
		}
	}

	@Override
	public void stateChanged() {
		// stateChanged and update both end up here, so listeners cannot tell them apart.
		fireChange();
	}

	@Override
	public void update() {
		fireChange();
	}

	private void fireChange() {
		// Ordinary changes never ask to lock the top-left corner; only setAnchor passes that flag
		// on.
		ViewerChangeEvent event = new ViewerChangeEvent(this, false);
		for (SessionListener listener : new ArrayList<>(listeners)) {
			listener.onChange(event);
		}
	}

	@Override
	public void setControls(JComponent controls) {
		// Replaces only the middle control panel and leaves the top and bottom panels and the
		// spacing from setPanels as they were.
		this.controls = controls;
	}

	@Override
	public void setPanels(JComponent controlTop, JComponent controls, JComponent controlBottom, int spaceAround) {
		this.controlTop = controlTop;
		this.controls = controls;
		this.controlBottom = controlBottom;
		this.spaceAround = spaceAround;
	}

	@Override
	public void setMainPanel(JComponent mainPanel, int border) {
		this.mainPanel = mainPanel;
		this.mainBorder = border;
	}

	@Override
	public void setSubviewPanel(JComponent panel, SubviewerPosition position) {
		this.subviewPanel = panel;
		this.subviewPosition = position;
	}

	@Override
	public void setLabelPos(Point point1, LabelHorzPosition horz1, LabelVertPosition vert1, Point point2, LabelHorzPosition horz2, LabelVertPosition vert2) {
		this.labelPoint = point1;
		this.labelHorz = horz1;
		this.labelVert = vert1;
		this.altLabelPoint = point2;
		this.altLabelHorz = horz2;
		this.altLabelVert = vert2;
	}
}
