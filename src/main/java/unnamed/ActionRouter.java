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
	/**
	 * Action commands of the menu items and toolbar buttons, and the keys of menuItems. execute
	 * dispatches on them.
	 */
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
	/**
	 * Followed by the class name of the look and feel, so each installed look and feel gets its
	 * own command.
	 */
	static final String LAF_PREFIX = "laf:";

	/**
	 * Editor font size is this plus zoomLevel. Printing always uses this base size.
	 */
	private static final int BASE_FONT_SIZE = 12;

	/**
	 * Set by the constructor. The static entry points do nothing, or return false or null, while
	 * it is null.
	 */
	static ActionRouter instance;

	boolean ready;
	boolean refocusOnActivate = true;

	// read by ToolbarBorderLayout
	ToolbarPanel toolbar;
	Object constraint;
	int orientation;

	final JMenuBar menuBar = new JMenuBar();
	/**
	 * Filled by addItem and createMenus. updatePanels, updateActions and showConsole get entries
	 * without a null check, so those commands must be registered.
	 */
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

	/**
	 * Layer index per document window, set when its tab is dropped on a tab bar. Windows without
	 * one use defaultLayer.
	 */
	final Map<ComponentHost, Integer> frameLayers = new HashMap<>();
	/**
	 * The layer each window's tab was added to. An entry means the tab exists on that layer's bar.
	 */
	final Map<ComponentHost, FrameHolder> frameHolders = new HashMap<>();
	/**
	 * Indexed by the values in windowIndexes and frameLayers. Entry 0 is made in createPanes.
	 */
	final List<FrameHolder> layers = new ArrayList<>();
	int defaultLayer;
	final Map<ToolWindowBar, Integer> windowIndexes = new HashMap<>();
	DocumentFrameManager frameManager;
	final Map<Tool, ToolMenu> toolMenus = new LinkedHashMap<>();
	/**
	 * Field initializer, so the tool folders are scanned before the constructor body runs and
	 * addToolMenus can use them.
	 */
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
		// Set first, so static calls made while the window is built already find it.
		instance = mainPanel = this;
		viewHost = new ComponentBinder(this);
		// Swing does not close the window itself; closing is left to the window listener.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowListener(this));
		addWindowListener(new WindowDeiconifyListener());
		getContentPane().setLayout(new ToolbarBorderLayout(this));
		// Order matters: createToolbar shares menuItem's model, and addToolMenus inserts before
		// the last menu and adds to the toolbar, so it needs both.
		createMenus();
		setJMenuBar(menuBar);
		createToolbar();
		addToolMenus();
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(createPanes(), BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		viewHost.setContentComponent(getRootPane());
		// createPanes above made frameManager, so it must run before this.
		Application.setFrameFactory(frameManager);
		MessageDialog.setDefaultOwner(this);
		AppState.getInstance().addListener(new PollingTask(this));
		setSize(1000, 700);
		setLocationRelativeTo(null);
		if (libLoadResult != null && !libLoadResult.isEmpty()) {
			showMessage(libLoadResult, null, 0);
		}
		// Only now does isReady report true.
		ready = true;
	}

	// --- what the frame is made of

	private void createMenus() {
		// The Window menu must stay last: addToolMenus inserts before it and registerWindow
		// appends to the last menu.
		final MnemonicMenu file = new MnemonicMenu(0xffff, "File", 'F', null, false);
		addItem(file, "New Project...", NEW_PROJECT, 0, 0);
		addItem(file, "Open Project...", OPEN_PROJECT, 0, 0);
		addItem(file, "Close Project", CLOSE_PROJECT, 0, 0);
		addItem(file, "Create Jar...", JAR_CREATOR, 0, 0);
		addItem(file, "Project Options...", PROJECT_OPTIONS, 0, 0);
		file.addSeparator();
		addItem(file, "Open...", OPEN_FILE, KeyEvent.VK_O, ComponentUtil.MENU_SHORTCUT_MASK);
		addItem(file, "Save All", SAVE_ALL, KeyEvent.VK_S, ComponentUtil.MENU_SHORTCUT_MASK);
		addItem(file, "Find in Files...", FIND_IN_FILES, 0, 0);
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
		addItem(view, "Console", SHOW_CONSOLE, 0, 0);
		view.addSeparator();
		final JMenu laf = new MnemonicMenu("Look and Feel");
		for (final UIManager.LookAndFeelInfo info : getInstalledLookAndFeels()) {
			addItem(laf, info.getName(), LAF_PREFIX + info.getClassName(), 0, 0);
		}
		view.add(laf);
		addItem(view, "Appearance...", APPEARANCE, 0, 0);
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
		// A command added twice keeps only its last item here.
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
		// The button and the check box menu item share one model, so both always show the same
		// state.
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
		// tree, fileTree, projectTree and selectionView are all this one tree.
		tree = fileTree = new NodeLabelTree(this, projectRoot, "Projects");
		tree.setModel(projectModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		projectTree = tree;
		selectionView = tree;
		tree.addMouseListener(new TreeClickListener(this, tree));
		// A DropTarget built on a component becomes that component's drop target, so the instance
		// needs no field.
		new DropTarget(tree, DnDConstants.ACTION_COPY, new DropTargetBridge(new TreeDropListener(this)), true);
		treeScroll = new JScrollPane(tree);
		treePanel = new TreeContainerPanel(this);
		treePanel.setLayout(new BorderLayout());
		treePanel.add(treeScroll, BorderLayout.CENTER);

		final HiddenComponentDesktopPane desktop = new HiddenComponentDesktopPane(this);
		desktop.setDesktopManager(new ExclusiveFrameDesktopManager(this));
		final ToolWindowBar bar = new ToolWindowBar(new DockState(), this);
		// Index 0 here matches layers index 0 below. acceptTab turns a bar into a layer through
		// this map.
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
		// Extra height goes to the documents; the output panes keep their height.
		rightSplitPane.setResizeWeight(1.0);
		leftSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, rightSplitPane);
		leftSplitPane.setResizeWeight(treePanel.getResizeWeight() / 4);
		// Divider locations are set after the first layout, when the panes have sizes.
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
		// A source that is not a component is replaced by this window.
		execute(e.getActionCommand(), source instanceof Component ? (Component) source : this);
	}

	/** Runs the named menu command; false if there is no such command. */
	boolean execute(final String command, final Component source) {
		if (command == null) {
			return false;
		}
		// Handled before the switch, since the command carries the class name. False when the look
		// and feel could not be applied.
		if (command.startsWith(LAF_PREFIX)) {
			final String className = command.substring(LAF_PREFIX.length());
			return changeLookAndFeel(className, className, this) != null;
		}
		switch (command) {
		case NEW_PROJECT:
			showNewProjectDialog();
			return true;
		case PROJECT_OPTIONS:
			showProjectOptions();
			return true;
		case OPEN_PROJECT:
			chooseProject();
			return true;
		case CLOSE_PROJECT:
			// Counts as handled even without an active project.
			if (activeProject != null) {
				closeProject(activeProject, true, false);
			}
			return true;
		case JAR_CREATOR:
			openJarCreator();
			return true;
		case OPEN_FILE:
			chooseFiles();
			return true;
		case SAVE_ALL:
			saveAll();
			return true;
		case FIND_IN_FILES:
			findInFiles();
			return true;
		case SHOW_CONSOLE:
			showConsole();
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
			// Wraps around the open editors; false when none is open.
			return activateAdjacent(NEXT_WINDOW.equals(command));
		case APPEARANCE:
			showAppearancePage();
			return true;
		default:
			return false;
		}
	}

	/**
	 * The flag is unused. Returns false while there is no main window.
	 */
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
			// DOWN stops at size 6: from zoomLevel -6, 12 - 6 = 6 is not above 6. UP has no limit;
			// any other command resets to 0.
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
			// Applies to every open editor and shows the new size on the status line.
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
		// size - 1 steps one back modulo size. With 3 editors, previous from index 0 gives 2. If
		// the current window is not an editor, the first one is chosen.
		final int target = index < 0 ? 0 : (index + (next ? 1 : size - 1)) % size;
		editors.get(target).show();
		return true;
	}

	// --- status line

	public static void showMessage(final String message, final Object source, final int level) {
		if (instance != null) {
			// Empty or null becomes a space, like the label's initial text, so the status line
			// keeps its height.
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
		// Falls back to user.home when there is no program home folder.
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
			// Unless asProject, project files open as projects. Other files with a known suffix go
			// to ActionBar.openOrCreate, with the debugger's session if there is one; the rest
			// open in an editor at line.
			if (!asProject && isProjectFile(file)) {
				openProjectFile(this, file);
			} else if (FileSuffixes.hasKnownSuffix(file.getName())) {
				ActionBar.openOrCreate(debugger == null ? null : debugger.getSession(), file, false, this, null, activeProject, null);
			} else {
				openFile(file, line);
			}
		}
	}

	public EditorPane2 openFile(final File file) {
		return openFile(file, -1);
	}

	private EditorPane2 openFile(final File file, final int line) {
		// The next file chooser starts in this file's folder.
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
			// The layer of the drop target becomes the default layer and stays so for later
			// windows.
			defaultLayer = index;
			openFiles(files, false, -1);
		}
	}

	private void saveAll() {
		int saved = 0;
		for (final EditorPane2 editor : EditorPane2.getEditors()) {
			// Only modified editors are saved. The status line shows how many saves succeeded.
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
		// Project nodes are found by identity. An open project's children are rebuilt from its
		// current file list each time.
		DefaultMutableTreeNode node = findProjectNode(project);
		if (node == null) {
			node = new DefaultMutableTreeNode(project);
			projectRoot.add(node);
		}
		node.removeAllChildren();
		final Map<File, DefaultMutableTreeNode> folders = new HashMap<>();
		for (final File file : project.getFiles()) {
			// One folder node per parent folder, directly under the project (not nested). File
			// nodes take no children.
			folderNode(node, folders, file.getParentFile()).add(new DefaultMutableTreeNode(file, false));
		}
		projectModel.reload();
		activeProject = project;
		currentData = project.getFile();
		if (select) {
			final TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
			// Selection is deferred until after the model reload has been processed.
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
		// With ask, the project may refuse to close; nothing is then removed.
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
		// The innermost project node on the path wins, since later path elements overwrite earlier
		// ones.
		for (final Object part : path.getPath()) {
			final Object user = ((DefaultMutableTreeNode) part).getUserObject();
			if (user instanceof ExecutionContext) {
				project = (ExecutionContext) user;
			}
		}
		// The tree is rebuilt only when some file was actually added.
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
			// Only the active project changes; currentData and the tree stay as they are.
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
		// The View menu check boxes follow the panes' visibility whichever way it changed.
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

	void refreshFrameTab(final ComponentHost host) {
		final FrameHolder holder = getFrameHolder(host);
		if (holder != null) {
			holder.controller.repaintTab(host);
		}
	}

	JInternalFrame createInternalFrame(final Application app, final boolean windowed) {
		return new InternalFrame(app, app.getFrameTitle(), true, true, true, true);
	}

	FrameHolder getFrameHolder(final ComponentHost host) {
		// The first request for a window picks its layer (its own, else defaultLayer) and adds its
		// tab there. Later requests return the same holder.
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
		// Moving a tab: take it off its old bar, note the new layer, then add it again. An unknown
		// bar maps to null and so to defaultLayer.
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
		// Stops at the first refusal, from the save prompt or any project.
		if (!EditorPane2.confirmSave(true)) {
			return;
		}
		// A copy is walked, so closing projects may change ExecutionContext.getProjects() during
		// the loop.
		for (final ExecutionContext project : new ArrayList<>(ExecutionContext.getProjects())) {
			if (!closeProject(project, true, false)) {
				return;
			}
		}
		// Cleared before disposing, so isReady reports false during shutdown.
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
		// eventType is a file path and width is used as the line to open at.
		if (eventType != null && !eventType.isEmpty() && isProjectFile(new File(eventType))) {
			openFiles(java.util.Collections.singletonList(new File(eventType)), false, width);
		} else if (eventType != null && !eventType.isEmpty()) {
			SwingUtilities.invokeLater(new FileLoadTask(eventType, width, 0, true, 0L, 0));
		}
	}

	// --- plug-in tools

	/** The tool folder and the user's plug-in folder, each with the jars in it. */
	static List<NamePair> toolSources() {
		final List<NamePair> sources = new ArrayList<>();
		// Missing folders are skipped. Each folder comes first, then its jars sorted by name;
		// listFiles gives null on an I/O error.
		for (final File dir : new File[] { AppDirectories.getToolsDir(), AppDirectories2.getPluginDir() }) {
			if (dir == null || !dir.isDirectory()) {
				continue;
			}
			sources.add(new NamePair(dir.getPath()));
			final File[] jars = dir.listFiles((d, name) -> name.endsWith(ExecutionContext.JAR_SUFFIX));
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
				// Inserted before the last menu, which keeps the Window menu last.
				menuBar.add(toolMenu.getMenu(), menuBar.getMenuCount() - 1);
				for (final ToolbarButton button : toolMenu.getToolbarItems()) {
					toolbar.add(button);
				}
				for (final ToolbarButton button : toolMenu.getProjectToolbarItems()) {
					toolbar.add(button);
				}
			} catch (final ToolException e) {
				// A tool that fails is reported with its menu name; the other tools are still
				// added.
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
			// The project the editor's file belongs to, else the active one.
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
			// The project's files split into tests and the rest. Without a project both lists are
			// null.
			for (final File file : project.getFiles()) {
				(ExecutionContext.isTestFile(file, project) ? tests : files).add(new LanguageFileData(file));
			}
		}
		// Without an active file, the platform's default charset is used.
		return new ProjectContext(active == null ? null : new LanguageFileData(active), files, tests, project, parent,
				ComponentUtil.getTabSize(), active == null ? java.nio.charset.Charset.defaultCharset()
						: EditorPane2.getCharset(active));
	}

	/** Closes the tool's windows and takes its menu and toolbar buttons out of the window. */
	public void closeTool(final Tool tool) {
		final ToolMenu toolMenu = toolMenus.remove(tool);
		// A tool without a menu only gets its windows closed.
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
		// Old and new files pair up by position. Old files with no new partner, or not open in an
		// editor, are left alone.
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

	static final String JAR_CREATOR = "jar-creator";

	/** Opens the jar creator on the active project. */
	void openJarCreator() {
		if (activeProject != null) {
			new Launcher(this, activeProject.getDirectory(), activeProject).setVisible(true);
		}
	}
	// --- find in files and the console

	static final String FIND_IN_FILES = "find-in-files";
	static final String SHOW_CONSOLE = "show-console";

	/** Opens a console panel in the output panes. */
	private void showConsole() {
		final ConsolePanel console = new ConsolePanel(menuItems.get(SHOW_CONSOLE).getText());
		outputPanes.addTab(menuItems.get(SHOW_CONSOLE).getText(), console);
		outputPanes.setSelectedComponent(console);
		updatePanels(treePanel.isVisible(), true);
	}

	/** Opens the options of a find in files; the search starts when they are approved, its results in an output pane. */
	private void findInFiles() {
		final SearchOptionsChooser chooser = new SearchOptionsChooser(this);
		chooser.finishSetup();
		chooser.addActionListener(e -> {
			// Any action other than approval is ignored.
			if (!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
				return;
			}
			final SearchOutput output = new SearchOutput();
			try {
				startSearch(chooser, output);
			} catch (final java.util.regex.PatternSyntaxException ex) {
				MessageDialog.showError(chooser, ex.getMessage());
				return;
			}
			chooser.setOpen(false);
			outputPanes.addTab(chooser.getFileNameText(), new JScrollPane(output));
			outputPanes.setSelectedIndex(outputPanes.getTabCount() - 1);
			updatePanels(treePanel.isVisible(), true);
		});
		chooser.setOpen(true);
	}

	/** Starts a search with the chooser's options in the files under its selected file or folder. */
	static SearchTask startSearch(final SearchOptionsChooser chooser, final SearchOutput output) {
		File root = chooser.getSelectedFile();
		// Without a selected file, the search runs in the chooser's current folder.
		if (root == null) {
			root = chooser.getCurrentDirectory();
		}
		final SearchTask task = startSearch(root, chooser.getFileNameText(), chooser.isMatchCase(), chooser.isWholeWord(),
				chooser.isRegexEnabled(), chooser.isHiddenIncluded(),
				chooser.getScope() == SearchOptionsChooser.SCOPE_ANY ? null : chooser.getFileFilter(),
				chooser.getSizeLimit(), output);
		chooser.clearFileName();
		return task;
	}

	/**
	 * Starts a search for the text, or with regular expressions for the expression (a PatternSyntaxException if it
	 * does not compile), in the files under the root that the filter (all where null) and the hidden choice let in.
	 */
	static SearchTask startSearch(final File root, final String text, final boolean matchCase, final boolean wholeWord,
			final boolean regex, final boolean hiddenIncluded, final javax.swing.filechooser.FileFilter filter,
			final int maxMatches, final SearchOutput output) {
		// Plain text is quoted. Whole word wraps the expression in a group, so "a|b" becomes
		// \b(?:a|b)\b and both alternatives need word bounds.
		String expression = regex ? text : Pattern.quote(text);
		if (wholeWord) {
			expression = "\\b(?:" + expression + ")\\b";
		}
		// Case-insensitive matching also folds non-ASCII letters.
		final Pattern pattern = Pattern.compile(expression,
				matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		final List<File> files = new ArrayList<>();
		final int folders = collectSearchFiles(root, hiddenIncluded, filter, files);
		final SearchTask task = new SearchTask(files, pattern, true, maxMatches, output, text, folders);
		task.start();
		return task;
	}

	/** Adds the files under the file or folder that the options let in; returns the folders it went through. */
	private static int collectSearchFiles(final File file, final boolean hiddenIncluded,
			final javax.swing.filechooser.FileFilter filter, final List<File> files) {
		if (!file.isDirectory()) {
			if (filter == null || filter.accept(file)) {
				files.add(file);
			}
			return 0;
		}
		final File[] children = file.listFiles();
		int folders = 1;
		if (children != null) {
			// Sorted, so files are searched in a fixed order.
			java.util.Arrays.sort(children);
			for (final File child : children) {
				if (hiddenIncluded || !child.isHidden()) {
					folders += collectSearchFiles(child, hiddenIncluded, filter, files);
				}
			}
		}
		return folders;
	}

	// --- what the crash report, the console panels, the profile viewer and the plug-ins ask of the main window

	/** The main window's state for a crash report: the Java and system it runs on, its memory, look and project. */
	public String getDiagnostics() {
		final Runtime runtime = Runtime.getRuntime();
		final StringBuilder text = new StringBuilder();
		for (final String key : new String[] { "java.version", "java.vendor", "os.name", "os.version", "os.arch" }) {
			text.append(key).append('=').append(System.getProperty(key)).append('\n');
		}
		// Shifting by 20 turns bytes into MiB: 3 145 728 bytes show as 3.
		text.append("memory=").append((runtime.totalMemory() - runtime.freeMemory()) >> 20).append('/')
				.append(runtime.maxMemory() >> 20).append(" MB\n");
		text.append("lookAndFeel=").append(getLookAndFeelClassName()).append('\n');
		text.append("zoom=").append(zoomLevel).append('\n');
		// Prints "null" when no project is active.
		text.append("project=").append(activeProject == null ? null : activeProject.getFile()).append('\n');
		return text.toString();
	}

	java.awt.print.PageFormat pageFormat;

	/** Lists the document window in the Window menu under the title (registerWindow); choosing it brings it up. */
	public void register(final String title, final Application window, final Application.FrameNavigator.Entry entry) {
		// The entry is not used and the window is kept without settings.
		registerWindow(title, window, null);
	}

	public void unregister(final Application window, final Application.FrameNavigator.Entry entry) {
		unregisterWindow(window, null);
	}

	public void update(final String title, final Application window, final Application.FrameNavigator.Entry entry) {
		updateWindow(title, window, null);
	}

	/** Menu items for the files of the open editors; each brings its editor up. */
	public static Object[] getRecentFiles() {
		final List<Object> items = new ArrayList<>();
		for (final EditorPane2 editor : EditorPane2.getEditors()) {
			final JMenuItem item = new JMenuItem(editor.getPath());
			item.addActionListener(e -> editor.setSelected(true));
			items.add(item);
		}
		return items.toArray();
	}

	/** Shows the main window's state (getDiagnostics) in a message. */
	public void showInfo() {
		MessageDialog.showInformation(this, getDiagnostics());
	}

	/** The folder of the running JDK's documentation, or null where it has none. */
	public String getJdkDocRoot() {
		final File docs = new File(System.getProperty("java.home"), "docs");
		return docs.isDirectory() ? docs.getAbsolutePath() : null;
	}

	/** Asks for the page format that printing uses from now on. */
	public void pageSetup() {
		// A cancelled dialog returns the format it was given, so the setting stays as it was.
		pageFormat = java.awt.print.PrinterJob.getPrinterJob().pageDialog(pageFormat());
	}

	private java.awt.print.PageFormat pageFormat() {
		if (pageFormat == null) {
			pageFormat = java.awt.print.PrinterJob.getPrinterJob().defaultPage();
		}
		return pageFormat;
	}

	/**
	 * Prints the text the component shows: as PostScript into a file (PRINT_PS_FILE, PRINT_POSTSCRIPT), as RTF into
	 * a file (PRINT_RTF), or on a printer chosen in the system's print dialog (PRINT_NATIVE) or in Java's (PRINT_JAVA).
	 */
	public void print(final Component source, final PrintCallback kind) {
		final String text = textOf(source);
		if (text == null) {
			return;
		}
		// Monospaced at the base size, whatever the editor zoom.
		final TextPrinter printer = Exporter.createPrinter(text, new Font(Font.MONOSPACED, Font.PLAIN, BASE_FONT_SIZE),
				20, true, true, null, null);
		if (kind == PrintCallback.PRINT_NATIVE || kind == PrintCallback.PRINT_JAVA) {
			final java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
			job.setPrintable(printer, pageFormat());
			final javax.print.attribute.PrintRequestAttributeSet attributes =
					new javax.print.attribute.HashPrintRequestAttributeSet();
			// printDialog() is the platform's dialog; the attribute form is Java's, whose choices
			// live in attributes and must be passed to print.
			final boolean chosen = kind == PrintCallback.PRINT_NATIVE ? job.printDialog()
					: job.printDialog(attributes);
			if (chosen) {
				try {
					if (kind == PrintCallback.PRINT_NATIVE) {
						job.print();
					} else {
						job.print(attributes);
					}
				} catch (final java.awt.print.PrinterException e) {
					showMessage(ErrorFormatter.formatException(e), source, 0);
				}
			}
			return;
		}
		final JFileChooser chooser = new JFileChooser(getLastPath());
		if (chooser.showSaveDialog(source) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File file = chooser.getSelectedFile();
		// Every other non-printer kind goes to printToFile; only RTF is written here.
		if (kind != PrintCallback.PRINT_RTF) {
			if (!Exporter.printToFile(printer, file)) {
				showMessage(TextPrinter.getErrorMessage(printer), source, 0);
			}
			return;
		}
		final javax.swing.text.rtf.RTFEditorKit rtf = new javax.swing.text.rtf.RTFEditorKit();
		final javax.swing.text.Document document = rtf.createDefaultDocument();
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			document.insertString(0, text, null);
			rtf.write(out, document, 0, document.getLength());
		} catch (final java.io.IOException | javax.swing.text.BadLocationException e) {
			showMessage(ErrorFormatter.formatException(e), source, 0);
		}
	}

	/** The text of the first text view in the component: a console's lines or a text component's text. */
	static String textOf(final Component component) {
		// Depth first; the first component that yields text wins. A console line is followed by a
		// newline, including the last.
		if (component instanceof ContentModel) {
			final ContentModel model = (ContentModel) component;
			final StringBuilder text = new StringBuilder();
			for (int row = 0; row < model.getLineCount(); row++) {
				text.append(model.getLine(row)).append('\n');
			}
			return text.toString();
		}
		if (component instanceof javax.swing.text.JTextComponent) {
			return ((javax.swing.text.JTextComponent) component).getText();
		}
		if (component instanceof java.awt.Container) {
			for (final Component child : ((java.awt.Container) component).getComponents()) {
				final String text = textOf(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	static final String APPEARANCE = "appearance";

	private AppearancePanel appearancePage;

	/** The settings page of the program's appearance, made on first use. */
	void showAppearancePage() {
		if (appearancePage == null) {
			// Made once and reused, so later openings show the same page.
			appearancePage = new AppearancePanel(getSettings(), this);
		}
		appearancePage.setVisible(true);
	}

	/** The names a list listener keeps for the main window; those removed from its list are dropped. */
	final java.util.Set<String> nameStore = new java.util.LinkedHashSet<>();

	/** The flag of the list's input (the console's input context): the window's input methods follow it. */
	boolean flagged;

	void applyFlag() {
		enableInputMethods(flagged);
	}

	// --- the debugger window and the canvas document windows

	ToolbarHost debugger;
	JFrame debuggerFrame;
	private MainWindow menuModel;
	private final Map<Application, JMenuItem> documentWindows = new LinkedHashMap<>();
	private final Map<Application, WindowSettings> documentSettings = new HashMap<>();

	/** The debugger window, made the first time it is asked for; the canvas windows take its run and step controls. */
	public ToolbarHost getExtensions() {
		if (debugger == null) {
			// The popup factory is set once, before the first debugger panel is made.
			DebugTree.setPopupFactory(PopupMenuBuilder::createPopupMenu);
			debugger = new ToolbarHost();
		}
		return debugger;
	}

	/** Shows the debugger window on session. */
	public static void showDebugger(final DebuggerView session) {
		if (instance == null) {
			return;
		}
		final ToolbarHost host = instance.getExtensions();
		host.setSession(session);
		instance.detachView(host);
	}

	/** Shows the debugger panel in a frame of its own. */
	public void detachView(final ToolbarHost host) {
		if (debuggerFrame == null) {
			// The frame is made once, at least 400 by 500, and only shown again later.
			debuggerFrame = new JFrame();
			debuggerFrame.getContentPane().add(host);
			debuggerFrame.setSize(Math.max(host.getPreferredSize().width, 400), Math.max(host.getPreferredSize().height, 500));
			debuggerFrame.setLocationRelativeTo(this);
		}
		host.setVisible(true);
		debuggerFrame.setVisible(true);
		debuggerFrame.toFront();
	}

	/** WORKBENCH while the debugger window has a session, else NONE. */
	public ViewType getViewType() {
		return debugger != null && debugger.getSession() != null ? ViewType.WORKBENCH : ViewType.NONE;
	}

	/** Whether a command started from the main window still runs. */
	public boolean isBusy() {
		return ProcessLauncher.getInstance().isRunning();
	}

	/** The path of the active project's main file; null without one. */
	public String getMainPath() {
		final File main = activeProject == null ? null : activeProject.getMainFile();
		return main == null ? null : main.getPath();
	}

	/** The commands the document windows offer in their menus (the bookmarked ones). */
	public MainWindow getMenuModel() {
		if (menuModel == null) {
			menuModel = new MainWindow(null, null, null, null, SelectionMode.FILE);
		}
		return menuModel;
	}

	/** Items for the main window's project and file commands, for the menus of the document windows. */
	public static Object[] getFileItems() {
		if (instance == null) {
			return new Object[0];
		}
		final List<Object> items = new ArrayList<>();
		// Only these four commands are offered; one without a menu item is skipped.
		for (final String command : new String[] { OPEN_PROJECT, CLOSE_PROJECT, OPEN_FILE, SAVE_ALL }) {
			final JMenuItem item = instance.menuItems.get(command);
			if (item != null) {
				items.add(new ShortcutMenuItem(item.getText(), command));
			}
		}
		return items.toArray();
	}

	/**
	 * Opens file: a project as the active project, any other file in an editor. With report, a file
	 * that can't be opened is reported on parent; false if it was not opened.
	 */
	public boolean openDocument(final File file, final Component parent, final boolean select, final boolean activate,
			final boolean remember, final boolean report, final boolean readOnly) {
		boolean opened;
		if (isProjectFile(file)) {
			final ExecutionContext project = ExecutionContext.forFile(file);
			opened = project != null;
			if (opened) {
				// remember only controls lastPath. The recent path lists are updated on every
				// successful open, projects in secondaryPaths, other files in primaryPaths.
				if (remember) {
					lastPath = file.getParentFile();
				}
				activateProject(project, select, false);
				rememberPath(secondaryPaths, file.getAbsolutePath(), secondaryView);
			}
		} else {
			final EditorPane2 editor = EditorPane2.openFile(file.getPath(), -1, 0, parent, 0, 0);
			opened = editor != null;
			if (opened) {
				if (remember) {
					lastPath = file.getParentFile();
				}
				rememberPath(primaryPaths, file.getAbsolutePath(), primaryView);
				editor.getTextPane().setEditable(!readOnly);
				if (activate) {
					editor.activate(true);
				}
			}
		}
		if (!opened && report) {
			MessageDialog.showError(parent, file.getAbsolutePath());
		}
		return opened;
	}

	/** Lists a document window under name in the Window menu. */
	public void registerWindow(final String name, final Application window, final WindowSettings settings) {
		// A second registration of the same window only renames its item.
		if (documentWindows.containsKey(window)) {
			updateWindow(name, window, settings);
			return;
		}
		final JMenuItem item = new ShortcutMenuItem(name == null ? "" : name);
		item.addActionListener(e -> window.activateFrame());
		documentWindows.put(window, item);
		documentSettings.put(window, settings);
		final JMenu windowMenu = menuBar.getMenu(menuBar.getMenuCount() - 1);
		if (windowMenu != null) {
			windowMenu.add(item);
		}
	}

	public void unregisterWindow(final Application window, final WindowSettings settings) {
		final JMenuItem item = documentWindows.remove(window);
		documentSettings.remove(window);
		if (item != null && item.getParent() != null) {
			item.getParent().remove(item);
		}
	}

	public void updateWindow(final String name, final Application window, final WindowSettings settings) {
		final JMenuItem item = documentWindows.get(window);
		if (item != null) {
			item.setText(name == null ? "" : name);
			documentSettings.put(window, settings);
		}
	}

	/** The place (from 1) in the Window menu of the window that keeps settings; 0 if it is not listed. */
	public int getWindowPosition(final WindowSettings settings) {
		// Positions follow registration order. Null settings always give 0. The third window
		// registered, if it holds settings, gives 3.
		int position = 1;
		for (final Application window : documentWindows.keySet()) {
			if (settings != null && documentSettings.get(window) == settings) {
				return position;
			}
			position++;
		}
		return 0;
	}

	// --- projects: new project, project options, the file watcher and the store of named files

	static final String PROJECT_OPTIONS = "project-options";

	/** The project tree, told of the files that change on disk. */
	NodeLabelTree fileTree;
	/** The paths of the documents and of the projects opened through openDocument, newest first. */
	final List<String> primaryPaths = new ArrayList<>();
	final List<String> secondaryPaths = new ArrayList<>();
	Component primaryView;
	Component secondaryView;
	final FileWatcher fileWatcher = new FileWatcher(new FileWatcherListener(this));
	/** The named files (the documents saved under a name of their own), kept in the configuration folder. */
	final ItemStore selection = new ItemStore(new SaveDocumentHandler(this), AppDirectories2.getConfigDir());

	private void showNewProjectDialog() {
		final NewProjectDialog dialog = new NewProjectDialog(this, new File(getLastPath()), true);
		dialog.setModal(true);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		dialog.dispose();
	}

	private void showProjectOptions() {
		Settings.loadPathEntries();
		final ProjectOptionsDialog dialog = new ProjectOptionsDialog();
		ProjectOptionsDialog.reloadSettings(dialog);
		dialog.setModal(true);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		dialog.dispose();
	}

	public static boolean openDocument(final ActionRouter router, final File file, final boolean select,
			final boolean flag, final ActionRouter owner) {
		return file != null && router.openDocument(file, owner, select, flag, false, false, false);
	}

	private static void rememberPath(final List<String> paths, final String path, final Component view) {
		// Moves the path to the front without a duplicate: [a, b, c] with c gives [c, a, b]. The
		// list has no size limit.
		paths.remove(path);
		paths.add(0, path);
		if (view != null) {
			view.repaint();
		}
	}

	/** A file at path was renamed: the list that holds it shows it first again. */
	static void updatePaths(final List<String> paths, final String path, final Component view) {
		if (paths.contains(path)) {
			rememberPath(paths, path, view);
		}
	}

	/**
	 * Keeps the file in the store of named files under name: replace allows a name already there to be taken over,
	 * select makes it the selected file; false if the name is empty or taken.
	 */
	static boolean saveFile(final ActionRouter router, final File file, final String name, final boolean replace,
			final boolean select) {
		final ItemStore store = router.selection;
		// The blank test trims, but the name is stored as given. With replace, the old entry of
		// that name is dropped first.
		if (name == null || name.trim().isEmpty() || (store.index.containsKey(name) && !replace)) {
			return false;
		}
		final NamedFile old = store.index.remove(name);
		if (old != null) {
			store.items.remove(old);
		}
		final NamedFile item = new NamedFile(name, file);
		store.items.add(item);
		store.index.put(name, item);
		// The list stays sorted after every save.
		java.util.Collections.sort(store.items);
		if (select) {
			store.selected = file;
		}
		return true;
	}

	/** The store's list was edited: a selected file no longer listed is no longer selected. */
	static void handleChangedFiles(final ActionRouter router, final NamedFile[] files) {
		final ItemStore store = router.selection;
		boolean listed = false;
		for (final NamedFile item : files) {
			// A null selection never matches, so it stays null.
			listed |= NamedFile.extractFile(item).equals(store.selected);
		}
		if (!listed) {
			store.selected = null;
		}
	}

	/** Takes the project out of the main window and closes it. */
	void unregister(final ExecutionContext project) {
		project.close(this);
		closeProject(project, false, false);
	}

	/** The structure configurations read for files (ProjectFileOpener), by file. */
	final Map<File, StructureConfig> structureConfigs = new HashMap<>();

	/** Opens the file a structure configuration names, with that configuration kept for it. */
	public boolean open(final File file, final StructureConfig config) {
		// Kept under the canonical file, so different spellings of one path share an entry.
		structureConfigs.put(FileUtils.canonical(file), config);
		return openDocument(file, this, true, false, false, false, false);
	}

	/** The marked lines of files (1 for the first line), by path, shown in their open editors. */
	final Map<String, java.util.Set<Integer>> markedLines = new HashMap<>();
	private static final javax.swing.text.Highlighter.HighlightPainter MARK_PAINTER =
			new javax.swing.text.DefaultHighlighter.DefaultHighlightPainter(new java.awt.Color(255, 240, 160));

	/** A project changed: the tree shows it again (select: selected), and the commands follow. */
	void projectChanged(final ExecutionContext project, final boolean select, final boolean flag) {
		activateProject(project, select, flag);
		updateActions();
	}

	/** The commands that need an open project are enabled only while one is active. */
	void updateActions() {
		menuItems.get(CLOSE_PROJECT).setEnabled(activeProject != null);
		menuItems.get(PROJECT_OPTIONS).setEnabled(activeProject != null);
		updateGui();
	}

	public void openFileList(final List<File> files, final boolean asProject, final int line) {
		openFiles(files, asProject, line);
	}

	public void markLines(final String path, final List<Integer> lines, final boolean marked) {
		final java.util.Set<Integer> marks = marksOf(path);
		if (marked) {
			marks.addAll(lines);
		} else {
			marks.removeAll(lines);
		}
		showMarks(path);
	}

	public void toggleLines(final String path, final List<Integer> lines) {
		final java.util.Set<Integer> marks = marksOf(path);
		for (final Integer line : lines) {
			// remove returns false for a line not marked, which is then marked: each line flips.
			if (!marks.remove(line)) {
				marks.add(line);
			}
		}
		showMarks(path);
	}

	private java.util.Set<Integer> marksOf(final String path) {
		// Keyed by canonical path. TreeSet keeps each file's lines sorted and unique.
		return markedLines.computeIfAbsent(FileUtils.canonical(new File(path)).getPath(), k -> new java.util.TreeSet<>());
	}

	private void showMarks(final String path) {
		final EditorPane2 editor = EditorPane2.findOpen(new File(path));
		if (editor == null) {
			return;
		}
		final javax.swing.text.JTextComponent text = editor.getTextPane();
		final javax.swing.text.Highlighter highlighter = text.getHighlighter();
		// Only this window's own marks are removed; other highlights in the editor stay. All
		// current marks are then added again.
		for (final javax.swing.text.Highlighter.Highlight h : highlighter.getHighlights()) {
			if (h.getPainter() == MARK_PAINTER) {
				highlighter.removeHighlight(h);
			}
		}
		final javax.swing.text.Element root = text.getDocument().getDefaultRootElement();
		for (final int line : marksOf(path)) {
			if (line >= 1 && line <= root.getElementCount()) {
				final javax.swing.text.Element element = root.getElement(line - 1);
				try {
					highlighter.addHighlight(element.getStartOffset(), element.getEndOffset(), MARK_PAINTER);
				} catch (final javax.swing.text.BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The background job running, or null. */
	ActiveProcess activeProcess;
	/** The names the finished loads registered (ProjectLoadListener). */
	final NameRegistry nameRegistry = new NameRegistry(100000);

	// --- the editor's load and open tasks, and its session's listener

	static ActionRouter mainPanel;
	final ActionRouter fileOpener = this;
	int defaultFlags;

	void refreshView() {
		refreshContent();
	}

	/** Opens the file in an editor at the line and shows the message, if there is one, on the status line. */
	EditorPane2 open(final File file, final int flags, final int line, final String message, final String title,
			final int width, final int depth, final int height) {
		final EditorPane2 editor = EditorPane2.openFile(file.getPath(), line, flags, this, 0L, 0);
		if (editor != null && message != null) {
			showMessage(message, editor, 0);
		}
		return editor;
	}

	/** The flags of the items an edit was applied to, by the item's index. */
	static final class EditState {
		private final Map<Integer, boolean[]> flags = new HashMap<>();

		void applyFlags(final int index, final boolean applied, final boolean flag, final boolean pending) {
			// A later edit on the same index replaces the earlier flags.
			flags.put(index, new boolean[] { applied, flag, pending });
		}

		void clear() {
			flags.clear();
		}
	}

	final EditState editState = new EditState();

	/** Applies the named edit to the item at index: the item keeps the edit's flags and the name shows on the status line. */
	void applyEdit(final String name, final boolean flag, final boolean pending, final int index) {
		editState.applyFlags(index, true, flag, pending);
		showMessage(name, this, 0);
	}

	/** The window follows the editor's session: the session's project becomes the active one, its name shows on the status line. */
	void start(final DebuggerView session, final String sessionName, final ExecutionContext project,
			final EditorPane2 editor, final int toolState) {
		if (project != null) {
			activeProject = project;
		}
		showMessage(sessionName, editor, 0);
	}

	static void refresh(final EditorPane2 editor) {
		refreshActions();
	}

	static void stateChanged(final EditorPane2 editor, final int actionCode, final boolean enabled) {
		refreshActions();
	}

	// --- run configuration, run tool, tool output

	static final String RUN_CONFIG = "run-config";
	static final String RUN_TOOL = "run-tool";
	static final String RUN_FILES = "run-files";
	static final String RUN_CONFIG_OPTION = "run-config";

	static ConsoleEditor toolPane;
	static JFrame toolWindow;
	ViewerCallbacks currentViewer;
	ToolLoader listView = toolRegistry;

	/**
	 * The pane that tool commands write to, made on first use: a tab of the main window's output tabs, with the
	 * output link matchers on it, or a window of its own while there is no main window.
	 */
	static ConsoleEditor getToolPane() {
		if (toolPane == null) {
			// Made once and kept statically. Without a main window it lives in a window of its
			// own.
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
		// Each line is appended on the event thread, with a newline added.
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
		// Case-insensitive. A null filter matches nothing, so only empty entries go.
		entries.removeIf(entry -> entry.isEmpty() || entry.equalsIgnoreCase(filter));
	}

	/** A compile ended: beeps if it failed, else shows the line in the current editor. */
	static void showCompilationResult(final ActionRouter router, final Flag flag, final boolean newlineSent,
			final boolean ctrlDown, final int line) {
		// A failed compile only beeps. A line of 0 or below leaves the editor where it is.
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
		// The separator is quoted so it matches literally. Empty entries are dropped:
		// "a.jar::b.jar" gives two entries.
		for (final String entry : toolRegistry.buildClasspath().split(java.util.regex.Pattern.quote(File.pathSeparator))) {
			if (!entry.isEmpty()) {
				classPath.add(entry);
			}
		}
		// Limit -1 keeps trailing empty lines. Both \n and \r\n end a line.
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

	// --- the member dialog of the debugger window (MemberSelectDialog)

	/** The session of the debugger window while it has one, else null. */
	public DebuggerView getActiveDebugger() {
		return debugger == null ? null : debugger.getSession();
	}

	/** Hands request to the debugger window's session; without one it is given up. */
	public void enqueue(final ActionCallback request) {
		final DebuggerView session = getActiveDebugger();
		// Without a session the request is cancelled, not kept.
		if (session != null) {
			request.onResult(session);
		} else {
			request.onCancel();
		}
	}

	/** The source file in the project of the class that declares the member (signature: pkg.Type.name(args)), which
	 * the member dialog shows as its documentation; with existing, null unless the file is there. */
	public static String buildPath(final ExecutionContext context, final boolean existing, final String member,
			final String signature) {
		// For "pkg.Type.name(int)" with member "name": call is 13, dot is 8, the class is
		// "pkg.Type". No "(", or a member not right after the last dot before it, gives null.
		final int call = signature == null ? -1 : signature.indexOf('(');
		final int dot = call < 0 ? -1 : signature.lastIndexOf('.', call);
		if (context == null || dot < 0 || !signature.startsWith(member, dot + 1)) {
			return null;
		}
		final String className = signature.substring(0, dot);
		final String relative = SourceFileUtils.classNameToPath(className, null);
		// A project source file ending in the class's path is preferred over a path under the
		// project folder.
		for (final File source : context.getSourceFiles(1)) {
			if (source.getPath().endsWith(File.separator + relative)) {
				return source.getPath();
			}
		}
		final File guess = new File(context.getDirectory(), relative);
		return existing && !guess.isFile() ? null : guess.getPath();
	}
}
