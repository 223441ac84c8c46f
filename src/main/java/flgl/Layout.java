package flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.graph.DrawingMode;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows a graph in one or more views and lets the user select, move, connect,
 * relabel and delete its nodes and edges. Each view has its own pan, zoom and
 * rotation (ViewTransform); the mouse, key and resize listeners of a view call
 * back into the layout.
 */
public class Layout {
	Graph graph;
	/** Nodes drawn with the graph that are not part of it. */
	List<Node> extraNodes = new ArrayList<Node>();
	/**
	 * Bounds of the visible nodes and of all bends; all zero when there are none.
	 */
	double minX, maxX, minY, maxY;
	double graphWidth, graphHeight;
	double baseScale = 1.0;
	double panX, panY;
	double hSpacing = 60, vSpacing = 60;
	/** 0 idle, 1 rubber-band selection, 2 drawing an edge, 3 dragging, 4 panning. */
	int mouseMode;
	/**
	 * Holds the bits that convertHotKeys returns.
	 */
	int mouseKeys;
	double pointerZ;
	Node pressedNode;
	Edge pressedEdge;
	/**
	 * -1 while no node has been pressed.
	 */
	int dragIndex = -1;
	boolean dragMoved;
	boolean autoScrolling;
	Component cursorComponent;
	Cursor savedCursor;
	Rectangle selectionBox;
	/** The node whose label is being typed. */
	Node editTarget;
	/** The edge being drawn, its last bend following the pointer. */
	Edge editPermissions;
	int labelCaret;

	private final List<ViewTransform> views = new ArrayList<ViewTransform>();
	private final Set<Node> selected = new LinkedHashSet<Node>();
	private final List<LayoutPositionListener> positionListeners = new ArrayList<LayoutPositionListener>();
	private final List<LayoutDoubleClickObserver> doubleClickObservers = new ArrayList<LayoutDoubleClickObserver>();
	private LayoutFactory factory;
	private JPopupMenu popupMenu;
	private final DPoint3 pointer = new DPoint3();
	private boolean pointerInWindow;
	/** What a drag moves: nodes, and edges whose bends move with them. */
	private final List<Node> dragNodes = new ArrayList<Node>();
	private final List<Edge> dragEdges = new ArrayList<Edge>();
	private int dragStartX, dragStartY;
	private double panStartX, panStartY;
	private ViewTransform lockedView;
	private int selectStartX, selectStartY;
	private Set<Node> selectionBase;

	public Layout(Graph graph) {
		this.graph = graph;
		this.factory = new GraphElementFactory(this);
		// Computes the bounds now, so they are valid before any view exists.
		updateExtents();
	}

	public Graph getGraph() {
		return graph;
	}

	public void setFactory(LayoutFactory factory) {
		this.factory = factory;
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public void setSpacing(double hSpacing, double vSpacing) {
		this.hSpacing = hSpacing;
		this.vSpacing = vSpacing;
	}

	/**
	 * Makes a new view of the graph. The view paints the graph; a glass pane
	 * on top of it paints the selection and takes the mouse and keys.
	 */
	public JComponent createView() {
		ViewTransform vt = new ViewTransform(this);
		LayoutPanel view = new LayoutPanel(this, vt);
		// Without a layout manager, the glass pane keeps whatever bounds it is given.
		view.setLayout(null);
		GlassPanel overlay = new GlassPanel(this, vt);
		overlay.setOpaque(false);
		overlay.setFocusable(true);
		ViewTransform.setView(vt, view);
		ViewTransform.setOverlay(vt, overlay);
		// The overlay also serves as the container and the panel as the canvas, so
		// getViewTransform finds the view from any of them.
		ViewTransform.setContainer(vt, overlay);
		ViewTransform.setCanvas(vt, view);
		// As a child of the view, the overlay is painted after the graph and lies over it.
		view.add(overlay);
		// The listeners go on the overlay because it lies on top and gets the events.
		overlay.addMouseListener(new LayoutMouseHandler(this));
		overlay.addMouseMotionListener(new LayoutMouseMotionListener(this));
		overlay.addKeyListener(new LayoutKeyListener(this));
		view.addComponentListener(new LayoutResizeListener(this, vt));
		views.add(vt);
		// Runs only after the view is listed, so updateExtents reaches it from now on.
		ViewTransform.updateScrollSizeOf(vt);
		return view;
	}

	/**
	 * The view state of a view, its glass pane, or a component holding it; null for an unknown
	 * component.
	 */
	ViewTransform getViewTransform(Component c) {
		for(ViewTransform vt : views) {
			if(c == ViewTransform.getView(vt) || c == ViewTransform.getOverlay(vt)
				|| c == ViewTransform.getContainer(vt) || c == ViewTransform.getCanvas(vt))
				return vt;
			}
		// a component holding a view, such as the ScrolledLayoutCanvas around it
		for(ViewTransform vt : views) {
			if(c != null && SwingUtilities.isDescendingFrom(ViewTransform.getView(vt), c))
				return vt;
			}
		return null;
	}

	private ViewTransform viewOf(JComponent c) {
		// With no component given, the first view is used; with no views, null.
		if(c == null) return views.isEmpty() ? null : views.get(0);
		return getViewTransform(c);
	}

	// ----- controls -----

	public void addScrollControl(ScrollControl control, JComponent view) {
		ViewTransform vt = viewOf(view);
		ViewTransform.getScrollControl(vt).addScrollControl(control);
		ViewTransform.updateScrollSizeOf(vt);
	}

	public void addScaleControl(ScaleControl control, JComponent view) {
		ViewTransform.getScaleControl(viewOf(view)).addScaleControl(control);
	}

	public void addAngleControl(AngleControl control, JComponent view) {
		ViewTransform.getAngle(viewOf(view)).addAngleControl(control);
	}

	public void addPositionListener(LayoutPositionListener listener) {
		positionListeners.add(listener);
	}

	public void addDoubleClickObserver(LayoutDoubleClickObserver observer) {
		doubleClickObservers.add(observer);
	}

	/**
	 * Scrolls a view; the source control is not told of its own change.
	 */
	public void setPosition(double x, double y, ScrollControl source, JComponent view) {
		ViewTransform.getScrollControl(viewOf(view)).setPosition(x, y, source);
	}

	/**
	 * Derives the base scale from the size of the user interface font, and rescales every view.
	 */
	public void setGlobalScale() {
		Font font = UIManager.getFont("Label.font");
		// Twelve points counts as scale 1; for example, an 18-point label font gives 1.5.
		double scale = font == null ? 1.0 : font.getSize2D() / 12.0;
		if(scale == baseScale) return;
		baseScale = scale;
		for(ViewTransform vt : views) ViewTransform.reapplyZoomOf(vt);
	}

	public double getScale(JComponent view) {
		ViewTransform vt = viewOf(view);
		return vt == null ? baseScale : ViewTransform.getScale(vt);
	}

	public void setPointerLocation(double x, double y, double z, boolean inWindow) {
		pointer.move(x, y, z);
		pointerZ = z;
		pointerInWindow = inWindow;
		LayoutPositionEvent event = new LayoutPositionEvent(inWindow, new DPoint3(pointer), getSelectedNode(), pressedEdge);
		// Iterates over a copy, so a listener may add or remove listeners while it is told.
		for(LayoutPositionListener l : new ArrayList<LayoutPositionListener>(positionListeners))
			l.positionChanged(event);
	}

	// ----- graph changes -----

	public void addNode(Node node) {
		graph.addNode(node);
		updateExtents();
		updateViews(false);
	}

	public void addEdge(Edge edge) {
		graph.insertEdge(edge, false);
		updateExtents();
		updateViews(false);
	}

	/**
	 * Runs a layout algorithm on the graph and shows the result.
	 *
	 * @return the algorithm's error message, or null
	 */
	public String applyAlgorithm(GraphAlgorithm algorithm) {
		LayoutGraphUpdate update = new LayoutGraphUpdate(this);
		String error = algorithm.compute(graph, update);
		update.update(false);
		return error;
	}

	/**
	 * Deletes the selected nodes that may be deleted, with their edges, and the pressed edge.
	 */
	public void deleteSelected() {
		boolean changed = false;
		// hasEdge skips an edge that is already gone from the graph.
		if(pressedEdge != null && pressedEdge.areAllowed(Edge.DELETE) && graph.hasEdge(pressedEdge)) {
			graph.removeEdge(pressedEdge);
			pressedEdge = null;
			changed = true;
			}
		// getSelectedNodes returns an array, so removing nodes from the selection inside the loop
		// is allowed.
		for(Node n : getSelectedNodes()) {
			if(!n.areAllowed(Node.DELETE)) continue;
			graph.removeNode(n);
			selected.remove(n);
			changed = true;
			}
		if(!changed) return;
		// Clears the pressed node and the label target if they left with a removed node.
		validateGraph();
		updateExtents();
		updateViews(false);
	}

	/**
	 * Drops selection and pressed items that are no longer in the graph.
	 */
	void validateGraph() {
		// Extra nodes are never in the graph, but they stay selected.
		selected.removeIf(n -> !graph.hasNode(n) && !extraNodes.contains(n));
		if(pressedNode != null && !graph.hasNode(pressedNode)) pressedNode = null;
		if(editTarget != null && !graph.hasNode(editTarget)) editTarget = null;
		if(pressedEdge != null && !graph.hasEdge(pressedEdge)) pressedEdge = null;
	}

	/**
	 * Recomputes the bounds of the visible nodes and bends, and the scroll range of every view.
	 */
	public void updateExtents() {
		// Starts inverted, so the first point sets every bound; -Double.MAX_VALUE is the lowest
		// double, whereas Double.MIN_VALUE is positive.
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for(NodeIterator it = new NodeIterator(this); it.hasNext(); ) {
			Node n = it.next();
			if(!n.isVisible()) continue;
			// A node's box is centred on its position; x 100 and width 40 give 80 to 120.
			x0 = Math.min(x0, n.getX() - n.getWidth() / 2);
			x1 = Math.max(x1, n.getX() + n.getWidth() / 2);
			y0 = Math.min(y0, n.getY() - n.getHeight() / 2);
			y1 = Math.max(y1, n.getY() + n.getHeight() / 2);
			}
		for(Iterator<Edge> it = graph.getEdges(); it.hasNext(); ) {
			Edge e = it.next();
			for(int i = 0; i < e.getNumBends(); i++) {
				DPoint3 b = e.getBend(i);
				x0 = Math.min(x0, b.x); x1 = Math.max(x1, b.x);
				y0 = Math.min(y0, b.y); y1 = Math.max(y1, b.y);
				}
			}
		// Nothing counted leaves x0 above x1; the bounds then collapse to the origin.
		if(x0 > x1) { x0 = x1 = y0 = y1 = 0; }
		minX = x0; maxX = x1; minY = y0; maxY = y1;
		graphWidth = maxX - minX;
		graphHeight = maxY - minY;
		for(ViewTransform vt : views) ViewTransform.updateScrollSizeOf(vt);
	}

	/**
	 * Repaints every view; with rescale, the views first take up a changed base scale.
	 */
	void updateViews(boolean rescale) {
		for(ViewTransform vt : views) {
			if(rescale) ViewTransform.reapplyZoomOf(vt);
			// Only a view that keeps a cached image gets it redrawn.
			if(ViewTransform.getCachedImage(vt) != null) renderCachedImage(vt);
			JComponent view = ViewTransform.getView(vt);
			if(view != null) view.repaint();
			}
	}

	void handleResize() {
		updateExtents();
		updateViews(false);
	}

	void paintOverAll() {
		paintOverAll(false);
	}

	/**
	 * Repaints the glass panes; with all, the graph under them too.
	 */
	void paintOverAll(boolean all) {
		for(ViewTransform vt : views) {
			JComponent overlay = ViewTransform.getOverlay(vt);
			if(overlay != null) overlay.repaint();
			if(all) {
				if(ViewTransform.getCachedImage(vt) != null) renderCachedImage(vt);
				ViewTransform.getView(vt).repaint();
				}
			}
	}

	/**
	 * Paints the graph again into the view's cached image, at the view's size.
	 */
	void renderCachedImage(ViewTransform vt) {
		// At least 1 pixel, since BufferedImage rejects a width or height of zero.
		int w = Math.max(ViewTransform.getViewWidth(vt), 1), h = Math.max(ViewTransform.getViewHeight(vt), 1);
		BufferedImage image = ViewTransform.getCachedImage(vt);
		// The old image is reused while the view size is unchanged.
		if(image == null || image.getWidth() != w || image.getHeight() != h)
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// The fill clears a reused image, and gives a new ARGB image, which starts
			// transparent, the view's background.
			g.setColor(ViewTransform.getView(vt).getBackground());
			g.fillRect(0, 0, w, h);
			paintGraph(vt, g);
			}
		finally {
			g.dispose();
			}
		ViewTransform.setCachedImage(vt, image);
	}

	// ----- painting -----

	private DrawingMode drawingMode(ViewTransform vt) {
		// A forced outline overrides the mode the view would restore.
		if(ViewTransform.getOutlineForced(vt) == DrawingMode.OUTLINE) return DrawingMode.OUTLINE;
		return ViewTransform.getRestoreMode(vt);
	}

	void paintNodes(JComponent c, Graphics2D g) {
		ViewTransform vt = getViewTransform(c);
		if(vt == null) return;
		ViewTransform.checkResize(vt);
		g.setColor(c.getBackground());
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		paintGraph(vt, g);
	}

	private void paintGraph(ViewTransform vt, Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(1));
		Matrix44 m = ViewTransform.getTransform(vt);
		DrawingMode mode = drawingMode(vt);
		// Edges are painted first, so the nodes cover the edge ends.
		for(Iterator<Edge> it = graph.getEdges(); it.hasNext(); ) {
			Edge e = it.next();
			if(e.isVisible()) e.draw(g, m, false, mode, false);
			}
		for(NodeIterator it = new NodeIterator(this); it.hasNext(); ) {
			Node n = it.next();
			if(n.isVisible()) n.draw(g, m, mode);
			}
	}

	/**
	 * Paints what lies over the graph: selection marks, the rubber band, the edge being drawn
	 * and the caret of a label being edited.
	 */
	void paintGlass(JComponent c, Graphics2D g) {
		ViewTransform vt = getViewTransform(c);
		if(vt == null) return;
		Matrix44 m = ViewTransform.getTransform(vt);
		// Falls back to blue when the look and feel has no such colour.
		Color mark = UIManager.getColor("List.selectionBackground");
		g.setColor(mark == null ? Color.BLUE : mark);
		g.setStroke(new BasicStroke(2));
		for(Node n : selected) {
			if(!n.isVisible()) continue;
			Rectangle r = screenBounds(n, vt);
			// The mark lies 2 pixels outside the node box, so it does not cover the node's own
			// outline.
			g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
			}
		if(pressedEdge != null && pressedEdge.isVisible())
			pressedEdge.draw(g, m, false, DrawingMode.OUTLINE, false);
		if(editPermissions != null)
			editPermissions.draw(g, m, false, DrawingMode.OUTLINE, false);
		if(selectionBox != null) {
			g.setStroke(new BasicStroke(1));
			g.draw(selectionBox);
			}
		if(editTarget != null && editTarget.isVisible()) {
			Rectangle r = screenBounds(editTarget, vt);
			g.setStroke(new BasicStroke(1));
			g.drawLine(r.x + r.width + 3, r.y, r.x + r.width + 3, r.y + r.height);
			}
	}

	// ----- hit testing -----

	/**
	 * The node's box in view pixels.
	 */
	Rectangle screenBounds(Node n, ViewTransform vt) {
		DPoint3 p = n.getPosition3();
		p.transform(ViewTransform.getTransform(vt));
		double scale = ViewTransform.getScale(vt);
		double w = n.getWidth() * scale, h = n.getHeight() * scale;
		// floor and ceil make the rectangle cover the whole box; a left edge at 10.4 and a width
		// of 10.2 give x 10 and width 11.
		return new Rectangle((int) Math.floor(p.x - w / 2), (int) Math.floor(p.y - h / 2),
			(int) Math.ceil(w), (int) Math.ceil(h));
	}

	Node nodeAt(int x, int y, ViewTransform vt) {
		Node found = null;
		for(NodeIterator it = new NodeIterator(this); it.hasNext(); ) {
			Node n = it.next();
			// later nodes are painted over earlier ones
			if(n.isVisible() && screenBounds(n, vt).contains(x, y)) found = n;
			}
		return found;
	}

	Edge edgeAt(int x, int y, ViewTransform vt) {
		// A 7 by 7 pixel square around the pointer; z is unbounded, so depth never hides an edge.
		DPoint3 min = new DPoint3(x - 3, y - 3, -Double.MAX_VALUE);
		DPoint3 max = new DPoint3(x + 3, y + 3, Double.MAX_VALUE);
		// intersects needs a Graphics2D; a 1 by 1 image supplies one without touching a visible
		// component.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try {
			for(Iterator<Edge> it = graph.getEdges(); it.hasNext(); ) {
				Edge e = it.next();
				// The first edge in graph order wins, whereas nodeAt takes the last node.
				if(e.isVisible() && e.intersects(g, false, min, max, ViewTransform.getTransform(vt)))
					return e;
				}
			}
		finally {
			g.dispose();
			}
		return null;
	}

	private DPoint3 toGraph(int x, int y, ViewTransform vt) {
		DPoint3 p = new DPoint3(x, y, 0);
		// The pointer is taken at z 0 before the inverse transform.
		p.transform(ViewTransform.getInverseTransform(vt));
		return p;
	}

	// ----- mouse gestures -----

	/**
	 * Turns the buttons and modifiers of a mouse event into the layout's key bits: 1 rubber band
	 * (shift), 2 draw an edge (shift and control), 4 move the item under the pointer without
	 * selecting (alt; while an edge is drawn, a plain press beside any node adds a bend), 8 select
	 * and drag, 0x10 pan (middle button), 0x20 toggle the selection (control).
	 */
	int convertHotKeys(MouseEvent evt, ViewTransform vt) {
		int mods = evt.getModifiersEx();
		boolean shift = (mods & InputEvent.SHIFT_DOWN_MASK) != 0;
		// Meta counts as control.
		boolean ctrl = (mods & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0;
		boolean alt = (mods & InputEvent.ALT_DOWN_MASK) != 0;
		// The middle button pans whatever the modifiers are.
		if(SwingUtilities.isMiddleMouseButton(evt)) return 0x10;
		if(!SwingUtilities.isLeftMouseButton(evt)) return 0;
		// While an edge is being drawn, a press on a node gives 8 and anywhere else gives 4.
		if(mouseMode == 2)
			return nodeAt(evt.getX(), evt.getY(), vt) == null ? 4 : 8;
		// Shift with control must be tested before shift alone.
		if(shift && ctrl) return 2;
		if(shift) return 1;
		if(alt) return 4;
		if(ctrl) return 0x20;
		return 8;
	}

	/**
	 * A press that selects: on a node it selects the node (control toggles it) and gets the
	 * selection ready to be dragged; on an edge it picks the edge; elsewhere it clears the
	 * selection and starts panning.
	 */
	void pressAt(int x, int y, int keys, ViewTransform vt) {
		editTarget = null;
		// A pan press does no hit testing.
		Node node = (keys & 0x10) != 0 ? null : nodeAt(x, y, vt);
		Edge edge = node != null || (keys & 0x10) != 0 ? null : edgeAt(x, y, vt);
		pressedNode = node;
		pressedEdge = edge;
		if(node != null) {
			if((keys & 0x20) != 0) setNodeSelected(node, !isSelected(node));
			else if(!isSelected(node)) { selected.clear(); selected.add(node); }
			dragIndex = node.getIndex();
			// The selection is copied; edgesAmong adds the bends of edges with both ends selected.
			beginDrag(x, y, vt, new ArrayList<Node>(selected), edgesAmong(selected));
			}
		else if(edge != null) {
			if((keys & 0x20) == 0) selected.clear();
			List<Edge> edges = new ArrayList<Edge>();
			// An edge whose bends may not move gives nothing to drag and no lock.
			if(edge.areAllowed(Edge.MOVE_BEND)) edges.add(edge);
			beginDrag(x, y, vt, new ArrayList<Node>(), edges);
			}
		else {
			if((keys & 0x20) == 0) selected.clear();
			mouseMode = 4;
			ScrollElement scroll = ViewTransform.getScrollControl(vt);
			// The offsets at the press are kept; dragPan works from them and the press point.
			panStartX = scroll.getXOffset();
			panStartY = scroll.getYOffset();
			dragStartX = x;
			dragStartY = y;
			JComponent overlay = ViewTransform.getOverlay(vt);
			cursorComponent = overlay;
			// The cursor is saved on this component so that it can be restored when the pan ends.
			savedCursor = overlay.getCursor();
			overlay.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			lock(vt);
			}
		paintOverAll();
	}

	private List<Edge> edgesAmong(Set<Node> nodes) {
		List<Edge> edges = new ArrayList<Edge>();
		for(Iterator<Edge> it = graph.getEdges(); it.hasNext(); ) {
			Edge e = it.next();
			// Edges without bends have nothing to move; an edge counts only when both its ends are
			// in the set.
			if(e.getNumBends() > 0 && nodes.contains(e.getTail()) && nodes.contains(e.getHead()))
				edges.add(e);
			}
		return edges;
	}

	private void beginDrag(int x, int y, ViewTransform vt, List<Node> nodes, List<Edge> edges) {
		dragNodes.clear();
		dragEdges.clear();
		for(Node n : nodes) {
			if(!n.areAllowed(Node.MOVE)) continue;
			// The state is saved before any slide; nodes that may not move are left out.
			n.saveState();
			dragNodes.add(n);
			}
		for(Edge e : edges) {
			e.saveState();
			dragEdges.add(e);
			}
		dragStartX = x;
		dragStartY = y;
		dragMoved = false;
		// The view is locked only when something will move.
		if(!dragNodes.isEmpty() || !dragEdges.isEmpty()) lock(vt);
	}

	/**
	 * Starts moving the node or edge under the pointer alone, leaving the selection as it is.
	 */
	boolean startDrag(int x, int y, ViewTransform vt) {
		Node node = nodeAt(x, y, vt);
		Edge edge = node == null ? edgeAt(x, y, vt) : null;
		if(node == null && edge == null) return false;
		pressedNode = node;
		pressedEdge = edge;
		List<Node> nodes = new ArrayList<Node>();
		List<Edge> edges = new ArrayList<Edge>();
		if(node != null) { nodes.add(node); dragIndex = node.getIndex(); }
		else edges.add(edge);
		beginDrag(x, y, vt, nodes, edges);
		// False when the item under the pointer may not be moved.
		return !dragNodes.isEmpty() || !dragEdges.isEmpty();
	}

	void dragTo(int x, int y, ViewTransform vt) {
		if(dragNodes.isEmpty() && dragEdges.isEmpty()) return;
		// Offsets run from the press point, not from the last event.
		int dx = x - dragStartX, dy = y - dragStartY;
		Matrix44 toScreen = ViewTransform.getTransform(vt);
		Matrix44 toGraph = ViewTransform.getInverseTransform(vt);
		for(Node n : dragNodes) n.slide(toGraph, toScreen, dx, dy);
		for(Edge e : dragEdges) e.slide(toGraph, toScreen, dx, dy);
		// Reflects only the last event; returning to the press point makes this false again.
		dragMoved = dx != 0 || dy != 0;
		// Every view shows the same graph, so every view is repainted.
		for(ViewTransform v : views) ViewTransform.getView(v).repaint();
	}

	void endDrag() {
		// True when anything was being dragged, even if it ended where it started.
		boolean moved = !dragNodes.isEmpty() || !dragEdges.isEmpty();
		dragNodes.clear();
		dragEdges.clear();
		unlock();
		if(moved) {
			updateExtents();
			updateViews(false);
			}
	}

	void dragPan(int x, int y, ViewTransform vt) {
		// The content follows the pointer: start offset 100, press at x 50, pointer now at 80
		// gives 70.
		ViewTransform.getScrollControl(vt).setPosition(panStartX - (x - dragStartX), panStartY - (y - dragStartY), null);
	}

	void endPan(ViewTransform vt) {
		unlock();
		ViewTransform.getView(vt).repaint();
	}

	private void lock(ViewTransform vt) {
		// Only one view is locked at a time; a second lock waits for unlock.
		if(lockedView != null) return;
		lockedView = vt;
		ViewTransform.adjustLock(vt, true);
	}

	private void unlock() {
		if(lockedView == null) return;
		ViewTransform.adjustLock(lockedView, false);
		lockedView = null;
	}

	boolean startSelection(int x, int y, ViewTransform vt) {
		selectStartX = x;
		selectStartY = y;
		// A snapshot, so the band adds to the selection held at its start, and nodes drop out
		// again when the band shrinks away from them.
		selectionBase = new LinkedHashSet<Node>(selected);
		selectionBox = new Rectangle(x, y, 0, 0);
		return true;
	}

	/**
	 * Stretches the rubber band to the pointer; the nodes it touches join the selection held
	 * when it started.
	 */
	void dragSelection(int x, int y, ViewTransform vt) {
		if(selectionBox == null) return;
		// Normalised so that dragging up or left works; start (50,50) to pointer (20,70) gives
		// (20,50,30,20).
		selectionBox.setBounds(Math.min(x, selectStartX), Math.min(y, selectStartY),
			Math.abs(x - selectStartX), Math.abs(y - selectStartY));
		selected.clear();
		selected.addAll(selectionBase);
		for(NodeIterator it = new NodeIterator(this); it.hasNext(); ) {
			Node n = it.next();
			// Touching a node is enough; a band of zero width or height intersects nothing.
			if(n.isVisible() && selectionBox.intersects(screenBounds(n, vt))) selected.add(n);
			}
		paintOverAll();
	}

	/**
	 * Starts drawing an edge from the node under the pointer.
	 */
	boolean startEdge(int x, int y, ViewTransform vt) {
		Node node = nodeAt(x, y, vt);
		if(node == null) return false;
		// The edge has a tail and no head yet; its one bend follows the pointer.
		editPermissions = factory.newEdge(node, null, new DPoint3[] { toGraph(x, y, vt) });
		paintOverAll();
		return true;
	}

	void trackEdge(int x, int y, ViewTransform vt, boolean repaint) {
		if(editPermissions == null) return;
		int last = editPermissions.getNumBends() - 1;
		if(last >= 0) editPermissions.setBend(last, toGraph(x, y, vt));
		if(repaint) paintOverAll();
	}

	void addEdgePoint(int x, int y, ViewTransform vt) {
		if(editPermissions == null) return;
		// Fixes the current bend at the pointer, then adds a new bend that follows it.
		trackEdge(x, y, vt, false);
		editPermissions.addBend(toGraph(x, y, vt));
		paintOverAll();
	}

	/**
	 * Ends the edge being drawn on the node under the pointer; false if there is none.
	 */
	boolean finishEdge(int x, int y, ViewTransform vt) {
		// Nothing being drawn counts as finished.
		if(editPermissions == null) return true;
		Node head = nodeAt(x, y, vt);
		if(head == null) return false;
		// The last bend is the one that followed the pointer and is dropped; 3 bends keep 2.
		int n = editPermissions.getNumBends() - 1;
		DPoint3[] bends = new DPoint3[Math.max(n, 0)];
		for(int i = 0; i < bends.length; i++) bends[i] = editPermissions.getBend(i);
		Node tail = editPermissions.getTail();
		editPermissions = null;
		// A loop back to the tail with no bends is not added; the drawn edge is dropped either
		// way.
		if(head != tail || bends.length > 0) addEdge(factory.newEdge(tail, head, bends));
		paintOverAll(true);
		return true;
	}

	/**
	 * Shows the popup menu at the pointer, for the node under it, which becomes the selection.
	 */
	void showPopup(int x, int y, ViewTransform vt) {
		Node node = nodeAt(x, y, vt);
		pressedNode = node;
		pressedEdge = node == null ? edgeAt(x, y, vt) : null;
		if(node != null && !isSelected(node)) {
			selected.clear();
			selected.add(node);
			paintOverAll();
			}
		if(popupMenu != null) popupMenu.show(ViewTransform.getOverlay(vt), x, y);
	}

	/**
	 * A double click on a node: the observers are told, and the node's label is opened for
	 * typing where the node allows it.
	 */
	void editNode(Node node) {
		// Iterates over a copy, so an observer may change the list.
		for(LayoutDoubleClickObserver o : new ArrayList<LayoutDoubleClickObserver>(doubleClickObservers))
			o.nodeDoubleClicked(node);
		if(!node.areAllowed(Node.EDIT_LABEL)) return;
		editTarget = node;
		// The caret starts at the end of the label.
		labelCaret = node.getLabel().length();
		paintOverAll();
	}

	/**
	 * A double click on an edge: the observers are told, and with none the label is asked for.
	 */
	void editEdge(Edge edge) {
		// With any observer present, the observers take the place of the dialog.
		if(!doubleClickObservers.isEmpty()) {
			for(LayoutDoubleClickObserver o : new ArrayList<LayoutDoubleClickObserver>(doubleClickObservers))
				o.edgeDoubleClicked(edge);
			return;
			}
		Component parent = views.isEmpty() ? null : ViewTransform.getView(views.get(0));
		String label = JOptionPane.showInputDialog(parent, null, edge.getLabel());
		// null means the dialog was cancelled.
		if(label == null) return;
		edge.setLabel(label);
		updateViews(false);
	}

	// ----- selection -----

	public Node[] getSelectedNodes() {
		List<Node> nodes = new ArrayList<Node>();
		// Returned in graph order, not in the order of selection.
		for(NodeIterator it = new NodeIterator(this); it.hasNext(); ) {
			Node n = it.next();
			if(selected.contains(n)) nodes.add(n);
			}
		return nodes.toArray(new Node[nodes.size()]);
	}

	/**
	 * The node selected last, or null.
	 */
	public Node getSelectedNode() {
		Node last = null;
		// The set keeps insertion order; selecting an already selected node does not make it last.
		for(Node n : selected) last = n;
		return last;
	}

	public boolean isSelected(Node node) {
		return selected.contains(node);
	}

	public void setNodeSelected(Node node, boolean select) {
		if(select) selected.add(node);
		else selected.remove(node);
		paintOverAll();
	}

	public void unselectItems() {
		selected.clear();
		pressedEdge = null;
		editTarget = null;
		paintOverAll();
	}
}
