package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameListener;

import solsavo.AutosizedIcon;
import solsavo.ResizableIcon;

/**
 * Base of the document windows. A document window shows its content either in an internal frame on a desktop
 * of the main window, or in a frame of its own; the frame factory of the main window supplies the desktop and
 * keeps the window's tab on the window tab bar.
 */
public abstract class Application extends DesktopController {

	public interface MaximizeListener {
		void maximizeChanged(Application application, boolean maximized);
	}

	static Application active;
	static final FrameNavigator frameNavigator = new FrameNavigator();
	/**
	 * The default listener only refreshes the title bar. onActivated calls it with the maximized
	 * field, not with the live frame state.
	 */
	static MaximizeListener maximizeListener = (application, max) -> application.updateTitleBar();
	private static FrameFactory frameFactory;
	private static boolean iconScaling = true;

	InternalFrame internalFrame;
	JFrame frameWindow;
	final DefaultFocusPolicy focusPolicy = new DefaultFocusPolicy(this);
	final FrameNavigator.Entry navigationEntry;
	boolean maximized;
	ResizableIcon frameIcon;
	GraphicsConfiguration iconGraphicsConfig;
	ResizableIcon iconSource;
	Dimension savedSize;
	int layer;
	final InternalFrameListener frameListener = new FrameActivationListener(this);
	private final WindowHandler windowHandler = new WindowHandler(this);
	private final ComponentHost host = new InternalWindowHandle(this);
	private final JPanel rootPanel = new JPanel();
	private JMenuBar menuBar;
	private String title;
	private String description;
	private final boolean preferWindow;
	private final int layoutCode;
	private boolean shown;
	private boolean closed;

	protected Application(String title, String description, int openState, ResizableIcon icon, int kind,
			int layoutCode) {
		// The title is never null. setTitle keeps that rule, so title bars and tabs never show
		// "null".
		this.title = title == null ? "" : title;
		this.description = description;
		// Only openState 1 asks for a frame of its own. Any other value docks the window whenever
		// a frame factory is set.
		this.preferWindow = openState == 1;
		this.frameIcon = icon;
		this.iconSource = icon;
		this.layer = kind;
		this.layoutCode = layoutCode;
		// The window joins the keyboard navigation when it is built, before it is first shown.
		// close takes it out and show puts it back.
		this.navigationEntry = frameNavigator.add(this);
	}

	protected Application(String title, String description, int openState, ShapeKind kind, int layer, int layoutCode) {
		this(title, description, openState, new ImageFactory(kind), layer, layoutCode);
	}

	public static void setFrameFactory(FrameFactory factory) {
		frameFactory = factory;
	}

	public static Application getCurrent() {
		return active;
	}

	static boolean isIconScalingEnabled() {
		return iconScaling;
	}

	/**
	 * A null component also clears the graphics configuration. The icon is set up square, at its
	 * own height for both sides.
	 */
	static void updateFrameIcon(Application app) {
		Component c = app.getFrameComponent();
		app.iconGraphicsConfig = c == null ? null : c.getGraphicsConfiguration();
		if (app.frameIcon != null && c != null) {
			int size = app.frameIcon.getIconHeight();
			app.frameIcon.setup(size, size);
			c.repaint();
		}
	}

	/**
	 * Throws NumberFormatException for text that is not a number or lies outside
	 * 16..AutosizedIcon.getMaxSize(). For example, " 24 " gives 24 and "8" throws. A null spec
	 * fails on trim.
	 */
	public static Integer parseSpec(String spec) {
		int size = Integer.parseInt(spec.trim());
		if (size < 16 || size > AutosizedIcon.getMaxSize()) {
			throw new NumberFormatException(spec);
		}
		return size;
	}

	/**
	 * Null goes back to automatic icon sizes. A number fixes every icon at that size, whatever the
	 * component. All UI is then refreshed so the icons repaint.
	 */
	public static void applySpec(Integer size) {
		if (size == null) {
			AutosizedIcon.setIconSizeProvider(null);
			iconScaling = true;
		} else {
			int fixed = size;
			AutosizedIcon.setIconSizeProvider((c, g) -> fixed);
			iconScaling = false;
		}
		UiRefresher.updateAll();
	}

	static void attachInternalFrame(Application app) {
		InternalFrame f = app.internalFrame;
		if (app.frameIcon != null) {
			f.setFrameIcon(app.frameIcon);
		}
		f.setJMenuBar(app.menuBar);
		WindowUtil.install(f.getContentPane());
	}

	/**
	 * The listener comes off first, so events from the disposal no longer reach this window. The
	 * content pane is swapped for an empty panel so the disposed frame no longer holds rootPanel.
	 */
	static void detachInternalFrame(Application app) {
		InternalFrame f = app.internalFrame;
		if (f == null) {
			return;
		}
		f.removeInternalFrameListener(app.frameListener);
		WindowUtil.uninstall(f.getContentPane());
		f.setJMenuBar(null);
		f.setContentPane(new JPanel());
		Container parent = f.getParent();
		if (parent != null) {
			parent.remove(f);
			parent.repaint();
		}
		f.dispose();
	}

	public ComponentHost getHost() {
		return host;
	}

	public JPanel getRootPanel() {
		return rootPanel;
	}

	public Container getContentPane() {
		return rootPanel;
	}

	/**
	 * Replaces the whole menu bar on each call. An empty list gives an empty bar.
	 */
	public void installMenus(List<JMenu> menus) {
		menuBar = new JMenuBar();
		for (JMenu menu : menus) {
			menuBar.add(menu);
		}
		updateMenu();
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		updateTitleBar();
		refreshTab();
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isDocked() {
		return internalFrame != null;
	}

	public boolean isMaximized() {
		// For a frame of its own, both maximize bits must be set. With no frame at all the result
		// is false.
		return internalFrame != null ? internalFrame.isMaximum()
				: frameWindow != null && (frameWindow.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	public boolean isIconified() {
		return internalFrame != null ? internalFrame.isIcon()
				: frameWindow != null && (frameWindow.getExtendedState() & Frame.ICONIFIED) != 0;
	}

	public JFrame getWindow() {
		return frameWindow;
	}

	/** The frame the window shows in: its own frame, else the main window that holds the desktop. */
	JFrame getOwnerFrame() {
		// Without a frame factory and without a frame of its own, this returns null.
		if (frameWindow != null || frameFactory == null) {
			return frameWindow;
		}
		return frameFactory.createFrameWindow(host);
	}

	public int getLayoutCode() {
		return layoutCode;
	}

	/** Opens the window: in a frame of its own if it prefers one or no desktop is there, else on the desktop. */
	public void show() {
		if (shown) {
			activateFrame();
			return;
		}
		if (closed) {
			closed = false;
			// A reopened window goes to the end of the navigation order.
			frameNavigator.entries.add(navigationEntry);
		}
		if (preferWindow || frameFactory == null) {
			restore();
		} else {
			minimize();
		}
		shown = true;
		setShown(true);
		if (frameFactory != null) {
			frameFactory.showFrame(host);
		}
		finishAttach();
		activateFrame();
	}

	public void collapse() {
		minimize();
	}

	public void expand() {
		restore();
	}

	/** Moves the window onto the desktop of the main window, as an internal frame. */
	public void minimize() {
		// Does nothing when already docked or when there is no desktop to dock on.
		if (internalFrame != null || frameFactory == null) {
			return;
		}
		Rectangle bounds = null;
		boolean wasMaximized = false;
		if (frameWindow != null) {
			wasMaximized = (frameWindow.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
			// The bounds and content size are read before the frame is disposed. A content width
			// of 0 means the panel was never laid out, so no size is kept.
			bounds = frameWindow.getBounds();
			Dimension content = rootPanel.getSize();
			savedSize = content.width > 0 ? content : null;
			disposeFrameWindow();
		}
		internalFrame = new InternalFrame(this, "", true, true, true, true);
		attachInternalFrame(this);
		internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		internalFrame.setContentPane(rootPanel);
		internalFrame.addInternalFrameListener(frameListener);
		layer = createLayer();
		JDesktopPane desktop = getContentLayer();
		internalFrame.pack();
		Dimension size = internalFrame.getSize();
		if (bounds != null) {
			size = new Dimension(bounds.width, bounds.height);
		}
		Rectangle desk = getDesktopBounds();
		// The size never exceeds the desktop. For example, a 900x700 frame on an 800x600 desktop
		// becomes 800x600.
		size.width = Math.min(size.width, Math.max(desk.width, 1));
		size.height = Math.min(size.height, Math.max(desk.height, 1));
		internalFrame.setSize(size);
		Point location = new Point(0, 0);
		// The screen point is converted only while the desktop is on screen, since the conversion
		// needs its screen position. Otherwise the frame goes to the top left.
		if (bounds != null && desktop.isShowing()) {
			location = bounds.getLocation();
			SwingUtilities.convertPointFromScreen(location, desktop);
		}
		// Keeps the frame inside the desktop. For example, x=750 with width 200 on an 800-wide
		// desktop gives 600. When the frame is wider than the desktop, the max with 0 wins.
		internalFrame.setLocation(Math.max(Math.min(location.x, desk.width - size.width), 0),
				Math.max(Math.min(location.y, desk.height - size.height), 0));
		desktop.add(internalFrame);
		updateTitleBar();
		// Maximizing comes after the add, because it takes its size from the desktop the frame
		// sits in.
		if (wasMaximized) {
			setMaximized(true);
		}
		// Only for a window already shown; show handles the first showing itself.
		if (shown) {
			setShown(true);
			finishAttach();
			activateFrame();
		}
	}

	/** Moves the window off the desktop into a frame of its own. */
	public void restore() {
		if (frameWindow != null) {
			return;
		}
		Rectangle bounds = null;
		boolean wasMaximized = false;
		if (internalFrame != null) {
			wasMaximized = internalFrame.isMaximum();
			// Normal bounds are used, so a maximized frame comes back at its unmaximized size and
			// is then maximized again below.
			Rectangle normal = internalFrame.getNormalBounds();
			bounds = new Rectangle(normal);
			Container desktop = internalFrame.getParent();
			if (desktop != null && desktop.isShowing()) {
				Point p = bounds.getLocation();
				SwingUtilities.convertPointToScreen(p, desktop);
				bounds.setLocation(p);
			}
			clearFrameState();
			detachInternalFrame(this);
			internalFrame = null;
		}
		frameWindow = createFrameWindow();
		frameWindow.setContentPane(rootPanel);
		frameWindow.setJMenuBar(menuBar);
		WindowUtil.install(rootPanel);
		// Size precedence: the docked frame's bounds, then the size kept from the last own frame,
		// then the packed size.
		if (bounds != null) {
			frameWindow.setBounds(bounds);
		} else if (savedSize != null) {
			frameWindow.setSize(savedSize);
		} else {
			frameWindow.pack();
		}
		if (wasMaximized) {
			frameWindow.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
		if (shown) {
			setShown(true);
			finishAttach();
			activateFrame();
		}
	}

	public void close(boolean confirm) {
		if (confirm && !onCloseRequestedConfirm()) {
			return;
		}
		close();
	}

	public void close() {
		// Closing twice does nothing. The window is deactivated first, so active never points at a
		// closed window.
		if (closed) {
			return;
		}
		closed = true;
		if (active == this) {
			onDeactivated();
		}
		if (internalFrame != null) {
			detachInternalFrame(this);
			internalFrame = null;
		}
		if (frameWindow != null) {
			disposeFrameWindow();
		}
		shown = false;
		if (frameFactory != null) {
			frameFactory.hideFrame(host);
		}
		frameNavigator.remove(navigationEntry);
	}

	/** Whether a close request may go ahead; subclasses ask about unsaved changes. */
	protected boolean onCloseRequestedConfirm() {
		return true;
	}

	protected JFrame createFrameWindow() {
		JFrame window = new JFrame(DesktopController.createTitle(title, description));
		// The system never closes the window itself; a close request goes through the window
		// listeners.
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.setFocusTraversalPolicy(focusPolicy);
		window.addWindowListener(DesktopController.windowListener);
		window.addWindowListener(windowHandler);
		DesktopController.rootRegistry.register(window.getRootPane());
		return window;
	}

	private void disposeFrameWindow() {
		JFrame window = frameWindow;
		// The field is cleared before disposal, so getFrameComponent no longer returns the window
		// while it goes. The empty content pane frees rootPanel for the next frame.
		frameWindow = null;
		WindowUtil.uninstall(rootPanel);
		window.removeWindowListener(windowHandler);
		window.setJMenuBar(null);
		window.setContentPane(new JPanel());
		window.dispose();
	}

	@Override
	Component getPreferredFocusComponent() {
		// The focus owner counts only if it lies inside the root panel; otherwise the result is
		// null.
		Component owner = WindowUtil.focusOwnerOf(rootPanel);
		if (owner != null && SwingUtilities.isDescendingFrom(owner, rootPanel)) {
			return owner;
		}
		return null;
	}

	// Called by the frames and the window tab bar.

	void onActivated() {
		Application previous = active;
		// Nothing happens if this window is already active. The previous window is deactivated
		// first, so at most one window is active.
		if (previous == this) {
			return;
		}
		if (previous != null) {
			previous.onDeactivated();
		}
		active = this;
		setActive(true);
		if (frameFactory != null) {
			frameFactory.attachFrame(host, this);
		}
		maximizeListener.maximizeChanged(this, maximized);
		refreshTab();
	}

	void onDeactivated() {
		if (active != this) {
			return;
		}
		active = null;
		setActive(false);
		if (frameFactory != null) {
			frameFactory.detachFrame(host, this);
		}
		refreshTab();
	}

	void onClosing() {
		onCloseRequested();
	}

	void onCloseRequested() {
		close(true);
	}

	void detachAll() {
		if (frameWindow != null) {
			frameWindow.setVisible(true);
			// Clears only the iconified bit, so a maximized frame comes back maximized.
			frameWindow.setExtendedState(frameWindow.getExtendedState() & ~Frame.ICONIFIED);
			frameWindow.toFront();
			onActivated();
			return;
		}
		setIconified(false);
		activateFrame();
	}

	void activateFrame() {
		if (frameWindow != null) {
			frameWindow.toFront();
			onActivated();
			return;
		}
		if (internalFrame == null) {
			return;
		}
		internalFrame.setVisible(true);
		internalFrame.moveToFront();
		try {
			internalFrame.setSelected(true);
		} catch (PropertyVetoException e) {
			return;
		}
		onActivated();
	}

	void focusFrame(boolean last) {
		Container root = frameWindow != null ? frameWindow : internalFrame;
		if (root == null) {
			return;
		}
		// last picks the last component in focus traversal order, else the first.
		Component target = last ? focusPolicy.getLastComponent(root) : focusPolicy.getFirstComponent(root);
		if (target != null) {
			target.requestFocusInWindow();
		}
	}

	void frameRestored() {
		refreshTab();
	}

	Component getFrameComponent() {
		return frameWindow != null ? frameWindow : internalFrame;
	}

	void clearFrameState() {
		maximized = false;
		iconGraphicsConfig = null;
	}

	int createLayer() {
		if (frameFactory != null) {
			frameFactory.setFrameLayer(host, layer);
		}
		return layer;
	}

	/**
	 * Falls back to the screen size when there is no desktop or it has no width yet.
	 */
	Rectangle getDesktopBounds() {
		JDesktopPane desktop = frameFactory == null ? null : frameFactory.createDesktopPane(host);
		if (desktop == null || desktop.getWidth() == 0) {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			return new Rectangle(0, 0, screen.width, screen.height);
		}
		return new Rectangle(0, 0, desktop.getWidth(), desktop.getHeight());
	}

	/**
	 * Needs a frame factory; callers check for one first.
	 */
	JDesktopPane getContentLayer() {
		return frameFactory.createDesktopPane(host);
	}

	void updateTitleBar() {
		// The internal frame shows the bare title, and a frame of its own shows the combined title
		// and description.
		String text = DesktopController.createTitle(title, description);
		if (internalFrame != null) {
			internalFrame.setTitle(title);
		}
		if (frameWindow != null) {
			frameWindow.setTitle(text);
		}
	}

	void updateMenu() {
		if (internalFrame != null) {
			internalFrame.setJMenuBar(menuBar);
			internalFrame.validate();
		}
		if (frameWindow != null) {
			frameWindow.setJMenuBar(menuBar);
			frameWindow.validate();
		}
	}

	void updateListeners() {
		if (internalFrame != null) {
			WindowUtil.uninstall(rootPanel);
			WindowUtil.install(internalFrame.getContentPane());
		}
	}

	void refreshIcons() {
		if (getFrameComponent() != null) {
			updateFrameIcon(this);
		}
		refreshTab();
	}

	void setMaximized(boolean value) {
		if (internalFrame == null) {
			return;
		}
		try {
			internalFrame.setMaximum(value);
		} catch (PropertyVetoException e) {
			return;
		}
		refreshTab();
	}

	void maximizeFrame() {
		if (frameWindow != null) {
			frameWindow.setExtendedState(Frame.MAXIMIZED_BOTH);
		} else {
			setIconified(false);
			setMaximized(true);
		}
		activateFrame();
	}

	void restoreFrame() {
		if (frameWindow != null) {
			frameWindow.setExtendedState(Frame.NORMAL);
		} else {
			setIconified(false);
			setMaximized(false);
		}
		activateFrame();
	}

	void setIconified(boolean value) {
		if (frameWindow != null) {
			int state = frameWindow.getExtendedState();
			// Toggles only the iconified bit and keeps the maximize bits.
			frameWindow.setExtendedState(value ? state | Frame.ICONIFIED : state & ~Frame.ICONIFIED);
		} else {
			applyIconState(value);
		}
		refreshTab();
	}

	void applyIconState(boolean value) {
		if (internalFrame == null) {
			return;
		}
		try {
			internalFrame.setIcon(value);
		} catch (PropertyVetoException e) {
			return;
		}
		// A docked window that is iconified stops being the active one.
		if (value && active == this) {
			onDeactivated();
		}
	}

	void setShown(boolean value) {
		Component c = getFrameComponent();
		if (c != null) {
			c.setVisible(value);
		}
	}

	void finishAttach() {
		frameNavigator.refresh(navigationEntry);
		updateMenu();
		refreshTab();
	}

	/** Moves the window between the desktop and a frame of its own. */
	void updateFrame(boolean toggle) {
		if (toggle && frameWindow != null) {
			collapse();
		} else if (toggle) {
			expand();
		} else {
			refreshTab();
		}
	}

	/**
	 * Returns Frame-style bits for both kinds of frame. An iconified docked frame reports only
	 * ICONIFIED, even if it is maximized.
	 */
	int readStateBits() {
		if (frameWindow != null) {
			return frameWindow.getExtendedState();
		}
		if (internalFrame == null) {
			return Frame.NORMAL;
		}
		if (internalFrame.isIcon()) {
			return Frame.ICONIFIED;
		}
		return internalFrame.isMaximum() ? Frame.MAXIMIZED_BOTH : Frame.NORMAL;
	}

	/**
	 * The states that can be set: what the toolkit supports for a frame of its own, or what the
	 * internal frame allows.
	 */
	int readStateMask() {
		if (frameWindow != null) {
			Toolkit toolkit = frameWindow.getToolkit();
			int mask = 0;
			if (toolkit.isFrameStateSupported(Frame.ICONIFIED)) {
				mask |= Frame.ICONIFIED;
			}
			if (toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
				mask |= Frame.MAXIMIZED_BOTH;
			}
			return mask;
		}
		if (internalFrame == null) {
			return 0;
		}
		int mask = 0;
		if (internalFrame.isIconifiable()) {
			mask |= Frame.ICONIFIED;
		}
		if (internalFrame.isMaximizable()) {
			mask |= Frame.MAXIMIZED_BOTH;
		}
		return mask;
	}

	String getFrameTitle() {
		return title;
	}

	String getFrameDescription() {
		// Falls back to the title when there is no description.
		return description == null ? title : description;
	}

	boolean isFrameEnabled() {
		return active == this;
	}

	void destroyFrame() {
		// Needs a docked window; internalFrame must not be null here.
		if (internalFrame.isIcon()) {
			return;
		}
		activateFrame();
	}

	private void refreshTab() {
		if (frameFactory != null && shown) {
			frameFactory.removeFrame(host);
		}
	}

	/** The order in which the window tab bar's keyboard navigation visits the internal frames. */
	static final class FrameNavigator {
		static final class Entry {
			final Application application;
			boolean available;

			Entry(Application application) {
				this.application = application;
			}
		}

		private final List<Entry> entries = new ArrayList<>();

		void remove(Entry entry) {
			entries.remove(entry);
		}

		Entry add(Application application) {
			Entry entry = new Entry(application);
			entries.add(entry);
			return entry;
		}

		void refresh(Entry entry) {
			if (entry == null) {
				return;
			}
			Application app = entry.application;
			entry.available = !app.closed && app.internalFrame != null && app.internalFrame.isShowing();
		}

		JInternalFrame getAdjacentFrame(Application application, boolean up) {
			// Walks the list in a circle from this window and visits each other entry once. It
			// skips windows that are closed, undocked, hidden or on another desktop. Returns null
			// when none is left.
			int n = entries.size();
			int start = -1;
			for (int i = 0; i < n; i++) {
				if (entries.get(i).application == application) {
					start = i;
					break;
				}
			}
			if (start < 0 || application.internalFrame == null) {
				return null;
			}
			JDesktopPane desktop = application.internalFrame.getDesktopPane();
			for (int step = 1; step < n; step++) {
				// Adding n keeps the index non-negative, since % keeps the sign. For example, with
				// n=4 and start=0, going up gives 3.
				int index = up ? (start - step + n) % n : (start + step) % n;
				Entry e = entries.get(index);
				refresh(e);
				if (e.available && e.application.internalFrame.getDesktopPane() == desktop) {
					return e.application.internalFrame;
				}
			}
			return null;
		}
	}

	// --- what the profile viewer asks of its document window

	/** A window on the desktop that is modal can't be closed. */
	boolean modal;
	/** The list the window is kept in by the one that opened it; the window leaves it when it closes. */
	java.util.Collection<Application> owner;
	/** The component the window's own dialogs are placed on. */
	Component parent;
	/** Items every document window's menu has, which the window handles itself: [0] closes it. */
	final javax.swing.JMenuItem[] menuItems = { new javax.swing.JMenuItem(
			javax.swing.UIManager.getString("InternalFrameTitlePane.closeButtonText")) };
	{
		// Runs before the constructor body, so the item closes with confirmation from the start.
		menuItems[0].addActionListener(event -> close(true));
	}

	/** Whether the window can move between the desktop and a frame of its own: only where there is a desktop. */
	public boolean isInteractive() {
		return frameFactory != null;
	}

	/** Makes the frame the window will show in, its own or one on the desktop, without showing it. */
	public void initWindow() {
		if (preferWindow || frameFactory == null) {
			restore();
		} else {
			minimize();
		}
		parent = getParentComponent();
	}

	/** Places the frame over the middle of the component it belongs to. */
	public void initBounds() {
		Component frame = getFrameComponent();
		Component over = getParentComponent();
		if (frame instanceof java.awt.Window) {
			((java.awt.Window) frame).setLocationRelativeTo(over);
		} else if (frame != null && frame.getParent() != null) {
			// Centres the frame in its parent. The max with 0 keeps the top left visible when the
			// frame is larger than the parent.
			Dimension room = frame.getParent().getSize();
			frame.setLocation(Math.max((room.width - frame.getWidth()) / 2, 0),
					Math.max((room.height - frame.getHeight()) / 2, 0));
		}
	}

	/** Whether the window has a size kept from its last frame to go back to. */
	public boolean isRestoreEnabled() {
		return savedSize != null;
	}

	/** Gives the frame the size kept from the last one, if asked and there is one. */
	public void restoreState(boolean restore) {
		Component frame = getFrameComponent();
		if (restore && savedSize != null && frame != null) {
			frame.setSize(savedSize);
			frame.validate();
		}
	}

	public void packWindow() {
		if (frameWindow != null) {
			frameWindow.pack();
		} else if (internalFrame != null) {
			internalFrame.pack();
		}
	}

	/** The window's entry in the keyboard navigation between the windows, under which the main window lists it. */
	public FrameNavigator.Entry getRegistration() {
		return navigationEntry;
	}

	/** Asks, then closes the window. */
	public void closeView() {
		close(true);
	}

	/** Called as the window becomes the active one or stops being it. */
	public void setActive(boolean active) {
		frameNavigator.refresh(navigationEntry);
	}

	/** The window goes out of sight: closed for good if asked to destroy it, else hidden. */
	public void onHide(boolean destroy) {
		if (destroy) {
			close();
		} else {
			setShown(false);
		}
	}

	/** Brings what shows the window's place among the windows up to date with whether it shows. */
	public void updateNavVisibility() {
		frameNavigator.refresh(navigationEntry);
	}

	/** The frame was disposed: the window leaves the navigation. */
	protected void onDispose() {
		frameNavigator.remove(navigationEntry);
	}

	/** After close: lets go of the window's content. */
	public void finish() {
		rootPanel.removeAll();
	}

	/** The component in the status bar that shows what the mouse points at; none for a plain window. */
	protected javax.swing.JComponent getInfoComponent() {
		return null;
	}

	/** Gives the frame its preferred size. */
	protected void updateSize() {
		Component frame = getFrameComponent();
		if (frame != null) {
			frame.setSize(frame.getPreferredSize());
		}
	}

	/** The component the window belongs to: the main window. */
	public Component getParentComponent() {
		return ActionRouter.getMainFrame();
	}

	/** The name of the file the window shows (its description is the file's path), or null. */
	public String getFileName() {
		return description == null ? null : new java.io.File(description).getName();
	}

	// The window state a document window keeps (ActionBar): its state bits, sizes and place.

	static final int TOOLBAR_HIDDEN = 1;
	static final int TOOLS_HIDDEN = 2;
	static final int SUBVIEWER_DISABLED = 4;
	static final int AUTO_MINIMIZED = 8;
	static final int LOCKED = 16;

	private final WindowSettings settings = new WindowSettings();
	private Dimension bodySize;
	private Dimension subWindowSize;
	private Rectangle restoredBounds;
	private boolean subviewerVisible;
	private boolean registered;

	public WindowSettings getSettings() {
		return settings;
	}

	public boolean isToolbarVisible() {
		return !settings.isSet(TOOLBAR_HIDDEN);
	}

	public boolean isToolsVisible() {
		return !settings.isSet(TOOLS_HIDDEN);
	}

	public boolean isSubviewerEnabled() {
		return !settings.isSet(SUBVIEWER_DISABLED);
	}

	public boolean isAutoMinimized() {
		return settings.isSet(AUTO_MINIMIZED);
	}

	/** With true the window goes onto the desktop of the main window now, and is restored there next time. */
	public void setAutoMinimized(boolean value) {
		// The flag is saved before minimizing, so it stays set even when there is no desktop and
		// minimize does nothing.
		settings.set(AUTO_MINIMIZED, value);
		if (value) {
			minimize();
		}
	}

	public boolean isLocked() {
		return settings.isSet(LOCKED);
	}

	/** The state bits that disable the buttons of the window's toolbars that depend on them. */
	public int getToolbarMask() {
		return settings.getFlags();
	}

	/** Alone where the window is docked and fills the desktop, else beside the others. */
	public DockMode getDockMode() {
		return internalFrame != null && internalFrame.isMaximum() ? DockMode.SINGLE : DockMode.MULTIPLE;
	}

	/** Where the window may grow when docked: the desktop of the main window, else the screen. */
	public Component getBodyPanel() {
		if (frameFactory != null) {
			JDesktopPane desktop = getContentLayer();
			if (desktop != null && desktop.getWidth() > 0) {
				return desktop;
			}
		}
		return screenArea();
	}

	/** Where the window may grow in a frame of its own: the screen. */
	public Component getSubWindowBody() {
		return screenArea();
	}

	private static Component screenArea() {
		// The panel is never shown; it only carries the screen size.
		JPanel area = new JPanel();
		area.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		return area;
	}

	/** The size of the window's content when docked. */
	public void setFrameSize(int width, int height) {
		bodySize = new Dimension(width, height);
		if (internalFrame != null) {
			rootPanel.setPreferredSize(bodySize);
			internalFrame.pack();
		}
	}

	/** The size of the window's content in a frame of its own. */
	public Dimension getSubWindowSize() {
		if (frameWindow != null) {
			return frameWindow.getContentPane().getSize();
		}
		// Returns a copy, so callers cannot change the kept size.
		return subWindowSize != null ? new Dimension(subWindowSize) : rootPanel.getSize();
	}

	public void setSubWindowSize(int width, int height) {
		subWindowSize = new Dimension(width, height);
		if (frameWindow != null) {
			rootPanel.setPreferredSize(subWindowSize);
			frameWindow.pack();
		}
	}

	public Rectangle getBounds() {
		Component c = getFrameComponent();
		if (c != null) {
			return c.getBounds();
		}
		if (restoredBounds != null) {
			return new Rectangle(restoredBounds);
		}
		return new Rectangle(new Point(0, 0), rootPanel.getSize());
	}

	public void resizeTo(int width, int height) {
		if (frameWindow != null) {
			frameWindow.setSize(width, height);
		} else if (internalFrame != null) {
			internalFrame.setSize(width, height);
		} else {
			// With no frame, the size is kept for the next frame.
			savedSize = new Dimension(width, height);
		}
	}

	public void setFrameLocation(Point location) {
		Component c = getFrameComponent();
		if (c != null) {
			c.setLocation(location);
		} else {
			// With no frame, the place is kept for loadInitialState and getBounds.
			Dimension size = savedSize != null ? savedSize : rootPanel.getPreferredSize();
			restoredBounds = new Rectangle(location, size);
		}
	}

	/** Centres the window on the desktop of the main window, or on the screen. */
	public void centerOnScreen() {
		Rectangle area = getDesktopBounds();
		Component c = getFrameComponent();
		Dimension size = c != null ? c.getSize() : savedSize != null ? savedSize : rootPanel.getPreferredSize();
		Point location = new Point(area.x + Math.max((area.width - size.width) / 2, 0),
				area.y + Math.max((area.height - size.height) / 2, 0));
		setFrameLocation(location);
	}

	/** Lays out the content the subclass put into the root panel, and takes its preferred size as the window's. */
	public void initLayout() {
		// Lays out before reading the preferred size. A size already kept is not overwritten.
		rootPanel.validate();
		if (savedSize == null) {
			savedSize = rootPanel.getPreferredSize();
		}
	}

	/**
	 * Takes up a saved place: spec holds x, y, width and height as hex numbers of six digits each;
	 * title, if given, becomes the window's title.
	 */
	public void restoreFrom(String title, String spec) {
		if (title != null) {
			setTitle(title);
		}
		// Shorter specs are ignored, and characters after the 24th are not read. For example,
		// "0000640000C8000320000258" gives x 100, y 200, 800 wide and 600 high.
		if (spec == null || spec.length() < 24) {
			return;
		}
		try {
			int x = Integer.parseInt(spec.substring(0, 6), 16);
			int y = Integer.parseInt(spec.substring(6, 12), 16);
			int width = Integer.parseInt(spec.substring(12, 18), 16);
			int height = Integer.parseInt(spec.substring(18, 24), 16);
			restoredBounds = new Rectangle(x, y, width, height);
		} catch (NumberFormatException e) {
			// One bad number drops the whole place, not just that field.
			restoredBounds = null;
		}
	}

	/** Gives the window the place restoreFrom took up. */
	public void loadInitialState() {
		if (restoredBounds == null) {
			return;
		}
		Rectangle bounds = new Rectangle(restoredBounds);
		// The size is set before the location. Without a frame, the location then uses the size
		// just kept.
		resizeTo(bounds.width, bounds.height);
		setFrameLocation(bounds.getLocation());
	}

	/** With true the window shows and takes its place among the main window's windows. */
	public void setRegistered(boolean value) {
		registered = value;
		if (value) {
			show();
		}
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setSubviewerVisible(boolean visible) {
		subviewerVisible = visible;
		updateSideBar();
	}

	public void toggleSubviewer() {
		setSubviewerVisible(!subviewerVisible);
	}

	public void updateToolBarState() {
		updateToolBarVisibility();
	}

	public void updateToolBarVisibility() {
		rootPanel.revalidate();
	}

	public void updateSideBar() {
		updateToolBarVisibility();
	}

	public List<Component> getToolBarComponents() {
		return new ArrayList<>();
	}

	public String getShortName() {
		return title;
	}

	public boolean isPrimary() {
		return false;
	}

	/** The window's line of messages in the main window's status area; the base window has none. */
	protected javax.swing.JComponent createMessageBar() {
		return null;
	}

	/** The toolbar the main window shows for the window while it is docked alone; the base window has none. */
	protected javax.swing.JToolBar getMainToolBar() {
		return null;
	}

	/** Gives the window its preferred size, at most the size of the desktop. */
	protected void applyDefaultSize() {
		Dimension size = rootPanel.getPreferredSize();
		Rectangle area = getDesktopBounds();
		// Clamps each side to the desktop, or to the screen when there is none.
		resizeTo(Math.min(size.width, area.width), Math.min(size.height, area.height));
	}

	/** The line that brings the window back at the next start; null where the window is not saved. */
	protected StringBuilder serializeWindowState() {
		return null;
	}

	/** Called when the window leaves the screen. */
	protected void onDetach() {
		if (active == this) {
			onDeactivated();
		}
	}

	/** Takes the window off the screen: its frame or internal frame goes. */
	void detachWindow() {
		onDetach();
		if (internalFrame != null) {
			detachInternalFrame(this);
			internalFrame = null;
		}
		if (frameWindow != null) {
			disposeFrameWindow();
		}
		shown = false;
	}

	/** Ends the window once it is off the screen: its tab and its place in the window order go. */
	void disposeWindow() {
		// Setting closed makes a later close do nothing, and makes show put the window back into
		// navigation.
		closed = true;
		registered = false;
		if (frameFactory != null) {
			frameFactory.hideFrame(host);
		}
		frameNavigator.remove(navigationEntry);
	}

	/** Menu items every document window offers: [0] closes the window. */
	final javax.swing.JMenuItem[] defaultItems = { createCloseItem() };

	/**
	 * Each window gets its own item, because a Swing component can sit in only one menu.
	 */
	private javax.swing.JMenuItem createCloseItem() {
		javax.swing.JMenuItem item = new ShortcutMenuItem(javax.swing.UIManager.getString("InternalFrameTitlePane.closeButtonText"));
		item.addActionListener(e -> close(true));
		return item;
	}
}
