package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Colors;
import solsavo.viewer.Anchor;
import solsavo.viewer.Sizes;

/**
 * The workbench: a desktop on which viewer frames and notes sit. Frames can be moved and resized
 * with the mouse, snapping to a grid where the workbench is editable.
 */
public class ComponentModel extends JPanel implements DropHandler4 {
	/**
	 * Mid grey at alpha 96 of 255, about 38% opaque.
	 */
	static final Color overlayColor = new Color(128, 128, 128, 96);
	static boolean removingPopup;

	final boolean fixedSize;
	final boolean active;
	private final ScopeHost host;
	private ViewerCallbacks callbacks;
	final LayoutDesktopPane desktop;
	final JScrollPane viewPanel;
	final List<NotePopup> notes = new ArrayList<>();
	final Map<ReportedSource, ViewState2> viewStates = new HashMap<>();
	final DragHandler handler;
	DockModel dockModel;
	boolean dockEnabled;
	boolean adjusting;
	boolean showOverlay;
	HatchPattern overlay;
	String message;
	String shortMessage;
	String verboseMessage;
	Color textColor;
	Color frameColor;
	Color primaryColor;
	Color secondaryColor;
	Color noteForeground;
	Color activeForeground;
	Color inactiveForeground;
	Border noteBorder;
	JInternalFrame selectedFrame;
	JRootPane rootPane;

	/**
	 * Callbacks, flags and host are set before super(...); desktop is not, which the check in
	 * updateUI relies on.
	 */
	public ComponentModel(ViewerCallbacks callbacks, boolean fixedSize, boolean active, boolean viewerMode, ScopeHost host) {
		this.callbacks = callbacks;
		this.fixedSize = fixedSize;
		this.active = active;
		this.host = host;
		super(new BorderLayout());
		dockEnabled = active;
		desktop = new LayoutDesktopPane(this);
		desktop.addMouseListener(new FrameDeselectListener(this));
		viewPanel = new JScrollPane(desktop);
		viewPanel.setBorder(null);
		add(viewPanel, BorderLayout.CENTER);
		handler = new NoteDragHandler(this);
		applyTheme();
		if (active && callbacks instanceof DebuggerView) {
			((DebuggerView)callbacks).setWorkbench(this);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The JPanel constructor calls updateUI before desktop is assigned, so the theme waits
		// until the constructor applies it.
		if (desktop != null) {
			applyTheme();
		}
	}

	private void applyTheme() {
		Theme theme = Theme.getInstance();
		setBackground(theme.getNamedColor(Colors.VIEWER_BG));
		textColor = theme.getNamedColor(Colors.FG_SUBDUED);
		frameColor = theme.getNamedColor(Colors.OUTLINE);
		primaryColor = theme.getNamedColor(Colors.BLUE);
		secondaryColor = theme.getNamedColor(Colors.BG);
		activeForeground = theme.getNamedColor(Colors.FG);
		inactiveForeground = theme.getNamedColor(Colors.FG_SUBDUED);
		noteForeground = Color.BLACK;
		int fontHeight = getFontMetrics(getFont()).getHeight();
		int edge = Sizes.getThinEdge(fontHeight);
		noteBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(frameColor, edge),
			BorderFactory.createEmptyBorder(edge, edge, edge, edge));
		// Both steps scale with the font, with floors: a 15 px font gives a dock step of 7 and a
		// hatch of 7; a 6 px font gives 3 and 4. Each call, updateUI included, replaces a
		// DockModel built by setCurrentValue.
		dockModel = new DockModel(Math.max(2, fontHeight / 2));
		overlay = new HatchPattern(Math.max(4, fontHeight / 2));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Cached while the panel is in a window's hierarchy and cleared on removal.
		rootPane = SwingUtilities.getRootPane(this);
	}

	@Override
	public void removeNotify() {
		rootPane = null;
		super.removeNotify();
	}

	public ViewerCallbacks getSourceContext() {
		return callbacks;
	}

	public void setCallbacks(ViewerCallbacks callbacks) {
		ViewerCallbacks old = this.callbacks;
		this.callbacks = callbacks;
		if (host != null) {
			host.onItemChanged(old, callbacks);
		}
		refresh();
	}

	/**
	 * Lays the hatch over the desktop while the program the viewers look at is not suspended.
	 */
	public void refresh() {
		// No callbacks means no overlay.
		showOverlay = callbacks != null && !callbacks.isSuspended();
		desktop.repaint();
	}

	/**
	 * Gives every frame at least its minimum size and keeps its visible edge on the desktop.
	 */
	void layoutChildren() {
		// The previous flag is restored rather than cleared, so a call nested in another
		// adjustment keeps markChanged suppressed for the outer one.
		boolean wasAdjusting = adjusting;
		adjusting = true;
		try {
			for (JInternalFrame child : desktop.getAllFrames()) {
				if (child instanceof DragTextBoxBase) {
					DragTextBoxBase frame = (DragTextBoxBase)child;
					Rectangle bounds = frame.getBounds();
					Dimension min = frame.getMinimumSize();
					// Frames only grow to their minimum size here; their position is kept.
					frame.setAnchorBounds(bounds.x, bounds.y, Math.max(bounds.width, min.width), Math.max(bounds.height, min.height));
				}
			}
		} finally {
			adjusting = wasAdjusting;
		}
	}

	void markChanged() {
		// Suppressed while frames are being adjusted; the adjuster revalidates once afterwards.
		if (adjusting) {
			return;
		}
		viewPanel.revalidate();
		desktop.repaint();
	}

	NotePopup createNote(Point location, String text, boolean transparent, boolean snap) {
		NotePopup note = new NotePopup(this, location, transparent, text, snap);
		markChanged();
		return note;
	}

	/**
	 * Where a new note goes: near the top left corner of the visible part of the desktop,
	 * stepped down and right for each note already there.
	 */
	Point getNewNoteLocation() {
		Rectangle visible = desktop.getVisibleRect();
		int step = getFontMetrics(getFont()).getHeight();
		// Offsets cycle through 1 to 10 steps: with a 16 px font and 3 notes the new note goes 64
		// px right and down; with 10 notes it is back at 16.
		int index = notes.size() % 10 + 1;
		return new Point(visible.x + step * index, visible.y + step * index);
	}

	/**
	 * Fits a viewer frame whose content changed to its preferred size, keeping the anchor corner
	 * in place. Answers false where the frame is to be laid out the ordinary way.
	 */
	static boolean canLayout(ComponentModel model, ColorLabelHost host, Anchor anchor) {
		// While any adjustment runs, answer false so the frame is laid out the ordinary way.
		if (model.adjusting) {
			return false;
		}
		Rectangle bounds = host.getBounds();
		Dimension size = host.getPreferredSize();
		int x = bounds.x;
		int y = bounds.y;
		if (anchor == Anchor.TOP_RIGHT || anchor == Anchor.BOTTOM_RIGHT) {
			// Right anchors keep the right edge: x 100, width 200 and preferred width 150 give x
			// 150.
			x = bounds.x + bounds.width - size.width;
		}
		if (anchor == Anchor.BOTTOM_LEFT || anchor == Anchor.BOTTOM_RIGHT) {
			// Bottom anchors keep the bottom edge in the same way.
			y = bounds.y + bounds.height - size.height;
		}
		ViewState2.setDirty(ColorLabelHost.getViewState(host), false);
		// adjusting was false on entry, so setting it back to false restores it; markChanged stays
		// silent during the resize.
		model.adjusting = true;
		try {
			host.setAnchorBounds(x, y, size.width, size.height);
		} finally {
			model.adjusting = false;
		}
		// One revalidation after the resize instead of one from each markChanged inside it.
		model.viewPanel.revalidate();
		return true;
	}

	/**
	 * Puts the viewer host source on the desktop in a viewer frame that shows its chosen viewer,
	 * titled title (else the host's description).
	 */
	public void initialize(ReportedSource source, String path, String title, boolean expanded, JComponent header, boolean visible) {
		ViewState2 viewState = new ViewState2((StopHandler)null);
		ViewState2.setPath(viewState, path);
		ViewState2.setTitle(viewState, title != null ? title : source.getDescription());
		ViewState2.setExpanded(viewState, expanded);
		ViewState2.setHeader(viewState, header);
		ViewState2.setVisible(viewState, visible);
		ViewState2.setViewers(viewState, source.getViewers());
		ViewState2.setCurrent(viewState, source.getCurrentViewer());
		// Keyed by source: putting an equal source again replaces its earlier state.
		viewStates.put(source, viewState);
		source.addViewerEventListener(new WorkbenchEventHandler(this));
		// The frame's constructor records itself and its scroll pane in viewState, so
		// getScrollPane below is set.
		ColorLabelHost frame = new ColorLabelHost(this, viewState);
		frame.setAnchorTitle(ViewState2.getTitle(viewState));
		ViewerEntry2 current = source.getCurrentViewer();
		if (current != null) {
			ViewState2.getScrollPane(viewState).setViewportView(current.getViewerData().getMainPanel());
		}
		// Packed to its preferred size before going on the desktop, and shown only afterwards as
		// visible asks.
		frame.pack();
		desktop.add(frame);
		frame.setVisible(visible);
		// Brings line numbers and wrapping to the new frame's text viewer.
		applyTextOptions();
		markChanged();
	}

	static void setSelectedFrame(ComponentModel model, JInternalFrame frame) {
		model.selectedFrame = frame;
		// A null frame, or one holding no viewer, leaves no selected source.
		model.selectedSource = sourceOf(model, frame);
		model.desktop.repaint();
	}

	static void removePopup(ComponentModel model, NotePopup popup) {
		// Order: the note's editor closes, the selection lets go of its frame, then the frame
		// leaves the desktop before being disposed.
		NoteEditor editor = NotePopup.getEditor(popup);
		if (editor != null) {
			editor.close();
		}
		DragTextBoxBase frame = NotePopup.getFrame(popup);
		if (model.selectedFrame == frame) {
			model.selectedFrame = null;
		}
		model.desktop.remove(frame);
		frame.dispose();
		model.notes.remove(popup);
		model.markChanged();
	}

	// The workbench as the canvas document window (ActionBar) uses it.

	private final javax.swing.undo.UndoManager undoManager = new javax.swing.undo.UndoManager();
	private boolean showLineNumbers;
	private boolean wordWrap;
	private boolean wrapChosen;
	private boolean previewMode;
	private boolean rulerVisible;
	private Integer currentValue = 10;

	/**
	 * Puts a value on the workbench in a viewer frame at location: node or value (of type) shown
	 * under title, path being its expression, its viewers' state taken from document.
	 */
	public void openValue(ViewerCallbacks callbacks, DataNode node, solsavo.viewer.jgrdi.Value value,
			solsavo.viewer.jgrdi.Type type, String title, String path, solsavo.viewer.jgrdi.Scope scope,
			ViewerEventListener listener, Point location, org.w3c.dom.Document document) {
		ReportedSource source = new ReportedSource(callbacks != null ? callbacks : this.callbacks, node, value, type,
			path, scope, false, false, true, title, document == null ? null : document.getDocumentElement(), null,
			listener);
		initialize(source, path, title, true, null, true);
		ViewState2 state = viewStates.get(source);
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (frame instanceof ColorLabelHost && ColorLabelHost.getViewState((ColorLabelHost)frame) == state) {
				if (location != null) {
					// Negative coordinates are clamped to 0: (-20, 30) becomes (0, 30).
					frame.setLocation(Math.max(location.x, 0), Math.max(location.y, 0));
				}
				setSelectedFrame(this, frame);
			}
		}
		markChanged();
	}

	@Override
	public boolean dragOver(java.awt.dnd.DropTargetDragEvent e) {
		// Without a host no drag or drop is accepted.
		return host != null && host.canAcceptDrag(e);
	}

	@Override
	public boolean dropOver(java.awt.dnd.DropTargetDropEvent e) {
		return host != null && host.canAcceptDrop(e);
	}

	@Override
	public boolean hitTest(Point location) {
		// location is in the workbench's coordinates; the test is against the desktop's visible
		// part.
		return isShowing() && desktop.getVisibleRect().contains(SwingUtilities.convertPoint(this, location, desktop));
	}

	@Override
	public void drop(java.awt.dnd.DropTargetDropEvent e) {
		// Accepted drops are taken as a copy and completed at once; rejected ones go through the
		// host when there is one.
		if (dropOver(e)) {
			e.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
			e.dropComplete(true);
		} else if (host != null) {
			host.rejectDrop(e);
		} else {
			e.rejectDrop();
		}
	}

	/** Puts the value a tree gave up at location (in the workbench's coordinates). */
	@Override
	public void dropAt(DebugValueInfo info, Point location) {
		Point point = SwingUtilities.convertPoint(this, location, desktop);
		openValue(info.getContext(), info.getSession(), info.getValue(), info.getType(), info.getDisplayName(),
			info.getExpression(), info.getScope(), null, point, info.getDocument());
	}

	/** Closes every frame and note and lets the values go. */
	public void dispose() {
		// Note editors close first, then sources, notes and any frames left.
		release();
		// A copy is iterated, so changes to viewStates during a dispose call cannot disturb the
		// loop.
		for (ReportedSource source : new ArrayList<>(viewStates.keySet())) {
			source.dispose();
		}
		viewStates.clear();
		// removePopup takes each note out of notes, so a copy is walked.
		for (NotePopup note : new ArrayList<>(notes)) {
			removePopup(this, note);
		}
		// getAllFrames gives an array, so removing frames does not affect the walk.
		for (JInternalFrame frame : desktop.getAllFrames()) {
			desktop.remove(frame);
			frame.dispose();
		}
		selectedFrame = null;
		markChanged();
	}

	/** Closes the note editors that are open. */
	public void release() {
		for (NotePopup note : notes) {
			NoteEditor editor = NotePopup.getEditor(note);
			if (editor != null) {
				editor.close();
			}
		}
	}

	/** Starts a fresh workbench: the frames, notes and edit history go. */
	public void save() {
		dispose();
		undoManager.discardAllEdits();
	}

	/** Clears the workbench for the canvas file read into node (the frames' elements are not read). */
	public void loadDocument(org.w3c.dom.Node node, int version) {
		dispose();
		undoManager.discardAllEdits();
	}

	/** The canvas file's root element, named by the caller (the frames' elements are not written). */
	public org.w3c.dom.Element getRoot(org.w3c.dom.Document document, String name) {
		return document.createElement(name);
	}

	public void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
			markChanged();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
			markChanged();
		}
	}

	/** Asks for a part of a frame's title and selects the first frame whose title holds it. */
	public void showSearch() {
		// Cancel (null) or empty input searches nothing; matching is case-sensitive and the first
		// frame in desktop order wins.
		String text = javax.swing.JOptionPane.showInputDialog(this, "");
		if (text == null || text.isEmpty()) {
			return;
		}
		for (JInternalFrame frame : desktop.getAllFrames()) {
			// Viewer frames match on their state's title, other frames on their own.
			String title = frame instanceof ColorLabelHost ? ViewState2.getTitle(ColorLabelHost.getViewState((ColorLabelHost)frame)) : frame.getTitle();
			if (title != null && title.contains(text)) {
				setSelectedFrame(this, frame);
				desktop.scrollRectToVisible(frame.getBounds());
				return;
			}
		}
	}

	public boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	public void setShowLineNumbers(boolean value) {
		showLineNumbers = value;
		applyTextOptions();
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean value) {
		wordWrap = value;
		// Once set, wrapChosen stays set; before the first call each text viewer keeps its own
		// wrapping.
		wrapChosen = true;
		applyTextOptions();
	}

	/** Whether the subviewers show (the workbench is not in preview mode). */
	public boolean isLineNumbered() {
		return !previewMode;
	}

	public void setPreviewMode(boolean value) {
		previewMode = value;
		if (host != null) {
			host.setSubviewerVisible(!value);
		}
		desktop.repaint();
	}

	public void setRulerVisible(boolean value) {
		rulerVisible = value;
		// As scroll pane headers the rulers scroll with the desktop; null removes them.
		viewPanel.setColumnHeaderView(value ? createRuler(true) : null);
		viewPanel.setRowHeaderView(value ? createRuler(false) : null);
	}

	/** A ruler along the desktop's top (horizontal) or left edge, marking each grid step, each tenth longer. */
	private JComponent createRuler(boolean horizontal) {
		int size = getFontMetrics(getFont()).getHeight() / 2;
		return new JComponent() {
			@Override
			public Dimension getPreferredSize() {
				// At least as long as the desktop is shown, so ticks reach its far edge.
				return horizontal ? new Dimension(Math.max(desktop.getPreferredSize().width, desktop.getWidth()), size)
					: new Dimension(size, Math.max(desktop.getPreferredSize().height, desktop.getHeight()));
			}

			@Override
			protected void paintComponent(java.awt.Graphics g) {
				g.setColor(frameColor);
				// The floor of 2 keeps the loop advancing whatever the grid step.
				int step = Math.max(2, currentValue);
				for (int at = 0; at < (horizontal ? getWidth() : getHeight()); at += step) {
					// Every tenth tick is full length: with step 10 at 0, 100, 200; the rest are
					// half.
					int length = at % (step * 10) == 0 ? size : size / 2;
					if (horizontal) {
						g.drawLine(at, size - length, at, size);
					} else {
						g.drawLine(size - length, at, size, at);
					}
				}
			}
		};
	}

	/**
	 * The text viewer of each frame shows the numbers of its lines beside them as the option says, and wraps them as
	 * the option says once it was chosen (until then each viewer keeps its own wrapping).
	 */
	void applyTextOptions() {
		for (ViewState2 state : viewStates.values()) {
			JScrollPane scrollPane = ViewState2.getScrollPane(state);
			// Frames without a scroll pane or text area are skipped.
			javax.swing.JTextArea area = scrollPane == null ? null : findTextArea(scrollPane.getViewport());
			if (area != null) {
				if (wrapChosen) {
					area.setLineWrap(wordWrap);
					area.setWrapStyleWord(wordWrap);
				}
				// A fresh line-number header on each call; null removes it when the option is off.
				scrollPane.setRowHeaderView(showLineNumbers ? createLineNumbers(area, scrollPane.getViewport()) : null);
			}
		}
	}

	private static javax.swing.JTextArea findTextArea(java.awt.Container container) {
		for (java.awt.Component child : container.getComponents()) {
			javax.swing.JTextArea area = child instanceof javax.swing.JTextArea ? (javax.swing.JTextArea)child
				: child instanceof java.awt.Container ? findTextArea((java.awt.Container)child) : null;
			if (area != null) {
				return area;
			}
		}
		return null;
	}

	/** Paints the number of each line of area level with the line, in the viewport's view coordinates. */
	private static JComponent createLineNumbers(javax.swing.JTextArea area, javax.swing.JViewport viewport) {
		return new JComponent() {
			@Override
			public Dimension getPreferredSize() {
				// Wide enough for the largest line number plus a leading space and 2 px, e.g. "
				// 120" for 120 lines; as tall as the view.
				return new Dimension(getFontMetrics(area.getFont()).stringWidth(" " + area.getLineCount()) + 2,
					viewport.getView() == null ? 0 : viewport.getView().getHeight());
			}

			@Override
			protected void paintComponent(java.awt.Graphics g) {
				g.setFont(area.getFont());
				g.setColor(area.getForeground());
				for (int line = 0; line < area.getLineCount(); line++) {
					try {
						java.awt.geom.Rectangle2D start = area.modelToView2D(area.getLineStartOffset(line));
						// No position yet, as before the view is laid out, stops painting for this
						// pass.
						if (start == null) {
							return;
						}
						Rectangle at = SwingUtilities.convertRectangle(area, start.getBounds(), viewport.getView());
						// Baseline is the line's top plus the ascent.
						g.drawString(String.valueOf(line + 1), 1, at.y + g.getFontMetrics().getAscent());
					} catch (javax.swing.text.BadLocationException e) {
						return;
					}
				}
			}
		};
	}

	public boolean isRulerVisible() {
		return rulerVisible;
	}

	/** The workbench's grid step. */
	public Integer getCurrentValue() {
		return currentValue;
	}

	/**
	 * value must not be null: it is unboxed for the dock step, floored at 2.
	 */
	public void setCurrentValue(Integer value) {
		currentValue = value;
		dockModel = new DockModel(Math.max(2, value));
	}

	/** Lays the frames out: with cascade each below and right of the one before, else side by side in rows. */
	public void setIndentation(boolean cascade) {
		int step = getFontMetrics(getFont()).getHeight() * 2;
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		// At least 1, even when the desktop has no visible width yet.
		int width = Math.max(desktop.getVisibleRect().width, 1);
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (cascade) {
				frame.setLocation(x, y);
				x += step;
				y += step;
			} else {
				// A new row starts only after a frame already sits in this one, so a frame wider
				// than the desktop is still placed, alone at x 0.
				if (x > 0 && x + frame.getWidth() > width) {
					x = 0;
					y += rowHeight;
					rowHeight = 0;
				}
				frame.setLocation(x, y);
				x += frame.getWidth();
				rowHeight = Math.max(rowHeight, frame.getHeight());
			}
		}
		markChanged();
	}

	/** The viewer host of the selected frame, or null. */
	ReportedSource selectedSource;
	/** Invokes the selected viewer's host; shown and enabled as that host allows. */
	final javax.swing.JButton invokeButton = new javax.swing.JButton();
	/** The input dialogs open for viewer hosts, by host. */
	final Map<ReportedSource, DialogPanel> dialogs = new HashMap<>();

	/** The viewer host whose frame this is, or null. */
	static ReportedSource sourceOf(ComponentModel model, JInternalFrame frame) {
		for (Map.Entry<ReportedSource, ViewState2> entry : model.viewStates.entrySet()) {
			// Linear search over the states; a null frame always gives null.
			if (frame != null && ViewState2.getPanel(entry.getValue()) == frame) {
				return entry.getKey();
			}
		}
		return null;
	}

	private ColorLabelHost frameOf(ReportedSource source) {
		ViewState2 state = viewStates.get(source);
		return state == null ? null : ViewState2.getPanel(state);
	}

	/** A viewer opened: its frame takes the title given. */
	void updateDescription(String title, ReportedSource source) {
		ViewState2 state = viewStates.get(source);
		if (state != null) {
			ViewState2.setTitle(state, title);
			if (ViewState2.getPanel(state) != null) {
				ViewState2.getPanel(state).refreshLabel();
			}
		}
	}

	/** The frame's label shows the tip while its host reports an error, in the error colour. */
	static void updateErrorState(ComponentModel model, String tip, boolean error, ReportedSource source) {
		ColorLabelHost frame = model.frameOf(source);
		if (frame != null) {
			ColorLabelHost.getLabel(frame).setToolTipText(error ? tip : null);
			// Red while the host reports an error, else the active foreground.
			ColorLabelHost.getLabel(frame).setForeground(error ? Color.RED : model.activeForeground);
		}
	}

	/** The frame of the host is drawn again; relayout fits it to its content first. */
	static void refreshNode(ComponentModel model, ReportedSource source, boolean relayout) {
		ColorLabelHost frame = model.frameOf(source);
		if (frame != null) {
			if (relayout) {
				frame.pack();
			}
			frame.repaint();
			model.markChanged();
		}
	}

	void refreshSelection() {
		ColorLabelHost frame = frameOf(selectedSource);
		if (frame != null) {
			setSelectedFrame(this, frame);
		}
	}

	void refreshPanels() {
		// Without a selected source the button is hidden and disabled.
		invokeButton.setVisible(selectedSource != null && selectedSource.isVisible());
		invokeButton.setEnabled(selectedSource != null && selectedSource.isEnabled());
	}

	/** The frame's arrow (its action) is enabled as the host can be invoked. */
	void updateInvokable(boolean canInvoke, ReportedSource source) {
		ColorLabelHost frame = frameOf(source);
		if (frame != null) {
			ColorLabelHost.getArrowPanel(frame).setEnabled(canInvoke);
		}
	}

	/** The frame's arrow shows for an object; a container's frame is expanded. */
	void updateObjectState(boolean boxVisible, boolean boxSelected, ReportedSource source) {
		ViewState2 state = viewStates.get(source);
		if (state != null && ViewState2.getPanel(state) != null) {
			ColorLabelHost.getArrowPanel(ViewState2.getPanel(state)).setVisible(boxVisible);
			ViewState2.setExpanded(state, boxSelected);
			ViewState2.getPanel(state).repaint();
		}
	}

	void reflow() {
		layoutChildren();
		markChanged();
	}

	void resetSelection() {
		selectedSource = null;
		setSelectedFrame(this, null);
		refreshPanels();
	}

	void refreshEditor() {
		refreshPanels();
		desktop.repaint();
	}

	/** The frame shows the current viewer of its state; reset fits the frame to it. */
	static void updateView(ComponentModel model, ViewState2 state, boolean reset) {
		ViewerEntry2 current = ViewState2.getCurrent(state);
		ViewState2.getScrollPane(state).setViewportView(current == null ? null : current.getViewerData().getMainPanel());
		model.applyTextOptions();
		if (reset && ViewState2.getPanel(state) != null) {
			ViewState2.getPanel(state).pack();
		}
		model.markChanged();
	}
}
