/*
 * Builds a resizable internal frame for one ViewState2. The frame holds a header panel with the
 * label and arrow panel, above a scroll pane whose viewport is a BackgroundViewport. The
 * constructor registers the frame and its scroll pane in the state, so code holding only the state
 * can reach them; ComponentModel uses this to put the viewer into the scroll pane and size the
 * frame. The static accessors give other classes of the package the frame's parts and the state's
 * flags. The drag handler handed out is the owner's, and only while the owner is active.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import solsavo.viewer.LabelHorzPosition;

/**
 * A viewer frame on the workbench: a label with the name of what it shows and an arrow towards
 * the viewer, above the viewer in a scroll pane. The frame is moved by its label.
 */
public class ColorLabelHost extends DragTextBoxBase {
	/**
	 * The workbench: its active flag and handler decide the drag handler, and its selectedFrame
	 * decides isActive.
	 */
	final ComponentModel owner;
	private final ViewState2 state;
	private final JLabel label;
	private final JPanel arrowPanel;
	private final LabelPairPanel labelPanel;
	private final JScrollPane scrollPane;
	private JPopupMenu menu;

	ColorLabelHost(ComponentModel owner, ViewState2 state) {
		this.owner = owner;
		this.state = state;
		super(owner);
		// Set before the content pane is first used, so the panels added below go into this root
		// pane's content pane.
		setRootPane(new LayoutSkippingRootPane(this, owner));
		setResizable(true);
		((JComponent)getContentPane()).setOpaque(false);
		label = new ForegroundLabel(this);
		arrowPanel = new ArrowIconPanel(this);
		labelPanel = new LabelPairPanel(this);
		// With no layout manager, the label and arrow panel keep only the bounds set on them
		// directly.
		labelPanel.setLayout(null);
		labelPanel.add(label);
		labelPanel.add(arrowPanel);
		scrollPane = new JScrollPane();
		scrollPane.setViewport(new BackgroundViewport(owner, this));
		scrollPane.setOpaque(false);
		getContentPane().add(labelPanel, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		// Lets ComponentModel reach this frame and its scroll pane from the state alone, as its
		// updateView does.
		ViewState2.setPanel(state, this);
		ViewState2.setScrollPane(state, scrollPane);
		addInternalFrameListener(new FrameSelectionListener(this, owner));
		addMouseListener(new WindowMouseHandler(this, owner));
		getAnchorUi().installPaneListeners(labelPanel);
	}

	public boolean isHidden() {
		return !isVisible();
	}

	@Override
	public JPanel getAnchorPanel() {
		return labelPanel;
	}

	@Override
	public Insets getAnchorInsets() {
		Component content = getContentPane();
		Point topLeft = SwingUtilities.convertPoint(content, 0, 0, this);
		Dimension size = content.getSize();
		// Example: a 200×150 frame whose 190×115 content pane starts at (5, 30) gives top 30, left
		// 5, bottom 5, right 5.
		return new Insets(topLeft.y, topLeft.x,
			getHeight() - topLeft.y - size.height, getWidth() - topLeft.x - size.width);
	}

	@Override
	public void onAnchorAction(ActionEvent event) {
		// Built on the first action and reused afterwards.
		if (menu == null) {
			menu = new JPopupMenu();
			menu.add(getTransparentToggle());
		}
		Component button = (Component)event.getSource();
		menu.show(button, 0, button.getHeight());
	}

	@Override
	public TextBounds getTextBounds() {
		return new TextBounds(label.getText(), isTransparent());
	}

	@Override
	public DragHandler getDragHandler() {
		return owner.active ? owner.handler : null;
	}

	@Override
	public boolean canDrag() {
		return getAnchorTarget() != null;
	}

	static boolean isActive(ColorLabelHost host) {
		return host.owner.selectedFrame == host;
	}

	static JInternalFrame getFrame(ColorLabelHost host) {
		return host;
	}

	static ViewState2 getViewState(ColorLabelHost host) {
		return host.state;
	}

	static ViewState2 stateOf(ColorLabelHost host) {
		return host.state;
	}

	static JComponent getHost(ColorLabelHost host) {
		return ViewState2.getHeader(host.state);
	}

	static boolean isHidden(ColorLabelHost host) {
		return host.isHidden();
	}

	static boolean isCollapsed(ColorLabelHost host) {
		return host.isIcon();
	}

	static boolean isEmptyVisible(ColorLabelHost host) {
		return ViewState2.isPending(host.state);
	}

	static boolean isHighlighted(ColorLabelHost host) {
		return host.isHighlighted();
	}

	static JLabel getLabel(ColorLabelHost host) {
		return host.label;
	}

	static JPanel getArrowPanel(ColorLabelHost host) {
		return host.arrowPanel;
	}

	static LabelHorzPosition getLabelPosition(ColorLabelHost host) {
		ViewerEntry2 current = ViewState2.getCurrent(host.state);
		// Falls back to LEFT when the state has no current viewer or that viewer picks no
		// position.
		LabelHorzPosition position = current == null ? null : current.pickHorzPosition(false);
		return position == null ? LabelHorzPosition.LEFT : position;
	}

	/** The label shows the title of the frame's state again. */
	void refreshLabel() {
		setAnchorTitle(ViewState2.getTitle(state));
		repaint();
	}

	/** The frame shows no viewer and no items. */
	void clear() {
		scrollPane.setViewportView(null);
		ViewState2.setItems(state, null);
		ViewState2.setSelected(state, null);
		repaint();
	}
}
