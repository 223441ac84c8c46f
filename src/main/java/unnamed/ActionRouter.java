package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import solsavo.AutosizedIcon;
import solsavo.Tool;

/**
 * The main window and controller of the program: menus, toolbar, the project tree on the left, the desktop of
 * document windows with its tab bar, the output panes below and the status line. There is one; the static accessors
 * return it.
 */
public class ActionRouter extends PersistentWindow implements ActionListener, DockHost {
	static final String NEW_PROJECT = "new-project";
	static final String OPEN_PROJECT = "open-project";
	static final String CLOSE_PROJECT = "close-project";
	static final String OPEN_FILE = "open-file";
	static final String SAVE_ALL = "save-all";
	static final String EXIT = "exit";
	static final String ZOOM_IN = "zoom-in";
	static final String ZOOM_OUT = "zoom-out";
	static final String ZOOM_RESET = "zoom-reset";
	static final String SHOW_TREE = "show-tree";
	static final String SHOW_OUTPUT = "show-output";
	static final String NEXT_WINDOW = "next-window";
	static final String PREVIOUS_WINDOW = "previous-window";
	static final String LAF_PREFIX = "laf:";

	private static final int BASE_FONT_SIZE = 12;

	static ActionRouter instance;

	boolean ready;
	boolean refocusOnActivate = true;

	// read by ToolbarBorderLayout
	ToolbarPanel toolbar;
	Object constraint;
	int orientation;

	final JMenuBar menuBar = new JMenuBar();
	final Map<String, JMenuItem> menuItems = new HashMap<>();
	JCheckBoxMenuItem menuItem;
	ButtonModel selectionState;

	JSplitPane leftSplitPane;
	JSplitPane rightSplitPane;
	JTree projectTree;
	JTree tree;
	JTree selectionView;
	JScrollPane treeScroll;
	TreeContainerPanel treePanel;
	final DefaultMutableTreeNode projectRoot = new DefaultMutableTreeNode();
	DefaultTreeModel projectModel;
	JTabbedPane outputPanes;
	JPanel applicationPanel;
	Application boundApplication;
	Application application;
	final JLabel statusLine = new JLabel(" ");
	JWindow listWindow;
	final ViewHost viewHost;

	final Map<ComponentHost, Integer> frameLayers = new HashMap<>();
	final Map<ComponentHost, FrameHolder> frameHolders = new HashMap<>();
	final List<FrameHolder> layers = new ArrayList<>();
	int defaultLayer;
	final Map<ToolWindowBar, Integer> windowIndexes = new HashMap<>();
	DocumentFrameManager frameManager;
	final Map<Tool, ToolMenu> toolMenus = new LinkedHashMap<>();
	final ToolLoader toolRegistry = new ToolLoader(ActionRouter::reportToolErrors, toolSources());

	ExecutionContext activeProject;
	Object currentData;
	String lastValue;
	Pattern linkPattern;
	Pattern noticePattern;
	int zoomLevel;
	final String fbInitDir;
	final String libLoadResult;
	File lastPath;

	ActionRouter(final GraphicsConfiguration gc, final String fbInitDir, final String libLoadResult) {
		super(gc, ShapeKind.DEFAULT, null);
		this.fbInitDir = fbInitDir;
		this.libLoadResult = libLoadResult;
		instance = this;
		viewHost = new ComponentBinder(this);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowListener(this));
		addWindowListener(new WindowDeiconifyListener());
		getContentPane().setLayout(new ToolbarBorderLayout(this));
		createMenus();
		setJMenuBar(menuBar);
		createToolbar();
		addToolMenus();
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(createPanes(), BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		viewHost.setContentComponent(getRootPane());
		Application.setFrameFactory(frameManager);
		MessageDialog.setDefaultOwner(this);
		AppState.getInstance().addListener(new PollingTask(this));
		setSize(1000, 700);
		setLocationRelativeTo(null);
		if (libLoadResult != null && !libLoadResult.isEmpty()) {
			showMessage(libLoadResult, null, 0);
		}
		ready = true;
	}

	// --- what the frame is made of

	private void createMenus() {
		final MnemonicMenu file = new MnemonicMenu(0xffff, "File", 'F', null, false);
		addItem(file, "New Project...", NEW_PROJECT, 0, 0).setEnabled(false);
		addItem(file, "Open Project...", OPEN_PROJECT, 0, 0);
		addItem(file, "Close Project", CLOSE_PROJECT, 0, 0);
		file.addSeparator();
		addItem(file, "Open...", OPEN_FILE, KeyEvent.VK_O, ComponentUtil.MENU_SHORTCUT_MASK);
		addItem(file, "Save All", SAVE_ALL, KeyEvent.VK_S, ComponentUtil.MENU_SHORTCUT_MASK);
		file.addSeparator();
		addItem(file, "Exit", EXIT, KeyEvent.VK_Q, ComponentUtil.MENU_SHORTCUT_MASK);
		menuBar.add(file);

		final MnemonicMenu view = new MnemonicMenu(0xffff, "View", 'V', null, false);
		addItem(view, "Larger Font", ZOOM_IN, 0, 0);
		addItem(view, "Smaller Font", ZOOM_OUT, 0, 0);
		addItem(view, "Default Font Size", ZOOM_RESET, 0, 0);
		view.addSeparator();
		menuItem = new JCheckBoxMenuItem("Project Tree", true);
		menuItem.setActionCommand(SHOW_TREE);
		menuItem.addActionListener(this);
		menuItems.put(SHOW_TREE, menuItem);
		view.add(menuItem);
		final JCheckBoxMenuItem output = new JCheckBoxMenuItem("Output", true);
		output.setActionCommand(SHOW_OUTPUT);
		output.addActionListener(this);
		menuItems.put(SHOW_OUTPUT, output);
		view.add(output);
		view.addSeparator();
		final JMenu laf = new MnemonicMenu("Look and Feel");
		for (final UIManager.LookAndFeelInfo info : getInstalledLookAndFeels()) {
			addItem(laf, info.getName(), LAF_PREFIX + info.getClassName(), 0, 0);
		}
		view.add(laf);
		menuBar.add(view);

		final MnemonicMenu templates = new MnemonicMenu(0xffff, "Templates", 'T', null, false);
		templates.setEnabled(false);
		menuBar.add(templates);

		final MnemonicMenu run = new MnemonicMenu(0xffff, "Run", 'R', null, false);
		addItem(run, "Run Configuration...", RUN_CONFIG, 0, 0);
		addItem(run, "Run Tool", RUN_TOOL, 0, 0);
		addItem(run, "Run Files...", RUN_FILES, 0, 0);
		menuBar.add(run);

		final MnemonicMenu window = new MnemonicMenu(0xffff, "Window", 'W', null, false);
		addItem(window, "Next Window", NEXT_WINDOW, KeyEvent.VK_F6, 0);
		addItem(window, "Previous Window", PREVIOUS_WINDOW, KeyEvent.VK_F6, KeyEvent.SHIFT_DOWN_MASK);
		menuBar.add(window);
	}

	private JMenuItem addItem(final JMenu menu, final String caption, final String command, final int key,
			final int modifiers) {
		final ShortcutMenuItem item = new ShortcutMenuItem(0xffff, caption, '\0', null, key, modifiers, command);
		item.addActionListener(this);
		menu.add(item);
		menuItems.put(command, item);
		return item;
	}

	private void createToolbar() {
		toolbar = new ToolbarPanel(null, null);
		toolbar.add(toolButton(OPEN_FILE, "Open", IconKind.OPEN));
		toolbar.add(toolButton(SAVE_ALL, "Save All", IconKind.SAVE));
		toolbar.addSeparator();
		final ToggleToolButton treeButton = new ToggleToolButton(this, IconLoader.getIcon(IconKind.HIDDEN),
				IconLoader.getIcon(IconKind.HIDDEN_OFF), "Project Tree", "Project Tree", null);
		treeButton.setActionCommand(SHOW_TREE);
		treeButton.setModel(menuItem.getModel());
		selectionState = treeButton.getModel();
		toolbar.add(treeButton);
		toolbar.add(toolButton(ZOOM_IN, "Larger Font", IconKind.FONT_SIZE));
		toolbar.add(new CompactToolbarButton(this, "", null, null));
	}

	private ToolbarButton toolButton(final String command, final String tip, final IconKind kind) {
		final AutosizedIcon icon = IconLoader.getIcon(kind);
		final ToolbarButton button = new ToolbarButton(null, tip, icon);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	private Component createPanes() {
		projectModel = new DefaultTreeModel(projectRoot);
		tree = new NodeLabelTree(this, projectRoot, "Projects");
		tree.setModel(projectModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		projectTree = tree;
		selectionView = tree;
		tree.addMouseListener(new TreeClickListener(this, tree));
		new DropTarget(tree, DnDConstants.ACTION_COPY, new DropTargetBridge(new TreeDropListener(this)), true);
		treeScroll = new JScrollPane(tree);
		treePanel = new TreeContainerPanel(this);
		treePanel.setLayout(new BorderLayout());
		treePanel.add(treeScroll, BorderLayout.CENTER);

		final HiddenComponentDesktopPane desktop = new HiddenComponentDesktopPane(this);
		desktop.setDesktopManager(new ExclusiveFrameDesktopManager(this));
		final ToolWindowBar bar = new ToolWindowBar(new DockState(), this);
		windowIndexes.put(bar, 0);
		new DropTarget(bar, DnDConstants.ACTION_COPY, new FileDropTargetListener(this, bar), true);
		new DropTarget(desktop, DnDConstants.ACTION_COPY, new FileDropTargetListener(this, bar), true);
		final FrameHolder holder = new FrameHolder((ComponentBinder) viewHost);
		holder.desktopPane = desktop;
		holder.controller = bar;
		holder.component = new LayeredToolbarPane(desktop, bar);
		layers.add(holder);
		frameManager = new DocumentFrameManager(this);

		applicationPanel = new JPanel(new BorderLayout());
		applicationPanel.setVisible(false);
		final JPanel top = new JPanel(new BorderLayout());
		top.add(holder.component, BorderLayout.CENTER);
		top.add(applicationPanel, BorderLayout.NORTH);

		outputPanes = new JTabbedPane(JTabbedPane.BOTTOM);
		rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, outputPanes);
		rightSplitPane.setResizeWeight(1.0);
		leftSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, rightSplitPane);
		leftSplitPane.setResizeWeight(treePanel.getResizeWeight() / 4);
		SwingUtilities.invokeLater(new DividerLocationRunnable(this, 220, 520));
		return leftSplitPane;
	}

	/** Hands a file drop on a component to a DropReceiver. */
	private static final class DropTargetBridge extends java.awt.dnd.DropTargetAdapter {
		private final DropReceiver receiver;

		DropTargetBridge(final DropReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void dragOver(final java.awt.dnd.DropTargetDragEvent e) {
			if (receiver.canAcceptDrop(e.getLocation())) {
				e.acceptDrag(DnDConstants.ACTION_COPY);
			} else {
				e.rejectDrag();
			}
		}

		@Override
		public void drop(final DropTargetDropEvent e) {
			final List<File> files = droppedFiles(e);
			if (files != null) {
				receiver.onFilesDropped(files, e.getLocation());
			}
		}
	}

	@SuppressWarnings("unchecked")
	static List<File> droppedFiles(final DropTargetDropEvent e) {
		if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			e.rejectDrop();
			return null;
		}
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			final List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			e.dropComplete(true);
			return files;
		} catch (final Exception ex) {
			e.dropComplete(false);
			showMessage(ex.toString(), null, 0);
			return null;
		}
	}

	// --- command dispatch

	@Override
	public void actionPerformed(final ActionEvent e) {
		dispatch(e);
	}

	public void dispatch(final ActionEvent e) {
		final Object source = e.getSource();
		execute(e.getActionCommand(), source instanceof Component ? (Component) source : this);
	}

	/** Runs the named menu command; false if there is no such command. */
	boolean execute(final String command, final Component source) {
		if (command == null) {
			return false;
		}
		if (command.startsWith(LAF_PREFIX)) {
			final String className = command.substring(LAF_PREFIX.length());
			return changeLookAndFeel(className, className, this) != null;
		}
		switch (command) {
		case OPEN_PROJECT:
			chooseProject();
			return true;
		case CLOSE_PROJECT:
			if (activeProject != null) {
				closeProject(activeProject, true, false);
			}
			return true;
		case OPEN_FILE:
			chooseFiles();
			return true;
		case SAVE_ALL:
			saveAll();
			return true;
		case EXIT:
			exitApplication();
			return true;
		case ZOOM_IN:
			dispatch(Command.UP);
			return true;
		case ZOOM_OUT:
			dispatch(Command.DOWN);
			return true;
		case ZOOM_RESET:
			dispatch(Command.ZERO);
			return true;
		case SHOW_TREE:
			updatePanels(!treePanel.isVisible(), outputPanes.isVisible());
			return true;
		case SHOW_OUTPUT:
			updatePanels(treePanel.isVisible(), !outputPanes.isVisible());
			return true;
		case RUN_CONFIG:
			showRunConfig();
			return true;
		case RUN_TOOL:
			runTool();
			return true;
		case RUN_FILES:
			new RecursiveSearchChooser(this).setOpen(true);
			return true;
		case NEXT_WINDOW:
		case PREVIOUS_WINDOW:
			return activateAdjacent(NEXT_WINDOW.equals(command));
		default:
			return false;
		}
	}

	public static boolean dispatch(final String command, final Component source, final boolean flag) {
		return instance != null && instance.execute(command, source);
	}

	public static boolean navigate(final String command, final Component source, final boolean flag) {
		return dispatch(command, source, flag);
	}

	public static boolean runAction(final String command, final Component source, final boolean flag) {
		return dispatch(command, source, flag);
	}

	public static boolean dispatchCommand(final String command, final Component source, final boolean flag) {
		return dispatch(command, source, flag);
	}

	/** Font zoom of the editors: one step larger, smaller, or back to the default size. */
	public static void dispatch(final Command command) {
		if (instance == null) {
			return;
		}
		switch (command) {
		case UP:
			instance.zoomLevel++;
			break;
		case DOWN:
			if (BASE_FONT_SIZE + instance.zoomLevel > 6) {
				instance.zoomLevel--;
			}
			break;
		default:
			instance.zoomLevel = 0;
		}
		instance.applyZoom();
	}

	public static void handleCommand(final Command command) {
		dispatch(command);
	}

	public static void handleEvent(final Command command) {
		dispatch(command);
	}

	int getFontSize() {
		return BASE_FONT_SIZE + zoomLevel;
	}

	private void applyZoom() {
		for (final EditorPane2 editor : EditorPane2.getEditors()) {
			final Font font = editor.getTextPane().getFont();
			editor.getTextPane().setFont(font.deriveFont((float) getFontSize()));
		}
		showMessage(String.valueOf(getFontSize()), null, 0);
	}

	private boolean activateAdjacent(final boolean next) {
		final List<EditorPane2> editors = EditorPane2.getEditors();
		if (editors.isEmpty()) {
			return false;
		}
		final int index = editors.indexOf(Application.getCurrent());
		final int size = editors.size();
		final int target = index < 0 ? 0 : (index + (next ? 1 : size - 1)) % size;
		editors.get(target).show();
		return true;
	}

	// --- status line

	public static void showMessage(final String message, final Object source, final int level) {
		if (instance != null) {
			instance.statusLine.setText(message == null || message.isEmpty() ? " " : message);
		}
	}

	public static void runCommand(final String message, final Object source, final int level) {
		showMessage(message, source, level);
	}

	public static void launch(final String message, final Object source, final int level) {
		showMessage(message, source, level);
	}

	// --- singleton and owners

	public static ActionRouter getInstance() {
		return instance;
	}

	public static ActionRouter instance() {
		return instance;
	}

	public static ActionRouter getMainFrame() {
		return instance;
	}

	public static ActionRouter getMainWindow() {
		return instance;
	}

	public static ActionRouter getFocusManager() {
		return instance;
	}

	public static ActionRouter current() {
		return instance;
	}

	public static ActionRouter getCurrent() {
		return instance;
	}

	public static AppState getSettings() {
		return AppState.getInstance();
	}

	public static boolean isDebugMode() {
		return Boolean.getBoolean("debug");
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isFrameActive() {
		return isActive();
	}

	public boolean isWindowActive() {
		return isActive();
	}

	public String getHomeDir() {
		final File home = AppDirectories.getHomeDir();
		return home == null ? System.getProperty("user.home") : home.getPath();
	}

	public File getHomeFolder() {
		return new File(getHomeDir());
	}

	public String getLastPath() {
		return lastPath == null ? getHomeDir() : lastPath.getPath();
	}

	public void repaintFrame() {
		SwingUtilities.updateComponentTreeUI(this);
		repaint();
	}

	// --- look and feel

	public static UIManager.LookAndFeelInfo[] getInstalledLookAndFeels() {
		return UIManager.getInstalledLookAndFeels();
	}

	public static UIManager.LookAndFeelInfo[] getLafInfos() {
		return getInstalledLookAndFeels();
	}

	public String getLookAndFeelClassName() {
		return getSettings().getCurrentLafName();
	}

	public javax.swing.LookAndFeel changeLookAndFeel(final String className, final String name, final Component parent) {
		return getSettings().applyLaf(className, name, parent);
	}

	// --- files

	private void chooseFiles() {
		final JFileChooser chooser = new JFileChooser(getLastPath());
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			openFiles(this, chooser.getSelectedFiles());
		}
	}

	public void openFiles(final List<File> files, final boolean asProject, final int line) {
		for (final File file : files) {
			if (!asProject && isProjectFile(file)) {
				openProjectFile(this, file);
			} else {
				openFile(file, line);
			}
		}
	}

	public EditorPane2 openFile(final File file) {
		return openFile(file, -1);
	}

	private EditorPane2 openFile(final File file, final int line) {
		lastPath = file.getParentFile();
		return EditorPane2.openFile(file.getPath(), line, 0, this, 0, 0);
	}

	public EditorPane2 goToLine(final String path, final int line) {
		return EditorPane2.openFile(path, line, 0, this, 0, 0);
	}

	public static void openFiles(final ActionRouter router, final File[] files) {
		router.openFiles(java.util.Arrays.asList(files), false, -1);
	}

	public static void openFilesWithOptions(final ActionRouter router, final boolean asProject, final boolean flag,
			final File[] files) {
		router.openFiles(java.util.Arrays.asList(files), asProject, -1);
	}

	public void onFilesDropped(final File[] files, final Component component, final int x, final int y) {
		openFiles(java.util.Arrays.asList(files), false, -1);
	}

	void handleDrop(final DropTargetDropEvent e, final int index) {
		final List<File> files = droppedFiles(e);
		if (files != null) {
			defaultLayer = index;
			openFiles(files, false, -1);
		}
	}

	private void saveAll() {
		int saved = 0;
		for (final EditorPane2 editor : EditorPane2.getEditors()) {
			if (editor.isModified() && editor.save()) {
				saved++;
			}
		}
		showMessage(String.valueOf(saved), null, 0);
	}

	public static boolean isProjectFile(final File file) {
		return ExecutionContext.isProjectFile(file);
	}

	public static boolean appliesTo(final File file) {
		return isProjectFile(file);
	}

	// --- projects

	private void chooseProject() {
		final JFileChooser chooser = new JFileChooser(getLastPath());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			openProjectFile(this, chooser.getSelectedFile());
		}
	}

	public static ExecutionContext openProjectFile(final ActionRouter router, final File file) {
		final ExecutionContext project = ExecutionContext.forFile(file);
		if (project != null) {
			router.lastPath = file.getParentFile();
			router.activateProject(project, true, false);
		}
		return project;
	}

	public ExecutionContext getCurrentProject() {
		return activeProject;
	}

	void activateProject(final ExecutionContext project, final boolean select, final boolean flag) {
		DefaultMutableTreeNode node = findProjectNode(project);
		if (node == null) {
			node = new DefaultMutableTreeNode(project);
			projectRoot.add(node);
		}
		node.removeAllChildren();
		final Map<File, DefaultMutableTreeNode> folders = new HashMap<>();
		for (final File file : project.getFiles()) {
			folderNode(node, folders, file.getParentFile()).add(new DefaultMutableTreeNode(file, false));
		}
		projectModel.reload();
		activeProject = project;
		currentData = project.getFile();
		if (select) {
			final TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
			SwingUtilities.invokeLater(new TreeSelectionRunnable(this, path));
		}
	}

	private static DefaultMutableTreeNode folderNode(final DefaultMutableTreeNode projectNode,
			final Map<File, DefaultMutableTreeNode> folders, final File dir) {
		DefaultMutableTreeNode folder = folders.get(dir);
		if (folder == null) {
			folder = new DefaultMutableTreeNode(new TreeFolder(dir));
			folders.put(dir, folder);
			projectNode.add(folder);
		}
		return folder;
	}

	private DefaultMutableTreeNode findProjectNode(final ExecutionContext project) {
		for (int i = 0; i < projectRoot.getChildCount(); i++) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) projectRoot.getChildAt(i);
			if (node.getUserObject() == project) {
				return node;
			}
		}
		return null;
	}

	boolean closeProject(final ExecutionContext project, final boolean ask, final boolean flag) {
		if (ask && !project.close(this)) {
			return false;
		}
		final DefaultMutableTreeNode node = findProjectNode(project);
		if (node != null) {
			projectRoot.remove(node);
			projectModel.reload();
		}
		if (activeProject == project) {
			activeProject = null;
			currentData = null;
		}
		return true;
	}

	static void addFilesToNode(final ActionRouter router, final List<File> files, final TreePath path) {
		ExecutionContext project = null;
		for (final Object part : path.getPath()) {
			final Object user = ((DefaultMutableTreeNode) part).getUserObject();
			if (user instanceof ExecutionContext) {
				project = (ExecutionContext) user;
			}
		}
		if (project != null && project.addFiles(files) > 0) {
			router.activateProject(project, false, false);
		}
	}

	static void handleDoubleClick(final ActionRouter router, final TreePath path) {
		if (path == null) {
			return;
		}
		final Object user = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (user instanceof File) {
			router.openFile((File) user);
		} else if (user instanceof ExecutionContext) {
			router.activeProject = (ExecutionContext) user;
		}
	}

	static void handleComponentClick(final ActionRouter router, final int x, final int y) {
		final TreePath path = router.tree.getPathForLocation(x, y);
		if (path != null) {
			router.tree.setSelectionPath(path);
		}
	}

	void attachContext(final ExecutionContext context) {
		activateProject(context, true, false);
	}

	// --- the panes

	void updatePanels(final boolean showTree, final boolean showOutput) {
		treePanel.setVisible(showTree);
		outputPanes.setVisible(showOutput);
		menuItems.get(SHOW_TREE).setSelected(showTree);
		menuItems.get(SHOW_OUTPUT).setSelected(showOutput);
		leftSplitPane.resetToPreferredSizes();
		rightSplitPane.resetToPreferredSizes();
		updateLayout(false);
	}

	void updateLayout(final boolean repaintAll) {
		getContentPane().revalidate();
		if (repaintAll) {
			repaint();
		}
	}

	void refreshContent() {
		updateLayout(true);
	}

	void recreateContent() {
		SwingUtilities.updateComponentTreeUI(this);
		updateLayout(true);
	}

	void activateContent() {
		FocusManager.bringToFront(this);
	}

	void disposeContent() {
		dispose();
	}

	public void refreshAll() {
		refreshContent();
	}

	void refreshState() {
		refreshContent();
	}

	public static void refreshActions() {
		if (instance != null) {
			instance.refreshState();
		}
	}

	// --- document windows (FrameFactory through DocumentFrameManager)

	void setApplication(final Application app) {
		application = app;
		viewHost.bindFrame(app, app != null && app.isFrameEnabled());
	}

	void unregisterFrame(final ComponentHost host) {
		final FrameHolder holder = getFrameHolder(host);
		if (holder != null) {
			holder.controller.repaintTab(host);
		}
	}

	JInternalFrame createInternalFrame(final Application app, final boolean windowed) {
		return new InternalFrame(app, app.getFrameTitle(), true, true, true, true);
	}

	FrameHolder getFrameHolder(final ComponentHost host) {
		FrameHolder holder = frameHolders.get(host);
		if (holder == null) {
			final Integer layer = frameLayers.get(host);
			holder = layers.get(layer == null ? defaultLayer : layer);
			frameHolders.put(host, holder);
			holder.controller.addTab(host);
		}
		return holder;
	}

	@Override
	public void acceptTab(final ComponentHost item, final ToolWindowBar bar) {
		final FrameHolder old = frameHolders.remove(item);
		if (old != null) {
			old.controller.removeTab(item);
		}
		frameLayers.put(item, windowIndexes.get(bar));
		getFrameHolder(item);
	}

	public JDesktopPane getDesktop() {
		return layers.get(defaultLayer).desktopPane;
	}

	static boolean isActivatable(final ActionRouter router, final int index) {
		return index >= 0 && index < EditorPane2.getEditors().size();
	}

	// --- lifecycle

	void closeWindow() {
		exitApplication();
	}

	void exitApplication() {
		if (!EditorPane2.confirmSave(true)) {
			return;
		}
		for (final ExecutionContext project : new ArrayList<>(ExecutionContext.getProjects())) {
			if (!closeProject(project, true, false)) {
				return;
			}
		}
		ready = false;
		dispose();
		AccessChecker.exitProcess(0);
	}

	static void resetAll() {
		if (instance != null) {
			instance.zoomLevel = 0;
			instance.applyZoom();
			instance.updatePanels(true, true);
		}
	}

	void handleEvent(final String eventType, final int width, final char param) {
		if (eventType != null && !eventType.isEmpty()) {
			openFiles(java.util.Collections.singletonList(new File(eventType)), false, width);
		}
	}

	// --- plug-in tools

	/** The tool folder and the user's plug-in folder, each with the jars in it. */
	static List<NamePair> toolSources() {
		final List<NamePair> sources = new ArrayList<>();
		for (final File dir : new File[] { AppDirectories.getToolsDir(), AppDirectories2.getPluginDir() }) {
			if (dir == null || !dir.isDirectory()) {
				continue;
			}
			sources.add(new NamePair(dir.getPath()));
			final File[] jars = dir.listFiles((d, name) -> name.endsWith(".jar"));
			if (jars != null) {
				java.util.Arrays.sort(jars);
				for (final File jar : jars) {
					sources.add(new NamePair(jar.getPath()));
				}
			}
		}
		return sources;
	}

	static void reportToolErrors(final String[] lines) {
		for (final String line : lines) {
			ConsoleLog.logErrorLine(line);
		}
	}

	/** One menu per plug-in tool, before the Window menu, and its buttons on the toolbar. */
	private void addToolMenus() {
		for (final Tool tool : toolRegistry.getTools()) {
			try {
				final ToolMenu toolMenu = new ToolMenu(tool, new ActionContextProvider(this));
				toolMenus.put(tool, toolMenu);
				menuBar.add(toolMenu.getMenu(), menuBar.getMenuCount() - 1);
				for (final ToolbarButton button : toolMenu.getToolbarItems()) {
					toolbar.add(button);
				}
				for (final ToolbarButton button : toolMenu.getProjectToolbarItems()) {
					toolbar.add(button);
				}
			} catch (final ToolException e) {
				reportToolErrors(new String[] { tool.getMenuName(), e.getMessage() });
			}
		}
	}

	public ToolLoader getToolRegistry() {
		return toolRegistry;
	}

	/** What a tool's action works on: the file of the current editor window and the project it belongs to. */
	ProjectContext createContext() {
		final Application current = Application.getCurrent();
		if (current instanceof EditorPane2) {
			final File file = ((EditorPane2) current).getFile();
			final ExecutionContext project = ExecutionContext.findFor(file);
			return createContext(file, project == null ? activeProject : project, this);
		}
		return createContext(null, activeProject, this);
	}

	ProjectContext createToolbarContext() {
		return createContext();
	}

	static ProjectContext createContext(final File active, final ExecutionContext project, final java.awt.Frame parent) {
		List<solsavo.FileData> files = null;
		List<solsavo.FileData> tests = null;
		if (project != null) {
			files = new ArrayList<>();
			tests = new ArrayList<>();
			for (final File file : project.getFiles()) {
				(ExecutionContext.isTestFile(file, project) ? tests : files).add(new LanguageFileData(file));
			}
		}
		return new ProjectContext(active == null ? null : new LanguageFileData(active), files, tests, project, parent,
				ComponentUtil.getTabSize(), active == null ? java.nio.charset.Charset.defaultCharset()
						: EditorPane2.getCharset(active));
	}

	/** Closes the tool's windows and takes its menu and toolbar buttons out of the window. */
	public void closeTool(final Tool tool) {
		final ToolMenu toolMenu = toolMenus.remove(tool);
		if (toolMenu == null) {
			tool.closeWindows();
			return;
		}
		toolMenu.close();
		menuBar.remove(toolMenu.getMenu());
		for (final ToolbarButton button : toolMenu.getToolbarItems()) {
			toolbar.remove(button);
		}
		for (final ToolbarButton button : toolMenu.getProjectToolbarItems()) {
			toolbar.remove(button);
		}
		updateGui();
	}

	/** Lays out and repaints the menus and toolbar after a tool changed what it shows. */
	public void updateGui() {
		menuBar.revalidate();
		menuBar.repaint();
		toolbar.revalidate();
		toolbar.repaint();
	}

	void moveFiles(final Collection<? extends File> oldFiles, final Collection<? extends File> newFiles) {
		final java.util.Iterator<? extends File> next = newFiles.iterator();
		for (final File old : oldFiles) {
			final File moved = next.hasNext() ? next.next() : null;
			final EditorPane2 editor = EditorPane2.findOpen(old);
			if (editor != null && moved != null) {
				editor.close();
				openFile(moved);
			}
		}
	}

	// --- run configuration, run tool, tool output

	static final String RUN_CONFIG = "run-config";
	static final String RUN_TOOL = "run-tool";
	static final String RUN_FILES = "run-files";
	static final String RUN_CONFIG_OPTION = "run-config";

	static ConsoleEditor toolPane;
	static JFrame toolWindow;
	Process activeProcess;
	ViewerCallbacks currentViewer;
	ToolLoader listView = toolRegistry;

	/**
	 * The pane that tool commands write to, made on first use: a tab of the main window's output tabs, with the
	 * output link matchers on it, or a window of its own while there is no main window.
	 */
	static ConsoleEditor getToolPane() {
		if (toolPane == null) {
			toolPane = new ConsoleEditor(new FocusHandler(), false, false, true, false, "Tool Output");
			if (instance != null) {
				toolPane.setDocument(new LinkPatternProvider(instance));
				toolPane.setDocument(new LinkMatchHandler(instance));
				instance.outputPanes.addTab("Tool Output", toolPane);
			} else {
				toolWindow = new JFrame("Tool Output");
				toolWindow.getContentPane().add(toolPane);
				toolWindow.setSize(640, 300);
			}
		}
		if (instance != null) {
			instance.outputPanes.setSelectedComponent(toolPane);
		} else {
			toolWindow.setVisible(true);
		}
		return toolPane;
	}

	/** Where the output lines of a command go that has no listener of its own: the tool pane. */
	static solsavo.tool.OutputListener toolOutput(final String title) {
		return line -> SwingUtilities.invokeLater(() -> {
			final ConsoleEditor pane = getToolPane();
			final char[] text = (line + "\n").toCharArray();
			pane.insertChars(text, 0, text.length);
		});
	}

	/** After a tool failed: forgets the command that ran and clears the status line. */
	void reset() {
		activeProcess = null;
		showMessage(null, this, 0);
	}

	/** Opens the file of an output link at its line; the link's text stays as it is. */
	String openLink(final String path, final String line) {
		int number;
		try {
			number = Integer.parseInt(line.trim());
		} catch (final NumberFormatException e) {
			number = 1;
		}
		goToLine(path, number);
		return null;
	}

	/** A queued project was run after the last run ended: it becomes the active project. */
	void contextExecuted(final ExecutionContext project) {
		activateProject(project, false, false);
	}

	/** Drops the empty entries and the entries equal to the filter. */
	static void filterEntries(final List<String> entries, final String filter) {
		entries.removeIf(entry -> entry.isEmpty() || entry.equalsIgnoreCase(filter));
	}

	/** A compile ended: beeps if it failed, else shows the line in the current editor. */
	static void showCompilationResult(final ActionRouter router, final Flag flag, final boolean newlineSent,
			final boolean ctrlDown, final int line) {
		if (!flag.getValue()) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		final Application current = Application.getCurrent();
		if (line > 0 && current instanceof EditorPane2) {
			((EditorPane2) current).goToLine(line, 0);
		}
	}

	/** A result spec came: its name and description go to the status line. */
	static void showResult(final ActionRouter router, final CommandSpec spec, final boolean newlineSent,
			final boolean ctrlDown, final int line) {
		showMessage(spec.getName() + " " + spec.getDescription(), router, spec.getCount());
	}

	/** The run configuration of the active project: the one kept with it, run from the dialog. */
	void showRunConfig() {
		if (activeProject == null) {
			return;
		}
		final RunConfigDialog dialog = new RunConfigDialog(this, activeProject.getFile(), activeProject, null);
		dialog.loadSettings(activeProject.getOption(RUN_CONFIG_OPTION));
		dialog.setVisible(true);
	}

	/**
	 * Runs the tool on the lines of the current editor, with the tools' class path; the tool's output goes to the
	 * tool pane, the number of lines it flagged to the status line.
	 */
	void runTool() {
		final Application current = Application.getCurrent();
		if (!(current instanceof EditorPane2)) {
			return;
		}
		final List<String> classPath = new ArrayList<>();
		for (final String entry : toolRegistry.buildClasspath().split(java.util.regex.Pattern.quote(File.pathSeparator))) {
			if (!entry.isEmpty()) {
				classPath.add(entry);
			}
		}
		final List<String> lines = List.of(((EditorPane2) current).getText().split("\r?\n", -1));
		final boolean[] flagged = ToolRunner.runCheck(this, classPath, AppState.getInstance(), activeProject, lines, true);
		int count = 0;
		for (final boolean f : flagged) {
			if (f) {
				count++;
			}
		}
		showMessage(String.valueOf(count), this, 0);
	}
}
