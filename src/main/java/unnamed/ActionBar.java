package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActionBar extends Application
{
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_4 = 4;
  public static final int FLAG_8 = 8;
  public static final int FLAG_16 = 16;
  public static final int FLAG_32 = 32;
  public static final int FLAG_64 = 64;

  private static Set<ActionBar> openDocuments;
  private static Codec pathHasher;
  private static FormPanel messageBar;
  private static JLabel leftLabel;
  private static JLabel centerLabel;
  private static JLabel rightLabel;
  private static int untitledCounter;
  private static final int MAX_COUNT = 100;
  private static long creationCounter;
  private JPanel contentPanel;
  ComponentModel editor;
  private String displayName;
  private String shortName;
  private JLabel primaryLabel;
  private JLabel secondaryLabel;
  private JLabel statusLabel;
  private ToolbarPanel mainToolBar;
  private IconToggleButton2 subviewerToggle;
  private IconToggleButton2 onTopToggle;
  IconToggleButton2 hideSubviewerAction;
  IconToggleButton2 showSubviewerAction;
  private List<Component> toolBarComponents;
  private JToolBar toolBar;
  private CheckMenuItem alwaysOnTopMenuItem;
  private CheckMenuItem optionMenuItemA;
  CheckMenuItem optionMenuItemB;
  private MnemonicMenu toolsMenu;
  private List<JComponent> leadingComponents;
  private List<JComponent> trailingComponents;
  private MnemonicMenu recentFilesMenu;
  private MnemonicMenu exportMenu;
  private JToolBar.Separator toolBarSeparator;
  private JPanel extraPanel;
  private int insertIndex;
  private BaseFileChooser openDialog;
  private BaseFileChooser saveDialog;
  private List<FileSource> preferredFolders;
  private List<FileSource> defaultFolders;
  private List<FileSource> activeFolders;
  private BaseFileChooser saveAsDialog;
  private ToolbarButton browseDirButton;
  String documentPath;
  File documentFile;
  private boolean modified;
  boolean viewerMode;
  File linkedFile;
  File fallbackFile;
  String subtitleName;
  private ActionListener menuListener = event -> handleAction(event);
  private ActionListener toolsListener = event -> ActionRouter.dispatchCommand(event.getActionCommand(), getRootPanel(), true);
  private ActionListener recentListener = event -> ActionRouter.dispatchCommand(event.getActionCommand(), getRootPanel(), false);
  private Consumer<BookmarkEntry[]> menuModelListener = menuItems -> rebuildMenu(menuItems);
  private Updatable lifecycleHook = () -> {};
  private long sequenceNumber = nextSequence();
  private EntryListDialog2 exportDialog;
  String titleOverride;
  private static final String[] strings;
  
  // Decodes the string table chunk by chunk.
  static {
    String[] decoded = new String[148];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char shift = '\u0006';
    int offset = -1;

    outer:
    while (encodedLength > 0) {
      int keyIndex = 75;
      ++offset;
      String chunk = encoded.substring(offset, offset + shift);
      int mode = -1;

      while (true) {
        String piece = decodeString(keyIndex, toDecodeChars(chunk));

        switch (mode) {
          case 0:
            decoded[count++] = piece;
            if ((offset += shift) < encodedLength) {
              shift = encoded.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = piece;
            if ((offset += shift) < encodedLength) {
              shift = encoded.charAt(offset);
              continue outer;
            }
            encoded = "";
            encodedLength = "".length();
            shift = '\u001f';
            offset = -1;
            break;
        }

        keyIndex = 91;
        ++offset;
        chunk = encoded.substring(offset, offset + shift);
        mode = 0;
      }
    }

    strings = decoded;
    openDocuments = new HashSet<>();
    pathHasher = Codec.getInstance();
    untitledCounter = 1;
  }

  public ActionBar(
    ViewerCallbacks callbacks, int openState, int flags, String title, String path, int extendedState, int settingsValue, int layoutFlags
  ) {
    super(title, path, openState, ShapeKind.CANVAS, 1, layoutFlags);
    getSettings().setFlags(settingsValue);
    if (frameWindow != null && (flags & 64) == 0) {
      frameWindow.setAlwaysOnTop(true);
    }

    viewerMode = false;
    this.editor = new ComponentModel(callbacks, false, true, false, createCallbacks());
    getRootPanel().setLayout(new BorderLayout());
    this.contentPanel = new JPanel();
    this.contentPanel.setLayout(new BorderLayout());
    this.contentPanel.add(this.editor, strings[28]);
    getRootPanel().add(this.contentPanel, strings[28]);
    initToolBar();
    getRootPanel().add(toolBar, strings[38]);
    installMenus(buildMenus());
    initSideBar();
    updateSideBar();
    initLayout();
    if (title == null && path == null) {
      applyDefaultSize();
      centerOnScreen();
    } else {
      restoreFrom(title, path);
      loadInitialState();
    }

    if (frameWindow != null && extendedState != 0) {
      frameWindow.setExtendedState(extendedState);
    }

    openDocuments.add(this);
    getContentPane().validate();
    UiRefresher.addPostUpdater(lifecycleHook);
    setDocumentFile(null);
  }

  public ActionBar(
    ViewerCallbacks callbacks, DataNode node, Value value, Type type, String title, String path, Scope scope, Document document, Point location
  ) {
    super(
      null,
      location == null ? null : IntReader.toHex(location.x, 6) + IntReader.toHex(location.y, 6) + IntReader.toHex(1, 6) + IntReader.toHex(1, 6),
      1,
      node == null && value == null && title == null ? ShapeKind.CANVAS : ShapeKind.VIEWER,
      1,
      -1
    );
    if (location != null) {
      setFrameLocation(location);
    }

    if (frameWindow != null) {
      frameWindow.setAlwaysOnTop(true);
    }

    viewerMode = node != null || value != null || title != null;
    this.editor = new ComponentModel(callbacks, false, true, viewerMode, createCallbacks());
    getRootPanel().setLayout(new BorderLayout());
    this.contentPanel = new JPanel();
    this.contentPanel.setLayout(new BorderLayout());
    this.contentPanel.add(this.editor, strings[48]);
    getRootPanel().add(this.contentPanel, strings[28]);
    initToolBar();
    getRootPanel().add(toolBar, strings[126]);
    if (!viewerMode) {
      installMenus(buildMenus());
      initSideBar();
      updateSideBar();
    }

    initLayout();
    if (node != null || value != null || title != null) {
      this.editor.openValue(callbacks, node, value, type, title, path, scope, null, new Point(10, 30), document);
    }

    openDocuments.add(this);
    getContentPane().validate();
    UiRefresher.addPostUpdater(lifecycleHook);
    setDocumentFile(null);
    if (isAutoMinimized()) {
      setAutoMinimized(true);
    }

    applyDefaultSize();
    if (location == null || frameWindow == null) {
      centerOnScreen();
    }
  }

  public static boolean areAllSaved() {
    ActionBar[] docs = openDocuments.toArray(new ActionBar[0]);

    for (ActionBar doc : docs) {
      if (!doc.isSaved()) {
        return false;
      }
    }

    return true;
  }

  public static ActionBar findByFile(File file) {
    if (file == null) {
      return null;
    } else {
      File canonical = FileUtils.canonicalFile(file);

      for (ActionBar doc : openDocuments) {
        if (doc.documentFile != null && canonical.equals(FileUtils.canonicalFile(doc.documentFile))) {
          return doc;
        }
      }

      return null;
    }
  }

  public static JFrame getFocusedFrame() {
    for (ActionBar doc : openDocuments) {
      if (!doc.viewerMode && doc.frameWindow != null && doc.frameWindow.isFocused()) {
        return doc.frameWindow;
      }
    }

    return null;
  }

  public static String getMostRecentPath() {
    ActionBar[] docs = openDocuments.toArray(new ActionBar[0]);
    long latest = -1L;
    String path = null;

    for (ActionBar doc : docs) {
      if (!doc.viewerMode && doc.sequenceNumber > latest) {
        path = doc.subtitleName;
        latest = doc.sequenceNumber;
      }
    }

    return path;
  }

  public static boolean isOpen(File file) {
    return findByFile(file) != null;
  }

  public static ActionBar openOrCreate(ViewerCallbacks callbacks, File file, boolean allowCreate, Component component, List<FileSource> sources, ExecutionContext context, File fallback) {
    ActionBar existing = findByFile(file);
    if (existing != null) {
      existing.setIconified(false);
      existing.activateFrame();
      if (context != null) {
        existing.linkedFile = context.getSourceFile();
      }

      existing.fallbackFile = fallback;
      return existing;
    } else {
      ActionBar created = new ActionBar(callbacks, null, null, null, null, null, null, null, null);
      if (allowCreate && !file.exists()) {
        created.setDocumentFile(file);
      } else if (!created.loadFile(file, component)) {
        created.onLoadFailed();
        return null;
      }

      created.centerOnScreen();
      if (sources != null && sources.size() > 0) {
        created.preferredFolders = sources;
      }

      if (context != null) {
        created.linkedFile = context.getSourceFile();
      }

      created.fallbackFile = fallback;
      created.setRegistered(true);
      return created;
    }
  }

  public static ActionBar openWindow(ViewerCallbacks callbacks, File file, Component component, int flags, String title, String path, int extendedState, int settingsValue, int layoutFlags) {
    int openState = (flags & 4) != 0 ? 1 : 0;
    ActionBar created = new ActionBar(callbacks, openState, flags, title, path, extendedState, settingsValue, layoutFlags);
    if ((flags & 8) != 0) {
      created.setAutoMinimized(true);
    }

    if ((flags & 1) != 0) {
      created.setIconified(true);
    }

    if ((flags & 2) != 0) {
      created.maximizeFrame();
    }

    created.setRegistered(true);
    if (!file.exists()) {
      created.setDocumentFile(file);
    } else if (!created.loadFile(file, component)) {
      created.onLoadFailed();
      return null;
    }

    return created;
  }

  public static boolean canCloseAll(boolean modifiedOnly, Component component) {
    ActionBar[] docs = openDocuments.toArray(new ActionBar[0]);
    boolean blocked = false;
    boolean unnamed = false;

    for (ActionBar doc : docs) {
      if (!doc.viewerMode && (!modifiedOnly || doc.modified)) {
        if (doc.documentFile == null) {
          unnamed = true;
          blocked = true;
        } else {
          blocked |= !doc.saveToFile();
        }
      }
    }

    if (unnamed) {
      MessageDialog.showError(component, ActionBar.strings[44]);
    }

    return !blocked;
  }

  public static void updateEditorsFor(ViewerCallbacks callbacks) {
    ActionBar[] docs = openDocuments.toArray(new ActionBar[0]);

    for (ActionBar doc : docs) {
      doc.editor.setCallbacks(callbacks);
      if (callbacks != null) {
        ExecutionContext context = ActionRouter.getInstance().getCurrentProject();
        doc.defaultFolders = FileListing.createSources(
          context == null ? null : context.getConfiguredDir(101),
          context == null ? null : context.getSourceFile().getParentFile(),
          context == null ? null : context.getPackageName(),
          ActionRouter.getInstance().getMainPath()
        );
      }
    }
  }

  private static void initMessageBar() {
    messageBar = new FormPanel();
    UiRefresher.addComponent(messageBar);
    leftLabel = new BlendedForegroundLabel(" ", ColorKind.PRIMARY, ColorKind.ACCENT, BackgroundPalette.getInstance());
    leftLabel.setBorder(null);
    leftLabel.setVisible(false);
    centerLabel = new BlendedForegroundLabel(strings[27], ColorKind.PRIMARY, ColorKind.ACCENT, BackgroundPalette.getInstance());
    centerLabel.setBorder(null);
    centerLabel.setVisible(false);
    rightLabel = new EllipsisLabel(" ");
    rightLabel.setBorder(null);
    rightLabel.setVisible(false);
    messageBar.add(leftLabel, 0x0498);
    messageBar.add(centerLabel, 1048);
    messageBar.add(rightLabel, 0x0518);
    messageBar.resetConstraints();
  }

  private static long nextSequence() {
    return creationCounter++;
  }

  public boolean confirmDiscard(boolean allowSave) {
    if (viewerMode) {
      return true;
    } else if (!modified) {
      return true;
    } else {
      SaveChoice choice;
      if (documentFile != null && allowSave) {
        JFrame frame = getOwnerFrame();
        String message = strings[114];
        choice = MessageDialog.showSaveDiscardCancel(frame, message, strings[128]);
      } else {
        choice = MessageDialog.confirmOk(getOwnerFrame(), strings[34]) ? SaveChoice.DISCARD : SaveChoice.CANCEL;
      }

      return choice == SaveChoice.SAVE ? saveToFile() : choice == SaveChoice.DISCARD;
    }
  }

  @Override
  public void minimize() {
    if (internalFrame != null) {
      return;
    }

    disposeDialogs();
    if (onTopToggle != null) {
      onTopToggle.setVisible(false);
    }

    if (alwaysOnTopMenuItem != null) {
      ComponentUtil.setVisibility(alwaysOnTopMenuItem, false);
    }

    if (subviewerToggle != null) {
      subviewerToggle.setSelected(true);
    }

    super.minimize();
    editor.refresh();
  }

  @Override
  public void restore() {
    if (frameWindow != null) {
      return;
    }

    disposeDialogs();
    if (onTopToggle != null) {
      onTopToggle.setVisible(true);
    }

    if (alwaysOnTopMenuItem != null) {
      ComponentUtil.setVisibility(alwaysOnTopMenuItem, true);
    }

    super.restore();
    frameWindow.setAlwaysOnTop(true);
    syncAlwaysOnTop();
    if (subviewerToggle != null) {
      subviewerToggle.setSelected(false);
    }

    getRootPanel().revalidate();
    editor.refresh();
  }

  public File getFile() {
    return documentFile;
  }

  @Override
  public List<Component> getToolBarComponents() {
    return toolBarComponents;
  }

  @Override
  public String getShortName() {
    return shortName;
  }

  public void rebuildMenu(BookmarkEntry[] entries) {
    int menuComponentCount = toolsMenu.getMenuComponentCount();

    for (int index = this.insertIndex; index < menuComponentCount - 1; index++) {
      toolsMenu.remove(this.insertIndex);
    }

    for (int i = 0; i < entries.length; i++) {
      JMenuItem item = new ShortcutMenuItem(entries[i].getLabel(), entries[i].getCommand());
      item.addActionListener(recentListener);
      toolsMenu.insert(item, this.insertIndex + i);
    }
  }

  public boolean isSaved() {
    return viewerMode || !modified;
  }

  @Override
  public boolean isPrimary() {
    return true;
  }

  public boolean loadFile(File file, Component component) {
    File canonical = file;
    String[] messages = new String[1];
    Node node = XmlUtil.parseXmlFile(canonical, messages);
    if (node == null) {
      MessageDialog.showError(component, strings[146] + file.getAbsolutePath() + strings[22] + messages[0]);
      return false;
    }

    String absolutePath = canonical.getAbsolutePath();
    ActionBar existing = findByFile(canonical);
    String message;
    if (existing != null) {
      if (existing.documentPath.equals(absolutePath)) {
        message = strings[141] + canonical + strings[18];
      } else {
        message = strings[71] + absolutePath + strings[7] + existing.documentPath + strings[11];
      }

      if (MessageDialog.confirmAction(component, message, strings[81])) {
        if (!existing.confirmDiscard(true)) {
          return false;
        }
        existing.close(false);
      } else {
        // Declined: load the content as an unnamed copy.
        canonical = null;
      }
    }

    if (!confirmDiscard(false)) {
      return false;
    }

    try {
      editor.loadDocument(node, 100);
      Document doc = (Document)node;
      Element root = XmlUtil.getRootElement(doc, strings[77]);
      Dimension minimumSize = getContentPane().getMinimumSize();
      Dimension mainBody = null;
      Element bodyElement = XmlUtil.getSingleChildElement(root, strings[84], false);
      if (bodyElement != null) {
        int bodyWidth = XmlUtil.getInteger(bodyElement, "");
        int bodyHeight = XmlUtil.getInteger(bodyElement, "");
        Dimension maxSize = getBodyPanel().getSize();
        int width = Math.max(Math.min(bodyWidth, maxSize.width), minimumSize.width);
        int height = Math.max(Math.min(bodyHeight, maxSize.height), minimumSize.height);
        mainBody = new Dimension(width, height);
        setFrameSize(width, height);
      }

      Dimension subBody = null;
      Element subBodyElement = XmlUtil.getSingleChildElement(root, strings[39], false);
      if (subBodyElement != null) {
        int subWidth = XmlUtil.getInteger(subBodyElement, "");
        int subHeight = XmlUtil.getInteger(subBodyElement, "");
        Dimension maxSubSize = getSubWindowBody().getSize();
        int width = Math.max(Math.min(subWidth, maxSubSize.width), minimumSize.width);
        int height = Math.max(Math.min(subHeight, maxSubSize.height), minimumSize.height);
        subBody = new Dimension(width, height);
        setSubWindowSize(width, height);
      }

      Dimension frameSize = XmlUtil.getDimension(root, strings[26], false);
      if (frameSize != null) {
        Dimension screenSize = getDesktopBounds().getSize();
        frameSize.width = Math.min(frameSize.width, screenSize.width);
        frameSize.width = Math.max(frameSize.width, minimumSize.width);
        frameSize.height = Math.min(frameSize.height, screenSize.height);
        frameSize.height = Math.max(frameSize.height, minimumSize.height);
      }

      if (frameWindow != null && subBody != null) {
        frameWindow.setSize(subBody.width, subBody.height);
      } else if (internalFrame != null && mainBody != null) {
        internalFrame.setSize(mainBody.width, mainBody.height);
      } else if (frameSize != null) {
        if (frameWindow != null) {
          frameWindow.setSize(frameSize.width, frameSize.height);
        } else if (internalFrame != null) {
          internalFrame.setSize(frameSize.width, frameSize.height);
        }
      }

      subtitleName = XmlUtil.getStringOrDefault(root, ActionBar.strings[51], false, null);
    } catch (XmlException exception) {
      message = strings[20] + file.getAbsolutePath() + strings[119] + ExceptionMessages.getErrorMessage(exception);
      MessageDialog.showError(component, message);
      return false;
    }

    setDocumentFile(canonical);
    setModified(false);
    return true;
  }

  @Override
  public void setRegistered(boolean registered) {
    super.setRegistered(registered);
    if (registered) {
      ActionRouter.getInstance().registerWindow(displayName, this, getSettings());
    } else {
      ActionRouter.getInstance().unregisterWindow(this, getSettings());
    }
  }

  @Override
  public void setSubviewerVisible(boolean visible) {
    super.setSubviewerVisible(visible);
    ComponentUtil.setVisibility(subviewerToggle, visible);
  }

  public void setToolsVisible(boolean visible) {
    for (JComponent component : trailingComponents) {
      if (component != null) {
        component.setVisible(visible);
      }
    }

    toolBarSeparator.setVisible(visible);
    mainToolBar.validate();
  }

  @Override
  public void close(boolean confirm) {
    if (confirm && !confirmDiscard(true)) {
      return;
    }

    getContentPane().transferFocus();
    ActionRouter.getInstance().unregisterWindow(this, getSettings());
    super.detachWindow();
    disposeDialogs();
    UiRefresher.removePostUpdater(lifecycleHook);
    ActionRouter.getInstance().getMenuModel().removeChangeListener(menuModelListener);
    if (leadingComponents != null) {
      ActionRouter.getInstance().getExtensions().removeButtonGroup(leadingComponents);
    }

    if (trailingComponents != null) {
      ActionRouter.getInstance().getExtensions().removeButtonGroup(trailingComponents);
    }

    if (extraPanel != null) {
      ActionRouter.getInstance().getExtensions().addView(extraPanel);
    }

    if (recentFilesMenu != null) {
      ActionRouter.getInstance().getExtensions().removeMenu(recentFilesMenu);
    }

    if (exportMenu != null) {
      ActionRouter.getInstance().getExtensions().disposeMenu(exportMenu);
    }

    editor.dispose();
    openDocuments.remove(this);
    super.disposeWindow();
    ActionRouter.getInstance().getExtensions().tryResume();
  }

  public void initLayoutItems() {
    if (messageBar == null) {
      initMessageBar();
    }

    rightLabel.setVisible(statusLabel.isVisible());
    rightLabel.setText(statusLabel.getText());
    leftLabel.setVisible(primaryLabel.isVisible());
    leftLabel.setText(primaryLabel.getText());
    centerLabel.setVisible(secondaryLabel.isVisible());
    leftLabel.getParent().validate();
  }

  @Override
  public void updateToolBarVisibility() {
    toolBar.setVisible(isToolbarVisible());
  }

  @Override
  public void updateSideBar() {
    if (mainToolBar == null) {
      return;
    }

    DockMode dockMode = getDockMode();
    if (internalFrame != null && dockMode == DockMode.SINGLE) {
      contentPanel.remove(mainToolBar);
    } else if (contentPanel != null && !contentPanel.isAncestorOf(mainToolBar)) {
      mainToolBar.updateUI();
      mainToolBar.setOrientation(0);
      contentPanel.add(mainToolBar, strings[33]);
    }

    updateToolBarState();
    mainToolBar.setVisible(isToolsVisible());
  }

  private void showSaveAsDialog() {
    if (saveAsDialog != null && saveAsDialog.getDialog().getOwner() != getOwnerFrame()) {
      saveAsDialog.getDialog().dispose();
      saveAsDialog = null;
    }

    if (saveAsDialog == null) {
      saveAsDialog = new BaseFileChooser(DialogType.SAVE, getOwnerFrame(), strings[78], EnumSet.noneOf(ChooserFlag.class));
      saveAsDialog.addChoosableFileFilter(FileSuffixes.getInstance());
      saveAsDialog.finishSetup();
      saveAsDialog.setFileFilter(FileSuffixes.getInstance());
      if (documentFile != null) {
        File parentFile = documentFile.getParentFile();
        if (parentFile != null) {
          saveAsDialog.setCurrentDirectory(parentFile);
        }
      } else {
        File file = defaultDirectory();
        saveAsDialog.setCurrentDirectory(file);
      }

      saveAsDialog.addActionListener(
          event -> {
            if (event.getActionCommand().equals(ActionBar.strings[62])) {
              File selectedFile = saveAsDialog.getSelectedFile();
              if (selectedFile != null) {
                ActionBar editor = findByFile(selectedFile);
                if (editor != null && editor != this) {
                  MessageDialog.showError(
                      saveAsDialog,
                      ActionBar.strings[71] + selectedFile.getAbsolutePath() + ActionBar.strings[17]
                  );
                } else if (!ProjectFileGuard.confirmFileOutsideProject(saveAsDialog, selectedFile)) {
                  ;
                } else if (selectedFile.exists() && !MessageDialog.confirmFileSave(saveAsDialog, selectedFile)) {
                  ;
                } else {
                  String xorChars = toXorChars(saveAsDialog);
                  if (xorChars != null) {
                    String errorMessage = FileUtils.writeText(selectedFile, StandardCharsets.UTF_8, false, xorChars);
                    if (errorMessage == null) {
                      saveAsDialog.setOpen(false);
                      FileDeleter.fireFileSelected(selectedFile);
                    } else {
                      MessageDialog.showError(saveAsDialog, ActionBar.strings[56] + errorMessage);
                    }
                  }
                }
              }
            }
          }
      );
    }

    BaseFileChooser dialog = saveAsDialog;
    String prefix = strings[102];
    dialog.setDialogTitle(prefix + documentPath + strings[61]);
    saveAsDialog.setOpen(true);
  }

  private void disposeDialogs() {
    if (openDialog != null) {
      openDialog.getDialog().dispose();
      openDialog = null;
    }

    if (saveDialog != null) {
      saveDialog.getDialog().dispose();
      saveDialog = null;
    }

    if (saveAsDialog != null) {
      saveAsDialog.getDialog().dispose();
      saveAsDialog = null;
    }

    editor.release();
  }

  private void onLoadFailed() {}

  final String readAssociatedText() {
    File executionFile = linkedFile;
    File sourceFile = null;
    if (executionFile == null && documentFile != null) {
      sourceFile = ToolbarHost.findSourceFile(documentFile);
      if (sourceFile != null && ExecutionContext.isExecutionFile(sourceFile)) {
        executionFile = sourceFile;
      }
    }

    if (executionFile != null) {
      StringBuilder text = new StringBuilder();
      ExecutionContext context = ExecutionContext.findFor(executionFile);
      if (context != null) {
        for (File classFile : context.listFiles(32)) {
          String header = ClassFileParser.readHeader(classFile);
          if (header.length() != 0) {
            if (text.length() != 0) {
              text.append('\n');
            }

            text.append(header);
          }
        }

        return text.toString();
      }
    }

    if (fallbackFile != null) {
      sourceFile = fallbackFile;
    }

    return sourceFile == null ? "" : EditorPane2.readContent(sourceFile, ExecutionContext.findFor(sourceFile));
  }

  private ScopeHost createCallbacks() {
    return new ViewCallbacks(this);
  }

  private JComponent initToolBar() {
    primaryLabel = new BlendedForegroundLabel(" ", ColorKind.PRIMARY, ColorKind.ACCENT, BackgroundPalette.getInstance());
    primaryLabel.setBackground(Color.RED);
    primaryLabel.setBorder(null);
    primaryLabel.setVisible(false);
    secondaryLabel = new BlendedForegroundLabel(strings[66], ColorKind.PRIMARY, ColorKind.ACCENT, BackgroundPalette.getInstance());
    secondaryLabel.setBorder(null);
    secondaryLabel.setVisible(false);
    toolBar = new JToolBar();
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    updateToolBarVisibility();
    subviewerToggle = UiFactory.createEscapeEnterItem(primaryLabel);
    if (!isSubviewerEnabled()) {
      ComponentUtil.setVisibility(subviewerToggle, false);
    }

    subviewerToggle.addActionListener(menuListener);
    onTopToggle = UiFactory.createAlwaysOnTopItem(primaryLabel);
    syncAlwaysOnTop();
    onTopToggle.addActionListener(menuListener);
    statusLabel = new EllipsisLabel(" ");
    statusLabel.setBorder(null);
    statusLabel.setVisible(false);
    toolBar.add(subviewerToggle);
    toolBar.add(onTopToggle);
    NodeIcon hideIcon = NodeIcon.create(IconKind2.HIDE_SUBVIEWER, 10);
    NodeIcon showIcon = NodeIcon.create(IconKind2.SHOW_SUBVIEWER, 10);
    hideSubviewerAction = new PanelToggleButton(
      this, hideIcon, showIcon, strings[3], strings[23], primaryLabel
    );
    hideSubviewerAction.setToolTipText("");
    hideSubviewerAction.setActionCommand(strings[30]);
    hideSubviewerAction.addActionListener(menuListener);
    toolBar.add(hideSubviewerAction);
    showSubviewerAction = new IconToggleButton3(
      this,
      NodeIcon.create(IconKind2.HIDE_SUBVIEWER, 10),
      NodeIcon.create(IconKind2.SHOW_SUBVIEWER, 10),
      strings[74],
      strings[31],
      primaryLabel
    );
    showSubviewerAction.setToolTipText("");
    showSubviewerAction.setActionCommand(strings[30]);
    showSubviewerAction.addActionListener(menuListener);
    toolBarComponents = new ArrayList<>();
    toolBarComponents.add(showSubviewerAction);
    toolBar.add(new JLabel(" "));
    toolBar.add(primaryLabel);
    toolBar.add(new JLabel(" "));
    toolBar.add(secondaryLabel);
    toolBar.add(new JLabel(" "));
    toolBar.add(statusLabel);
    return toolBar;
  }

  private void initSideBar() {
    mainToolBar = UiFactory.createBooleanPair();
    mainToolBar.setMinimumSize(new Dimension(0, 0));
    browseDirButton = new ToggleEnabledButton(this, strings[0], strings[104], IconLoader.getIcon(IconKind.BROWSE_DIR), 0);
    AbstractButton[] buttons = new AbstractButton[]{
      new ToolbarButton(strings[76], strings[131], IconLoader.getIcon(IconKind.OPEN), 0),
      new ToolbarButton(strings[57], strings[130], IconLoader.getIcon(IconKind.SAVE), 0), browseDirButton
    };
    mainToolBar.addButtons(buttons, menuListener);
    leadingComponents = ActionRouter.getInstance().getExtensions().createRunButtons(new ProjectHostContext(this));
    mainToolBar.addTrailingSeparator();

    for (JComponent component : leadingComponents) {
      mainToolBar.add(component);
    }

    mainToolBar.addTrailingSeparator();
    extraPanel = ActionRouter.getInstance().getExtensions().getViewPanel();
    mainToolBar.add(extraPanel);
    toolBarSeparator = ToolbarPanel.createSeparator();
    mainToolBar.add(toolBarSeparator);
    trailingComponents = ActionRouter.getInstance().getExtensions()
    .createStepButtons(true, () -> subtitleName);

    for (JComponent component : trailingComponents) {
      mainToolBar.add(component);
    }

    mainToolBar.applyMaskToChildren(getToolbarMask());
    setToolsVisible(true);
  }

  private String formatTitle() {
    String modifiedMark = modified ? strings[100] : "";
    return FileUtils.formatTitle(documentPath, documentFile, modifiedMark, null);
  }

  private File defaultDirectory() {
    if (documentFile != null) {
      File parentFile = documentFile.getParentFile();
      if (parentFile != null) {
        return parentFile;
      }
    }

    ExecutionContext context = ActionRouter.getInstance().getCurrentProject();
    if (context != null) {
      List<FileSource> sources = FileListing.createSources(
        context.getConfiguredDir(101),
          context.getSourceFile().getParentFile(),
        context.getPackageName(),
        null
      );
      if (sources.size() > 0) {
        FileSource source = (FileSource)sources.get(0);
        return source.getDirectory();
      }
    }

    return ActionRouter.getInstance().getHomeFolder();
  }

  private String toXorChars(Component component) {
    Document document;
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      document = builder.newDocument();
    } catch (ParserConfigurationException exception) {
      return null;
    }

    Element root = editor.getRoot(document, strings[77]);
    String rootName = strings[135];
    XmlUtil.appendDimension(document, root, rootName, getContentPane().getSize());
    rootName = strings[55];
    XmlUtil.appendDimension(document, root, rootName, getSubWindowSize());
    rootName = strings[120];
    XmlUtil.appendRectangle(document, root, rootName, getBounds());
    rootName = strings[106];
    XmlUtil.appendText(document, root, rootName, subtitleName);
    document.appendChild(root);
    XmlUtil.removeNamespaceAttributes(document);
    String[] messages = new String[1];
    String xmlText = XmlUtil.formatNode(document, 2, true, messages);
    if (xmlText == null && messages[0] != null) {
      MessageDialog.showError(component, strings[132] + messages[0]);
    }

    return xmlText;
  }

  private void handleAction(ActionEvent event) {
    String command = event.getActionCommand();
    boolean selected = false;
    if (event.getSource() instanceof AbstractButton) {
      selected = ((AbstractButton)event.getSource()).isSelected();
    }

    if (command.equals(strings[82]) && internalFrame == null) {
      showOpenDialog();
    } else if (command.equals(strings[72])) {
      if (documentFile == null) {
        showSaveDialog();
      } else {
        saveToFile();
      }
    } else if (command.equals(strings[111])) {
      showSaveDialog();
    } else if (command.equals(strings[107])) {
      showSaveAsDialog();
    } else if (command.equals(strings[53])) {
      if (documentFile != null) {
        ActionRouter.getInstance().openFile(documentFile);
      }
    } else if (command.equals(strings[139])) {
      if (confirmDiscard(false)) {
        editor.save();
      }
    } else if (command.equals(strings[4])) {
      close(true);
    } else if (command.equalsIgnoreCase(strings[140])) {
      if (frameWindow == null || frameWindow.isAlwaysOnTop() == selected) {
        return;
      }

      frameWindow.setAlwaysOnTop(selected);
      syncAlwaysOnTop();
    } else if (command.equals(strings[16])) {
      toggleSubviewer();
    } else if (command.equals(strings[60])) {
      editor.undo();
    } else if (command.equals(strings[105])) {
      editor.redo();
    } else if (command.equals(strings[88])) {
      editor.showSearch();
    } else if (command.equals(strings[59])) {
      showExportDialog();
    } else if (command.equals(strings[32])) {
      if (editor.isShowLineNumbers() == selected) {
        return;
      }

      setModified(true);
      editor.setShowLineNumbers(selected);
    } else if (command.equals(strings[70])) {
      if (editor.isWordWrap() == selected) {
        return;
      }

      setModified(true);
      editor.setWordWrap(selected);
      editor.repaint();
    } else if (command.equals(strings[67])) {
      ValueChooser.showChooser(
        getOwnerFrame(),
        editor.getCurrentValue(),
        strings[123],
        100,
        value -> {
          if (!editor.getCurrentValue().equals(value)) {
            setModified(true);
            editor.setCurrentValue(value);
            editor.repaint();
          }
        }
      );
    } else if (command.equals(strings[2])) {
      editor.setIndentation(true);
    } else if (command.equals(strings[89])) {
      editor.setIndentation(false);
    } else if (command.equals(strings[85])) {
      setToolsVisible(selected);
    } else if (command.equals(strings[124])) {
      editor.setRulerVisible(selected);
    } else if (command.startsWith(strings[37])) {
      ActionBar doc = new ActionBar(
        editor.getSourceContext(), null, null, null, null, null, null, null, null
      );
      doc.setRegistered(true);
    } else if (command.equals(strings[25])) {
      if (internalFrame != null) {
        restore();
      }
    } else if (command.equals(strings[21])) {
      if (internalFrame == null) {
        minimize();
      }
    } else if (!command.equals(strings[52]) && !command.equals(strings[108])) {
      if (!command.equals("")) {
        ActionRouter.getInstance().dispatch(event);
      }
    } else {
      setSubviewerState(selected);
    }
  }

  private List<JMenu> buildMenus() {
    List<JMenu> menus = new ArrayList<>();
    MnemonicMenu openItem = new MnemonicMenu(
      1, strings[12], 'o', null, false, ActionRouter.getFileItems(), menuListener
    );
    MnemonicMenu fileMenu = new MnemonicMenu(
      65535,
      strings[45],
      'F',
      null,
      false,
      new Object[]{
          new HiddenMenu(strings[10], 'w'),
          new ShortcutMenuItem(65535, strings[46]),
          new ShortcutMenuItem(65535, strings[49]),
          new ShortcutMenuItem(3, strings[82], 'p', null, 0, 0, null),
          new ShortcutMenuItem(1, strings[133], 'y', null, 0, 0, null),
          new ShortcutMenuItem(65535, strings[138], 'l', null, 87, ComponentUtil.CTRL_MASK, null),
          openItem,
          null,
          new ShortcutMenuItem(65535, strings[72], '\u0000', null, 83, ComponentUtil.CTRL_MASK, null),
          new ShortcutMenuItem(strings[118]),
          new ShortcutMenuItem(65535, strings[83], '\u0000', null, 83, ComponentUtil.CTRL_MASK | 0x40, null),
          new ShortcutMenuItem(1, strings[92]),
          new MenuSpacer(1),
          new HiddenMenu(strings[93]),
          new HiddenMenu(strings[75]),
          null,
          defaultItems[0],
          strings[95],
          new ShortcutMenuItem(1, strings[90], 'x', null, 81, ComponentUtil.CTRL_MASK, null)
      },
      menuListener
    );
    defaultItems[0].removeActionListener(menuListener);
    menus.add(fileMenu);
    menus.add(
      new MnemonicMenu(
        65535,
        strings[42],
        'E',
        null,
        false,
        new Object[]{
            new ShortcutMenuItem(65535, strings[98]),
            new ShortcutMenuItem(65535, strings[103]),
            new ShortcutMenuItem(65535, strings[91]),
            new ShortcutMenuItem(65535, strings[15]),
            new ShortcutMenuItem(1, strings[87])
        },
        menuListener
      )
    );
    boolean onTop = frameWindow != null && frameWindow.isAlwaysOnTop();
    alwaysOnTopMenuItem = new CheckMenuItem(ActionBar.strings[64], 'w', onTop);
    ComponentUtil.setVisibility(alwaysOnTopMenuItem, frameWindow != null);
    CheckMenuItem lineNumbersItem = new CheckMenuItem(strings[47], editor.isShowLineNumbers());
    CheckMenuItem wordWrapItem = new CheckMenuItem(strings[142], editor.isWordWrap());
    JMenu viewMenu = new MnemonicMenu(65535, strings[129], '\u0000', null, false, new Object[]{lineNumbersItem, wordWrapItem, strings[112]}, menuListener);
    JMenu encodingMenu = new MnemonicMenu(
      65535, strings[1], '\u0000', null, false, new Object[]{new ShortcutMenuItem(strings[116]), new ShortcutMenuItem(strings[144])}, menuListener
    );
    optionMenuItemA = new CheckMenuItem(strings[69], false);
    optionMenuItemB = new CheckMenuItem(strings[145], editor.isLineNumbered());
    menus.add(
      new MnemonicMenu(
        65535,
        strings[73],
        'V',
        null,
        false,
        new Object[]{
            new CheckMenuItem(strings[137], true),
            optionMenuItemA,
            optionMenuItemB,
            viewMenu,
            encodingMenu,
            new MenuSpacer(1),
            new HiddenMenu(strings[99]),
            new HiddenMenu(strings[13]),
            new HiddenMenu(strings[101]),
            new HiddenMenu(strings[122]),
            new HiddenMenu(strings[94]),
            new HiddenMenu(strings[136]),
            alwaysOnTopMenuItem
        },
        menuListener
      )
    );
    recentFilesMenu = ActionRouter.getInstance().getExtensions().createRunMenu(new ProjectHostMirror(this));
    menus.add(recentFilesMenu);
    exportMenu = ActionRouter.getInstance().getExtensions().createViewMenu(() -> subtitleName);
    menus.add(exportMenu);
    menus.add(new HiddenMenu(strings[14]));
    menus.add(new HiddenMenu(strings[43]));
    menus.add(new HiddenMenu(strings[127]));
    menus.add(new HiddenMenu(strings[24]));
    toolsMenu = new MnemonicMenu(
      65535,
      strings[5],
      'H',
      null,
      false,
      new Object[]{
          new ShortcutMenuItem(65535, strings[86], '\u0000', null, 112, 0, strings[79]),
          new ShortcutMenuItem(strings[96], strings[115]),
          new ShortcutMenuItem(strings[50], strings[54]),
          new ShortcutMenuItem(strings[143], strings[109])
      },
      toolsListener
    );
    menus.add(toolsMenu);
    toolsMenu.addItem(strings[29], menuListener);
    toolsMenu.addItem(strings[19], menuListener);
    insertIndex = toolsMenu.getMenuComponentCount();
    toolsMenu.addItem(strings[40], menuListener);
    rebuildMenu(ActionRouter.getInstance().getMenuModel().getBookmarkEntries());
    ActionRouter.getInstance().getMenuModel().addChangeListener(menuModelListener);
    return menus;
  }

  private void showOpenDialog() {
    if (openDialog != null && openDialog.getDialog().getOwner() != getOwnerFrame()) {
      openDialog.getDialog().dispose();
      openDialog = null;
    }

    if (openDialog == null) {
      openDialog = new BaseFileChooser(DialogType.OPEN, getOwnerFrame(), strings[6], EnumSet.noneOf(ChooserFlag.class));
      openDialog.addChoosableFileFilter(FileSuffixes.getInstance());
      openDialog.finishSetup();
      openDialog.setFileFilter(FileSuffixes.getInstance());
      openDialog.setCurrentDirectory(defaultDirectory());
      openDialog.addActionListener(
        event -> {
          if (event.getActionCommand().equals(strings[97])) {
            File selected = openDialog.getSelectedFile();
            if (selected == null) {
              return;
            }

            if (loadFile(selected, openDialog)) {
              openDialog.setOpen(false);
            }
          }
        }
      );
    }

    openDialog.setOpen(true);
  }

  private boolean checkFolderRestriction(File file, Component component) {
    if (activeFolders != null && activeFolders.size() != 0) {
      if (!FileListing.matchesAny(activeFolders, file)) {
        String kind = editor.getSourceContext() == null ? strings[65] : strings[58];
        String message = strings[35] + kind + strings[63] + FileListing.describe(activeFolders) + "";
        return !MessageDialog.confirmAction(component, message, strings[36]);
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private void showSaveDialog() {
    if (saveDialog != null && saveDialog.getDialog().getOwner() != getOwnerFrame()) {
      saveDialog.getDialog().dispose();
      saveDialog = null;
    }

    if (saveDialog == null) {
      saveDialog = new BaseFileChooser(DialogType.SAVE, getOwnerFrame(), strings[6], EnumSet.noneOf(ChooserFlag.class));
      saveDialog.addChoosableFileFilter(FileSuffixes.getInstance());
      saveDialog.finishSetup();
      saveDialog.setFileFilter(FileSuffixes.getInstance());
      saveDialog.addActionListener(
        event -> {
          if (event.getActionCommand().equals(ActionBar.strings[62])) {
            File selectedFile = saveDialog.getSelectedFile();
            if (selectedFile != null) {
              ActionBar editor = findByFile(selectedFile);
              if (editor != null && editor != this) {
                MessageDialog.showError(
                  saveDialog,
                  ActionBar.strings[71] + selectedFile.getAbsolutePath() + ActionBar.strings[68]
                );
              } else if (!ProjectFileGuard.confirmFileOutsideProject(saveDialog, selectedFile)) {
                ;
              } else if (!checkFolderRestriction(selectedFile, saveDialog)) {
                ;
              } else if (selectedFile.exists() && !FileUtils.isSameFile(selectedFile, documentFile) && !MessageDialog.confirmFileSave(saveDialog, selectedFile)) {
                ;
              } else {
                String xorChars = toXorChars(saveDialog);
                if (xorChars != null) {
                  String errorMessage = FileUtils.writeText(selectedFile, StandardCharsets.UTF_8, false, xorChars);
                  if (errorMessage == null) {
                    saveDialog.setOpen(false);
                    setDocumentFile(selectedFile);
                    setModified(false);
                    FileDeleter.fireFileSelected(selectedFile);
                  } else {
                    MessageDialog.showError(saveDialog, ActionBar.strings[147] + errorMessage);
                  }
                }
              }
            }
          }
        }
      );
    }

    if (preferredFolders != null) {
      activeFolders = preferredFolders;
    } else if (editor.getSourceContext() != null) {
      ExecutionContext context = ActionRouter.getInstance().getCurrentProject();
      activeFolders = FileListing.createSources(
        context == null ? null : context.getConfiguredDir(101),
        context == null ? null : context.getSourceFile().getParentFile(),
        context == null ? null : context.getPackageName(),
        ActionRouter.getInstance().getMainPath()
      );
    } else {
      activeFolders = defaultFolders;
    }

    if (activeFolders == null || activeFolders.size() <= 0) {
      if (documentFile != null) {
        File parentFile = documentFile.getParentFile();
        if (parentFile != null) {
          saveDialog.setCurrentDirectory(parentFile);
        }
      } else {
        File directory = DefaultDirectory.getCurrentFile();
        saveDialog.setCurrentDirectory(directory);
        String baseName = FileSuffixes.getHeader();
        File candidate = new File(directory, baseName + FileSuffixes.getSuffix());
        int index = 2;

        // Pick the first numbered name that is not taken yet.
        while (candidate.exists()) {
          candidate = new File(directory, baseName + "" + index++ + FileSuffixes.getSuffix());
        }

        saveDialog.setSelectedFile(candidate);
      }
    } else {
      FileSource source = (FileSource)activeFolders.get(0);
      saveDialog.setCurrentDirectory(source.getDirectory());
      saveDialog.setSelectedFile(FileListing.uniqueFile(source));
    }

    saveDialog.setOpen(true);
  }

  private boolean saveToFile() {
    String xmlText = toXorChars(contentPanel);
    if (xmlText == null) {
      return false;
    } else {
      boolean existed = documentFile.exists();
      String errorMessage = FileUtils.writeText(documentFile, StandardCharsets.UTF_8, false, xmlText);
      if (errorMessage != null) {
        MessageDialog.showError(saveDialog, strings[9] + errorMessage);
        return false;
      } else {
        setModified(false);
        if (!existed) {
          FileDeleter.fireFileSelected(documentFile);
        }

        return true;
      }
    }
  }

  private void syncAlwaysOnTop() {
    if (frameWindow == null) {
      return;
    }

    boolean onTop = frameWindow.isAlwaysOnTop();
    if (onTopToggle != null && onTopToggle.isSelected() != onTop) {
      onTopToggle.setSelected(onTop);
    }

    if (alwaysOnTopMenuItem != null && alwaysOnTopMenuItem.isSelected() != onTop) {
      alwaysOnTopMenuItem.setSelected(onTop);
    }
  }

  private void showExportDialog() {
    if (exportDialog == null) {
      exportDialog = new EntryListDialog2(getOwnerFrame(), new ProjectNameBinding(this));
    }

    String myPath = documentPath;
    if (documentFile != null) {
      myPath = FileSuffixes.stripSuffix(documentFile.getName());
      if (myPath == null) {
        myPath = documentFile.getName();
      }
    }

    exportDialog.showDialog(contentPanel, myPath);
  }

  private void setDocumentFile(File file) {
    if (file == null && viewerMode) {
      restoreDefaultTitle();
    } else {
      String path;
      if (file == null) {
        documentFile = null;
        path = strings[8] + untitledCounter + "";
        ++untitledCounter;
      } else {
        path = file.getAbsolutePath();
        documentFile = file;
      }

      documentPath = path;
      enableBrowseButton();
      restoreDefaultTitle();
    }
  }

  final void setModified(boolean value) {
    if (value == modified) {
      return;
    }

    modified = value;
    restoreDefaultTitle();
  }

  private void setSubviewerState(boolean visible) {
    editor.setPreviewMode(!visible);
    hideSubviewerAction.setSelected(visible);
    showSubviewerAction.setSelected(visible);
    if (optionMenuItemA != null) {
      optionMenuItemA.setSelected(visible);
    }
  }

  final void restoreDefaultTitle() {
    String title;
    String label;
    if (viewerMode) {
      if (titleOverride == null) {
        title = strings[41];
        label = strings[80];
        displayName = strings[113];
      } else {
        StringBuilder builder = new StringBuilder();
        title = builder.append(strings[110]).append(titleOverride).toString();
        label = titleOverride;
        displayName = strings[121] + label + "";
      }
    } else {
      String baseTitle = formatTitle();
      StringBuilder builder = new StringBuilder().append(baseTitle);
      title = builder.append(strings[117]).toString();
      String modifiedMark = modified ? strings[134] : "";
      if (documentFile != null) {
        label = documentFile.getName() + modifiedMark;
      } else {
        label = documentPath + modifiedMark;
      }

      displayName = ActionBar.strings[125] + label + "";
    }

    shortName = label;
    setTitle(title);
    ActionRouter.getInstance().updateWindow(displayName, this, getSettings());
  }

  private void enableBrowseButton() {
    browseDirButton.setEnabled(true);
  }

  final void setMessage(String primary, String secondary, boolean secondaryVisible) {
    if (primary == null) {
      statusLabel.setVisible(false);
    } else {
      statusLabel.setText(primary);
      statusLabel.setVisible(true);
    }

    if (secondary == null) {
      primaryLabel.setVisible(false);
      secondaryLabel.setVisible(false);
    } else {
      primaryLabel.setText(secondary);
      primaryLabel.setVisible(true);
      secondaryLabel.setVisible(secondaryVisible);
    }

    primaryLabel.getParent().validate();
    if (getCurrent() == this) {
      initLayoutItems();
    }
  }

  @Override
  protected void onActivated() {
    super.onActivated();
    initLayoutItems();
  }

  @Override
  protected void onDetach() {
    disposeDialogs();
    super.onDetach();
  }

  @Override
  protected void onCloseRequested() {
    close(true);
  }

  @Override
  protected JComponent createMessageBar() {
    initMessageBar();
    return messageBar;
  }

  @Override
  protected JToolBar getMainToolBar() {
    return mainToolBar;
  }

  @Override
  protected void applyDefaultSize() {
    Dimension size = getDesktopBounds().getSize();
    int width;
    if (viewerMode) {
      width = size.width / 3;
    } else {
      width = size.width / 2;
    }

    int height = size.height / 2;
    Dimension min = getContentPane().getMinimumSize();
    resizeTo(Math.max(width, min.width), Math.max(height, min.height));
  }

  @Override
  protected StringBuilder serializeWindowState() {
    if (documentFile == null) {
      return null;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("");
    if (isDocked()) {
      builder.append("");
    } else {
      builder.append(isLocked() ? "" : "");
    }

    builder.append(frameWindow == null ? '0' : '1');
    builder.append(internalFrame != null && internalFrame.isMaximum() || internalFrame == null && maximized ? '1' : '0');
    builder.append(isInteractive() ? "" : "");
    builder.append(getLayoutCode());
    builder.append(IntReader.toHex(getSettings().getFlags(), 6));
    int extState = 0;
    if (frameWindow != null) {
      extState = frameWindow.getExtendedState();
    }

    builder.append(IntReader.toHex(extState, 6));
    boolean aot = frameWindow != null && frameWindow.isAlwaysOnTop();
    int pos = ActionRouter.getInstance().getWindowPosition(getSettings());
    if (pos != 0) {
      // Position and always-on-top flag packed into one digit.
      int code = pos * 2;
      if (aot) {
        ++code;
      }

      builder.append((char)(48 + code));
    } else {
      builder.append(aot ? "" : "");
    }

    builder.append('\n');
    builder.append(pathHasher.encode(documentFile.getAbsolutePath()));
    return builder;
  }

  private static Exception passThrough(Exception exception) {
    return exception;
  }

  private static char[] toDecodeChars(String string) {
    char[] result = string.toCharArray();
    if (result.length == 1) {
      result[0] ^= 0x50;
    }

    return result;
  }

  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
        case 0:
          key = 21;
          break;
        case 1:
          key = 98;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 35;
          break;
        case 4:
          key = 61;
          break;
        case 5:
          key = 86;
          break;
        default:
          key = 80;
      }

      chars[index] = (char)(chars[index] ^ (seed ^ key));
    }

    return new String(chars).intern();
  }

  /** The content of the active canvas window, as the target of the commands run from it; null without one. */
  public static Component getTarget() {
    Application current = getCurrent();
    return current instanceof ActionBar ? current.getRootPanel() : null;
  }

  /** Opens the file (in directory, if given) in an editor of the main window. */
  final void openFile(String file, String directory, boolean readOnly) {
    File target = directory == null ? new File(file) : new File(directory, file);
    ActionRouter router = ActionRouter.getInstance();
    if (router != null) {
      router.openDocument(target, getRootPanel(), true, true, false, true, readOnly);
    }
  }

  /** With reload, lays out the side bar and the message line again. */
  final void setReloading(boolean reload) {
    if (reload) {
      updateSideBar();
      if (getCurrent() == this) {
        initLayoutItems();
      }
      getRootPanel().revalidate();
    }
  }
}
