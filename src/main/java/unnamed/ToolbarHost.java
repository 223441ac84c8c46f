package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public class ToolbarHost extends JPanel implements LocationListener {
   static final String[] STRINGS;
   private static final int STATE_READY = 1;
   private static final int STATE_SUSPENDED = 2;
   private static final int STATE_RUNNING = 4;
   private static final int STATE_STEPPING = 8;
   private static final int STATE_BREAK = 16;
   private static final int STATE_IDLE = 32;
   private static final int STATE_CHANGED = 64;
   private static final int STATE_MASKED = 128;
   static String filterPatterns;
   private JSplitPane outerSplit;
   private JSplitPane innerSplit;
   private FormPanel bottomToolbar;
   private DebugTree breakpointList;
   private ComponentHost2 watchPanel;
   private LabelValueGrid callStackView;
   private SelectionSyncTree threadView;
   private ChoicePanel sourcePanel;
   DebuggerView debugSession;
   private boolean stepFiltering;
   private transient DebugListener sessionListener = new ProcessEventDispatcher(this);
   private transient ChangeEventListener executionListener = session -> {
      DebugController owner = session.getTypedSource();
      SwingUtilities.invokeLater(() -> {
         if (owner != debugSession) {
            return;
         }
         onSelectionChanged(session);
      });
   };
   private transient StateListener5 stateListener = threadEvent -> {
      DebugController owner = threadEvent.getTypedSource();
      SwingUtilities.invokeLater(() -> {
         if (owner != debugSession) {
            return;
         }
         onThreadModeChanged(threadEvent);
      });
   };
   private JPanel controlPanel;
   private HistoryComboBox commandInput;
   private JButton runButton;
   private SettingsDialog settingsDialog;
   DebugMode mode = DebugMode.DEFAULT;
   List<String> filters;
   List<String> sourceFilters;
   private boolean firstShow;
   private boolean spoolEnabled;
   private boolean stepSizeEnabled;
   boolean autoStepEnabled;
   private boolean autoResumeEnabled;
   private List<DialogCallback> sessionHooks;
   private List<Refresher> refreshers;
   private DelayScheduler viewGroup;
   private Map<MnemonicMenu, Refresher> menuRefreshers;
   private Map<List<JComponent>, Refresher> toolbarRefreshers;
   private int enabledMask;
   private int runState;
   private int selectionState;
   private int threadState;
   private JDialog infoDialog;
   private JTextArea infoText;
   private Set<MnemonicMenu> sessionMenus;
   private Map<JComponent, Integer> maskedControls;
   private ActionListener commandHandler;

   public ToolbarHost() {
      super(false);
      parseFilters(filterPatterns, false);
      parseFilters(filterPatterns, true);
      this.firstShow = true;
      this.refreshers = new ArrayList<>();
      this.viewGroup = new DelayScheduler();
      this.viewGroup.addListener(newMode -> {
         if (this.debugSession != null) {
            this.debugSession.setMode(newMode);
         }
      });
      this.menuRefreshers = new HashMap<>();
      this.toolbarRefreshers = new HashMap<>();
      this.sessionMenus = new HashSet<>();
      this.maskedControls = new HashMap<>();
      this.commandHandler = event -> {
         String actionCommand = event.getActionCommand();
         boolean selected = false;
         if (event.getSource() instanceof ToolbarButton2) {
            selected = ((ToolbarButton2)event.getSource()).isOn();
         } else if (event.getSource() instanceof AbstractButton) {
            selected = ((AbstractButton)event.getSource()).isSelected();
         }

         this.onAction(actionCommand, selected, null);
      };
      this.setLayout(new BorderLayout());
      this.threadState = 32;
      this.runState = 1;
      this.selectionState = 6;
      this.updateEnabledState();
      ToolbarPanel toolbar = this.createButtonBar(false, null);
      this.add(toolbar, STRINGS[24]);
      this.outerSplit = new JSplitPane(0);
      this.outerSplit.setOneTouchExpandable(true);
      this.threadView = new SelectionSyncTree();
      JScrollPane pane = new JScrollPane(this.threadView);
      pane.setPreferredSize(new Dimension(0, 0));
      pane.setMinimumSize(new Dimension(0, 0));
      JPanel panel = new JPanel(false);
      panel.setLayout(new BorderLayout());
      JLabel label = new JLabel(STRINGS[9]);
      label.setHorizontalAlignment(0);
      panel.add(label, STRINGS[91]);
      panel.add(pane, STRINGS[67]);
      this.outerSplit.setTopComponent(panel);
      this.innerSplit = new JSplitPane(0);
      this.innerSplit.setOneTouchExpandable(true);
      this.outerSplit.setBottomComponent(this.innerSplit);
      this.sourcePanel = new ChoicePanel();
      panel = new JPanel(false);
      panel.setLayout(new BorderLayout());
      label = new JLabel(STRINGS[47]);
      label.setHorizontalAlignment(0);
      panel.add(label, STRINGS[91]);
      panel.add(this.sourcePanel.getComponent(), STRINGS[35]);
      this.innerSplit.setTopComponent(panel);
      JTabbedPane pane1 = new JTabbedPane();
      this.breakpointList = new DebugTree(false, true, true, STRINGS[26]);
      JScrollPane pane2 = new JScrollPane(this.breakpointList);
      pane2.setPreferredSize(new Dimension(0, 0));
      pane2.setMinimumSize(new Dimension(0, 0));
      panel = new JPanel(false);
      panel.setLayout(new BorderLayout());
      panel.add(pane2, STRINGS[35]);
      pane1.addTab(STRINGS[93], panel);
      this.callStackView = new LabelValueGrid();
      pane1.addTab(STRINGS[110], new JScrollPane(this.callStackView));
      this.controlPanel = new JPanel(false);
      this.controlPanel.setLayout(new BorderLayout());
      ToolbarPanel toolbar2 = this.createDebugToolbar();
      this.controlPanel.add(toolbar2, STRINGS[91]);
      this.watchPanel = new ComponentHost2();
      JScrollPane pane3 = new JScrollPane(this.watchPanel);
      pane3.setPreferredSize(new Dimension(0, 0));
      pane3.setMinimumSize(new Dimension(0, 0));
      this.controlPanel.add(pane3, STRINGS[35]);
      FormPanel buttonForm = new FormPanel();
      EllipsisLabel titleLabel = new EllipsisLabel(STRINGS[11]);
      buttonForm.add(titleLabel, 1539);
      this.commandInput = new CommandHistoryBox(this, true, STRINGS[108]);
      buttonForm.add(this.commandInput, 10);
      this.runButton = new JButton(STRINGS[23]);
      this.runButton.setDefaultCapable(false);
      this.runButton.addActionListener(this.commandHandler);
      this.runButton.setEnabled(false);
      buttonForm.add(this.runButton, 129);
      this.controlPanel.add(buttonForm, STRINGS[34]);
      this.innerSplit.setBottomComponent(pane1);
      JPanel panel2 = new JPanel(false);
      panel2.setLayout(new BorderLayout());
      panel2.add(this.outerSplit, STRINGS[35]);
      this.bottomToolbar = new FormPanel();
      this.bottomToolbar.addLabel(STRINGS[44], 1280);
      this.bottomToolbar.add(this.getViewPanel(), 1026);
      this.bottomToolbar.resetConstraints();
      this.bottomToolbar.setVisible(false);
      panel2.add(this.bottomToolbar, STRINGS[91]);
      this.add(panel2, STRINGS[35]);
   }

   public static File findSourceFile(File file) {
      File dir = file.getParentFile();
      if (dir == null) {
         return null;
      } else {
         String baseName = FileSuffixes.stripSuffix(file.getName());
         if (baseName == null) {
            return null;
         } else {
            int dot = baseName.lastIndexOf(46);
            if (dot >= 0) {
               baseName = baseName.substring(0, dot);
            }

            for(ExecutionContext project : ExecutionContext.getAll()) {
               if (dir.equals(project.getConfiguredDir(101))) {
                  return project.getMainFile();
               }
            }

            File[] files = dir.listFiles();
            if (files == null) {
               return null;
            } else {
               String jgpName = baseName + ExecutionContext.getProjectSuffix();

               for(File f : files) {
                  if (f.getName().equals(jgpName)) {
                     ExecutionContext ctx = ExecutionContext.fromFile(f);
                     if (ctx != null) {
                        return ctx.getMainFile();
                     }
                  }
               }

               String standaloneName = baseName + STRINGS[70];

               for(File f : files) {
                  if (f.getName().equals(standaloneName)) {
                     return f;
                  }
               }

               for(File f : files) {
                  if (ExecutionContext.isProjectFile(f)) {
                     ExecutionContext ctx = ExecutionContext.fromFile(f);
                     if (ctx != null) {
                        File found = null;

                        for(File src : ctx.getSourceFiles(1)) {
                           if (FileListing.prefixedName(src, EditorPane2.getPackageName(src.getPath())).equals(baseName)) {
                              found = src;
                              break;
                           }
                        }

                        if (found != null) {
                           return ctx.getMainFile();
                        }
                     }
                  }
               }

               return null;
            }
         }
      }
   }

   static String joinWords(List<String> words) {
      StringBuilder sb = new StringBuilder();
      sb.append(STRINGS[75]);

      for(String word : words) {
         sb.append(" ");
         sb.append(word);
      }

      return sb.toString();
   }

   public void addHook(DialogCallback hook) {
      if (this.sessionHooks == null) {
         this.sessionHooks = new ArrayList<>();
      }

      this.sessionHooks.add(hook);
   }

   public boolean confirmStopSession(Component parent, ExecutionContext ctx) {
      if (ActionRouter.getInstance().getViewType() != ViewType.WORKBENCH) {
         return true;
      } else {
         ExecutionContext current = ActionRouter.getInstance().getCurrentProject();
         if (current != null && current == ctx) {
            int choice = MessageDialog.showQuestion(parent, STRINGS[14], STRINGS[94], STRINGS[42], STRINGS[39]).getChoice();
            if (choice == 0) {
               this.clearHooks();
               this.resetSession();
               return true;
            } else {
               return choice == 1;
            }
         } else {
            return true;
         }
      }
   }

   public void showSettingsDialog() {
      if (this.settingsDialog == null) {
         this.settingsDialog = new SettingsDialog(this, ActionRouter.getInstance());
         this.settingsDialog.pack();
      }

      this.settingsDialog.setLocationRelativeTo(ActionRouter.getInstance());
      this.settingsDialog.setVisible(true);
   }

   public void tryResume() {
      if (ActionRouter.getInstance().getViewType() == ViewType.WORKBENCH) {
         if (!ActionRouter.getInstance().isBusy()) {
            if (this.sessionHooks == null || this.sessionHooks.size() <= 0) {
               if (this.debugSession != null) {
                  this.debugSession.clearAll();
               }
            }
         }
      }
   }

   public void refreshSession(Component context) {
      this.debugSession.resetState();
   }

   public void clearHooks() {
      if (this.sessionHooks != null) {
         for(DialogCallback hook : this.sessionHooks) {
            hook.onClose();
         }
      }

      this.sessionHooks = null;
   }

   public MnemonicMenu createRunMenu(TaskOutput output) {
      ShortcutMenuItem runItem = new ShortcutMenuItem(
         65535, STRINGS[51], '\u0000', null, 82, ComponentUtil.ENABLE_FLAG | 64, null
      );
      ShortcutMenuItem stepItem = new ShortcutMenuItem(
            65535, STRINGS[88], '\u0000', null, 71, ComponentUtil.ENABLE_FLAG, null
      );
      Integer stepMask = STATE_READY | STATE_STEPPING | STATE_BREAK | STATE_CHANGED | STATE_MASKED;
      this.maskedControls.put(stepItem, stepMask);
      ShortcutMenuItem stopItem = new ShortcutMenuItem(STRINGS[103]);
      Integer stopMask = STATE_STEPPING | STATE_IDLE;
      this.maskedControls.put(stopItem, stopMask);
      ShortcutMenuItem pauseItem = new ShortcutMenuItem(
            65535, STRINGS[46], '\u0000', null, 69, ComponentUtil.ENABLE_FLAG, null
      );
      Integer pauseMask = STATE_READY;
      this.maskedControls.put(pauseItem, pauseMask);
      MnemonicMenu runMenu = new MnemonicMenu(
         65535, STRINGS[51], 'R', null, false, new Object[]{runItem, stepItem, stopItem, pauseItem}, null
      );
      ActionListener runListener = e -> this.openSource(output.getFile(), output.getComponent(), output.getNotice(), output.getDirectory());
      ActionListener stepListener = e -> this.onAction(STRINGS[88], false, output.getLabel());
      runItem.addActionListener(runListener);
      stepItem.addActionListener(stepListener);
      stopItem.addActionListener(this.commandHandler);
      pauseItem.addActionListener(this.commandHandler);
      Refresher runRefresher = () -> runItem.setEnabled((this.enabledMask & (STATE_READY | STATE_MASKED)) != 0);
      runRefresher.refresh();
      this.refreshers.add(runRefresher);
      this.menuRefreshers.put(runMenu, runRefresher);
      stepItem.setEnabled((this.enabledMask & stepMask) == 0);
      stopItem.setEnabled((this.enabledMask & stopMask) == 0);
      pauseItem.setEnabled((this.enabledMask & pauseMask) == 0);
      return runMenu;
   }

   public List<JComponent> createRunButtons(TaskOutput output) {
      ToolbarButton runButton = new OwnedToolbarButton(this, STRINGS[57], STRINGS[2], IconLoader.getIcon(IconKind.RUN_IN_CANVAS), STATE_READY);
      ToolbarButton stepButton = new ToggleToolbarButton(this, STRINGS[88], STRINGS[15], IconLoader.getIcon(IconKind.PLAY), STATE_READY | STATE_STEPPING | STATE_BREAK | STATE_CHANGED | STATE_MASKED);
      ToolbarButton pauseButton = new ToolbarButton(STRINGS[103], STRINGS[86], IconLoader.getIcon(IconKind.PAUSE), STATE_IDLE);
      ToolbarButton stopButton = new ToolbarButton(STRINGS[46], STRINGS[7], IconLoader.getIcon(IconKind.STOP), STATE_READY);
      ActionListener runListener = e -> this.openSource(output.getFile(), output.getComponent(), output.getNotice(), output.getDirectory());
      ActionListener stepListener = e -> this.onAction(STRINGS[88], false, output.getLabel());
      runButton.addActionListener(runListener);
      stepButton.addActionListener(stepListener);
      pauseButton.addActionListener(this.commandHandler);
      stopButton.addActionListener(this.commandHandler);
      pauseButton.setModel(new PressTimingButtonModel(this));
      pauseButton.setActionCommand(STRINGS[103]);
      Refresher refresher = () -> {
         ToolbarPanel.applyMask(stepButton, this.enabledMask);
         ToolbarPanel.applyMask(pauseButton, this.enabledMask);
         ToolbarPanel.applyMask(stopButton, this.enabledMask);
         ToolbarPanel.applyMask(runButton, ((this.enabledMask & (STATE_READY | STATE_MASKED)) != 0) ? 0 : 1);
      };
      refresher.refresh();
      this.refreshers.add(refresher);
      List<JComponent> group = new ArrayList<>();
      group.add(runButton);
      group.add(stepButton);
      group.add(pauseButton);
      group.add(stopButton);
      this.toolbarRefreshers.put(group, refresher);
      return group;
   }

   public JPanel getViewPanel() {
      return this.viewGroup.newToken();
   }

   public MnemonicMenu createViewMenu(TextSupplier ctx) {
      ShortcutMenuItem stepOverItem = new ShortcutMenuItem(
         65535, STRINGS[109], '\u0000', null, 40, 512, STRINGS[3]
      );
      this.maskedControls.put(stepOverItem, STATE_SUSPENDED | STATE_STEPPING);
      ShortcutMenuItem stepIntoItem = new ShortcutMenuItem(
         65535, STRINGS[68], '\u0000', null, 39, 512, null
      );
      this.maskedControls.put(stepIntoItem, STATE_SUSPENDED | STATE_STEPPING);
      ShortcutMenuItem stepOutItem = new ShortcutMenuItem(
         65535, STRINGS[87], '\u0000', null, 37, 512, null
      );
      this.maskedControls.put(stepOutItem, STATE_SUSPENDED | STATE_STEPPING);
      ShortcutMenuItem runToCursorItem = new ShortcutMenuItem(
         65535, STRINGS[72], '\u0000', null, 37, 576, null
      );
      this.maskedControls.put(runToCursorItem, STATE_SUSPENDED | STATE_STEPPING);
      ShortcutMenuItem suspendItem = new ShortcutMenuItem(
         65535, STRINGS[64], '\u0000', null, 38, 512, null
      );
      this.maskedControls.put(suspendItem, STATE_RUNNING | STATE_STEPPING);
      ShortcutMenuItem resumeItem = new ShortcutMenuItem(
         65535, STRINGS[12], '\u0000', null, 40, 576, null
      );
      this.maskedControls.put(resumeItem, STATE_RUNNING | STATE_STEPPING);
      CheckMenuItem autoStepItem = new CheckMenuItem(STRINGS[63], this.autoStepEnabled);
      CheckMenuItem autoResumeItem = new CheckMenuItem(STRINGS[50], this.autoResumeEnabled);
      CheckMenuItem stepSizeItem = new CheckMenuItem(STRINGS[41], this.stepSizeEnabled);
      CheckMenuItem spoolItem = new CheckMenuItem(STRINGS[89], this.spoolEnabled);
      spoolItem.setActionCommand(STRINGS[115]);
      ShortcutMenuItem infoItem = new ShortcutMenuItem(STRINGS[104]);
      this.maskedControls.put(infoItem, STATE_READY);
      MnemonicMenu viewMenu = new MnemonicMenu(
         65535,
         STRINGS[92],
         'D',
         null,
         false,
         new Object[]{
            stepOverItem,
            stepIntoItem,
            stepOutItem,
            runToCursorItem,
            null,
            suspendItem,
            resumeItem,
            null,
            autoStepItem,
            autoResumeItem,
            null,
            stepSizeItem,
            spoolItem,
            null,
            STRINGS[40],
            infoItem
         },
         this.commandHandler
      );
      stepIntoItem.removeActionListener(this.commandHandler);
      stepIntoItem.addActionListener(e -> this.onAction(STRINGS[68], false, ctx == null ? null : ctx.getText()));
      if (this.debugSession == null) {
         viewMenu.setVisible(false);
      }

      Refresher refresher = () -> {
         autoStepItem.setSelected(this.autoStepEnabled);
         autoResumeItem.setSelected(this.autoResumeEnabled);
         stepSizeItem.setSelected(this.stepSizeEnabled);
         spoolItem.setSelected(this.spoolEnabled);
         stepSizeItem.setVisible(this.debugSession == null || this.debugSession.isRunning());
      };
      refresher.refresh();
      this.refreshers.add(refresher);
      this.menuRefreshers.put(viewMenu, refresher);
      this.sessionMenus.add(viewMenu);
      return viewMenu;
   }

   public List<JComponent> createStepButtons(boolean isDetached, TextSupplier ctx) {
      List<JComponent> group = new ArrayList<>();
      if (!isDetached) {
         group.add(new NullableToolbarButton(this, STRINGS[49], STRINGS[48], IconLoader.getIcon(IconKind.CANVAS), 0));
      }

      group.add(new ToolbarButton(STRINGS[52], STRINGS[1], IconLoader.getIcon(IconKind.STEP_OVER), STATE_SUSPENDED | STATE_STEPPING));
      ToolbarButton stepIn = new ToolbarButton(STRINGS[68], STRINGS[100], IconLoader.getIcon(IconKind.STEP_IN), STATE_SUSPENDED | STATE_STEPPING);
      group.add(stepIn);
      group.add(new ToolbarButton(STRINGS[45], STRINGS[0], IconLoader.getIcon(IconKind.STEP_OUT), STATE_SUSPENDED | STATE_STEPPING));
      group.add(new ToolbarButton(STRINGS[85], STRINGS[25], IconLoader.getIcon(IconKind.RUN_TO_CURSOR), STATE_SUSPENDED | STATE_STEPPING));
      group.add(ToolbarPanel.createSeparator());
      JButton suspend = new ToolbarButton(STRINGS[76], STRINGS[22], IconLoader.getIcon(IconKind.SUSPEND), STATE_RUNNING | STATE_STEPPING);
      group.add(suspend);
      group.add(new ToolbarButton(STRINGS[18], STRINGS[16], IconLoader.getIcon(IconKind.RESUME), STATE_RUNNING | STATE_STEPPING));
      group.add(ToolbarPanel.createSeparator());
      ToolbarButton2 autoStep = new ToolbarButton2(
         STRINGS[74],
         STRINGS[29],
         STRINGS[37],
         IconLoader.getIcon(IconKind.AUTO_STEP),
         IconLoader.getIcon(IconKind.AUTO_STEP_OFF),
         STRINGS[63],
         false
      );
      group.add(autoStep);
      ToolbarButton2 autoResume = new ToolbarButton2(
         STRINGS[111],
         STRINGS[113],
         STRINGS[95],
         IconLoader.getIcon(IconKind.AUTO_RESUME),
         IconLoader.getIcon(IconKind.AUTO_RESUME_OFF),
         STRINGS[50],
         false
      );
      group.add(autoResume);
      group.add(ToolbarPanel.createSeparator());
      ToolbarButton2 stepSize = new ToolbarButton2(
         STRINGS[65],
         STRINGS[53],
         STRINGS[36],
         IconLoader.getIcon(IconKind.STEP_SIZE),
         IconLoader.getIcon(IconKind.STEP_SIZE_OFF),
         STRINGS[41],
         this.stepSizeEnabled
      );
      group.add(stepSize);
      ToolbarButton2 spool = new ToolbarButton2(
         STRINGS[112],
         STRINGS[17],
         STRINGS[66],
         IconLoader.getIcon(IconKind.SPOOL),
         IconLoader.getIcon(IconKind.SPOOL_OFF),
         STRINGS[115],
         this.spoolEnabled
      );
      group.add(spool);
      if (!isDetached) {
         group.add(ToolbarPanel.createSeparator());
         group.add(new ToolbarButton(STRINGS[6], STRINGS[105], IconLoader.getIcon(IconKind.INFO), 1));
      }

      for(JComponent component : group) {
         if (component instanceof AbstractButton && component != stepIn) {
            ((AbstractButton)component).addActionListener(this.commandHandler);
         }
      }

      stepIn.addActionListener(e -> this.onAction(STRINGS[68], false, ctx == null ? null : ctx.getText()));
      autoStep.setChecked(this.autoStepEnabled);
      autoResume.setChecked(this.autoResumeEnabled);
      stepSize.setChecked(this.stepSizeEnabled);
      spool.setChecked(this.spoolEnabled);
      suspend.setModel(new DelayedArmButtonModel(this));
      suspend.setActionCommand(STRINGS[64]);
      Refresher refresher = () -> {
         for(JComponent component : group) {
            if (component instanceof AbstractButton) {
               ToolbarPanel.applyMask(component, this.enabledMask);
            }
         }

         autoStep.setChecked(this.autoStepEnabled);
         autoResume.setChecked(this.autoResumeEnabled);
         stepSize.setChecked(this.stepSizeEnabled);
         spool.setChecked(this.spoolEnabled);
         stepSize.setVisible(this.debugSession == null || this.debugSession.isRunning());
      };
      refresher.refresh();
      this.refreshers.add(refresher);
      this.toolbarRefreshers.put(group, refresher);
      return group;
   }

   public ToolbarPanel createDebugToolbar() {
      ToolbarPanel toolbar = UiFactory.createBooleanPair();
      AbstractButton[] buttons = new AbstractButton[]{
         new ToolbarButton(STRINGS[27], STRINGS[106], IconLoader.getIcon(IconKind.CANVAS), 0),
         null,
         new ToolbarButton(STRINGS[60], STRINGS[56], IconLoader.getIcon(IconKind.NEW_INSTANCE), 0),
         new ToolbarButton(STRINGS[99], STRINGS[21], IconLoader.getIcon(IconKind.INVOKE), 0)
      };
      toolbar.addButtons(buttons, this.commandHandler);
      return toolbar;
   }

   public List<String> getSourceFilters() {
      return this.sourceFilters;
   }

   public DebuggerView getSession() {
      return this.debugSession;
   }

   public List<String> getFilters() {
      return this.filters;
   }

   public DebugMode getMode() {
      return this.mode;
   }

   public String getModeLabel() {
      return this.mode.getId();
   }

   public Component getControlPanel() {
      return this.controlPanel;
   }

   public void onThreadModeChanged(ThreadModeEvent event) {
      if (event.isMultiThreaded()) {
         this.threadState = STATE_BREAK;
      } else {
         this.threadState = STATE_IDLE;
      }

      this.updateEnabledState();
   }

   public void onSelectionChanged(SearchSession search) {
      if (search.getOptions() == UpdateKind.SELECTION) {
         ThreadTreeNode current = search.getCurrent();
         if (current == null) {
            this.selectionState = STATE_SUSPENDED | STATE_RUNNING;
         } else if (current instanceof Checkable) {
            this.selectionState = 0;
         } else {
            this.selectionState = STATE_SUSPENDED;
         }

         if (search.isRecursive()) {
            this.selectionState |= 128;
         }

         this.updateEnabledState();
      }
   }

   public boolean allowsClose() {
      return false;
   }

   @Override
   public void onLocationChosen(String label, String text, Component anchor, int mode) {
      EditorPane2.openLocation(label, text, anchor);
   }

   public void openDialog(String title, String label, Component anchor) {
      new HistoryInputDialog(anchor, title, label, this, null, null, 0);
   }

   public void openFile(File file, Component anchor) {
      String rt = SourceFileUtils.getRuntimeLocation();
      if (rt != null) {
         MessageDialog.showError(anchor, STRINGS[78] + rt);
      } else {
         ActionBar.openOrCreate(this.debugSession, file, false, anchor, null, null, null);
      }
   }

   public void openFileAt(File file, Component anchor, int mode, String text1, String text2, int i1, int i2, int i3) {
      String rt = SourceFileUtils.getRuntimeLocation();
      if (rt != null) {
         MessageDialog.showError(anchor, STRINGS[73] + rt);
      } else {
         ActionBar.openWindow(this.debugSession, file, anchor, mode, text1, text2, i1, i2, i3);
      }
   }

   public void removeMenu(MnemonicMenu menu) {
      Refresher refresher = this.menuRefreshers.remove(menu);
      if (refresher != null) {
         this.refreshers.remove(refresher);
      }

      int count = menu.getItemCount();

      for(int i = 0; i < count; ++i) {
         this.maskedControls.remove(menu.getItem(i));
      }
   }

   public void disposeMenu(MnemonicMenu menu) {
      Refresher refresher = this.menuRefreshers.remove(menu);
      if (refresher != null) {
         this.refreshers.remove(refresher);
      }

      int count = menu.getItemCount();

      for(int i = 0; i < count; ++i) {
         this.maskedControls.remove(menu.getItem(i));
      }

      this.sessionMenus.remove(menu);
   }

   public void addView(JComponent view) {
      if (view instanceof SliderMenuItem) {
         this.viewGroup.removeToken((SliderMenuItem)view);
      }
   }

   public void removeButtonGroup(List<JComponent> group) {
      Refresher refresher = this.toolbarRefreshers.get(group);
      if (refresher != null) {
         this.refreshers.remove(refresher);
      }
   }

   public void removeHook(DialogCallback hook) {
      if (this.sessionHooks != null) {
         this.sessionHooks.remove(hook);
         if (this.sessionHooks.size() == 0) {
            this.tryResume();
         }
      }
   }

   public void onAction(String cmd, boolean toggled, String present) {
      int sendTime = 0;
      String location = null;
      String key = cmd;
      switch(key.hashCode()) {
         case -690220402:
            if (key.equals(STRINGS[41])) {
               this.setStepSize(toggled);
               return;
            }
            break;
         case 2312:
            if (key.equals(STRINGS[61])) {
               present = this.commandInput.getText();
               this.commandInput.commitText();
               this.debugSession.addPanel(present, this.controlPanel);
               return;
            }
            break;
         case 2490196:
            if (key.equals(STRINGS[10])) {
               this.setAutoStep(true);
               cmd = STRINGS[68];
               break;
            }
            break;
         case 2587682:
            if (key.equals(STRINGS[69])) {
               this.setAutoStep(false);
               ProcessLauncher.getInstance().stopAll();
               return;
            }
            break;
         case 76887510:
            if (key.equals(STRINGS[114])) {
               this.setAutoStep(false);
               return;
            }
            break;
         case 152863726:
            if (key.equals(STRINGS[28])) {
               if (!this.checkAvailable(STRINGS[20])) {
                  return;
               }

               ActionRouter.getInstance().detachView(this);
            }
            break;
         case 829866053:
            if (key.equals(STRINGS[101])) {
               this.openDialog(STRINGS[102], STRINGS[90], this);
               return;
            }
            break;
         case 1252186263:
            if (key.equals(STRINGS[104])) {
               this.bindComponent(this);
               return;
            }
            break;
         case 1270016024:
            if (key.equals(STRINGS[79])) {
               if (!this.checkAvailable(STRINGS[4])) {
                  return;
               }

               new ActionBar(this.debugSession, null, null, null, null, null, null, null, null).setRegistered(true);
            }
            break;
         case 1375557461:
            if (key.equals(STRINGS[33])) {
               this.openDialog(STRINGS[33], STRINGS[5], this);
               return;
            }
            break;
         case -1726773380:
            if (key.equals(STRINGS[115])) {
               this.setSpool(toggled);
               return;
            }
            break;
         case -111699575:
            if (key.equals(STRINGS[90])) {
               this.openDialog(STRINGS[102], STRINGS[90], this);
               return;
            }
            break;
         case -608111682:
            if (key.equals(STRINGS[50])) {
               this.setAutoResume(toggled);
               return;
            }
            break;
         case -688856419:
            if (key.equals(STRINGS[63])) {
               this.setAutoStep(toggled);
               return;
            }
            break;
         case -265976301:
            if (key.equals(STRINGS[59])) {
               this.openDialog(STRINGS[84], STRINGS[96], this);
               return;
            }
            break;
         case -911892497:
            if (key.equals(STRINGS[31])) {
               this.openDialog(STRINGS[33], STRINGS[5], this);
               return;
            }
            break;
         case -1123891898:
            if (key.equals(STRINGS[72])) {
               StatusEntry entry = EditorPane2.getActiveStatus(true);
               if (entry == null) {
                  return;
               }

               this.debugSession.setStatus(entry.getText(), entry.getCode());
            }
      }

      if (this.debugSession == null) {
         return;
      }

      if (cmd.equals(STRINGS[68])) {
         location = present;
      }

      this.debugSession.addRow(cmd, null, this, sendTime, this.viewGroup.getDelay(), 0, location);
   }

   public void setAutoStep(boolean enabled) {
      if (this.autoStepEnabled != enabled) {
         this.autoStepEnabled = enabled;

         for(Refresher refresher : this.refreshers) {
            refresher.refresh();
         }

         this.bottomToolbar.setVisible(this.autoStepEnabled || this.autoResumeEnabled);
         if (this.debugSession != null) {
            this.debugSession.setLayout(this.autoStepEnabled, this.autoResumeEnabled, this.viewGroup.getDelay());
         }
      }
   }

   public void setStepFiltering(boolean enabled) {
      this.stepFiltering = enabled;
      this.updateEnabledState();
   }

   public void setSession(DebuggerView session) {
      if (this.debugSession != null) {
         this.debugSession.removeDebugListener(this.sessionListener);
         this.debugSession.removeFrameListener(this.executionListener);
         this.debugSession.removeStateListener(this.stateListener);
      }

      this.debugSession = session;
      this.threadView.setSource(session);
      this.sourcePanel.setView(session);
      this.breakpointList.setSource(session);
      this.watchPanel.setSelectionHost(session);
      this.callStackView.setDataSource(session);
      if (session != null) {
         this.breakpointList.setRoot(new SwingTreeNode<>(session.getRootNode(), null, true, true));
      } else {
         this.breakpointList.setRoot(new SwingTreeNode<>(null, null, true, true));
         this.threadState = 32;
         this.runState = 1;
         this.selectionState = 6;
         this.updateEnabledState();

         for(MnemonicMenu menu : this.sessionMenus) {
            menu.setVisible(false);
         }

         this.clearHooks();
         this.runButton.setEnabled(false);
         ActionRouter.resetAll();
      }

      if (this.debugSession != null) {
         this.debugSession.addDebugListener(this.sessionListener);
         this.debugSession.addFrameListener(this.executionListener);
         this.debugSession.addStateListener(this.stateListener);
         if (this.settingsDialog != null) {
            this.settingsDialog.setSourceLocked(true);
         }

         this.debugSession.setStepSize(this.stepSizeEnabled ? 1 : 0);
         this.debugSession.setSpool(this.spoolEnabled);
         this.debugSession.setLayout(this.autoStepEnabled, this.autoResumeEnabled, this.viewGroup.getDelay());
         this.runState = 0;
         this.threadState = 32;
         this.selectionState = 6;
         this.updateEnabledState();

         for(MnemonicMenu menu : this.sessionMenus) {
            menu.setVisible(true);
         }

         this.runButton.setEnabled(true);
         EditorPane2.bindSession(this.debugSession);
         this.debugSession.flush();
      } else {
         this.setStepFiltering(false);
         if (this.settingsDialog != null) {
            this.settingsDialog.setSourceLocked(false);
         }
      }

      for(Refresher refresher : this.refreshers) {
         refresher.refresh();
      }
   }

   public void setMode(DebugMode mode) {
      this.mode = mode;
      if (this.settingsDialog != null && SettingsDialog.getTypeBox(this.settingsDialog) != null) {
         SettingsDialog.getTypeBox(this.settingsDialog).setSelectedItem(this.mode.getLabel());
      }
   }

   @Override
   public void setVisible(boolean isVisible) {
      super.setVisible(isVisible);
      if (isVisible && this.firstShow) {
         this.firstShow = false;
         this.outerSplit.setDividerLocation(this.outerSplit.getMinimumDividerLocation());
         int y1 = this.innerSplit.getMinimumDividerLocation();
         int y2 = this.innerSplit.getMaximumDividerLocation();
         this.innerSplit.setDividerLocation(y1 + (y2 - y1) / 4);
      }
   }

   public void bindComponent(JComponent anchor) {
      if (this.debugSession != null) {
         this.debugSession.setRoot(s -> SwingUtilities.invokeLater(() -> this.showInfo(s, anchor)));
      }
   }

   public void stopDebugging() {
      this.setAutoStep(false);
      if ((this.selectionState & 128) != 0) {
         ProcessLauncher.getInstance().stopAll();
      }
   }

   public void fireHooksChanged() {
      if (this.sessionHooks != null) {
         for(DialogCallback hook : this.sessionHooks) {
            hook.onClose();
         }
      }
   }

   final boolean isSessionActive() {
      return this.debugSession != null ? this.debugSession.isReady() : false;
   }

   private ToolbarPanel createButtonBar(boolean isDetached, TextSupplier ctx) {
      ToolbarPanel group = UiFactory.createBooleanPair();

      for(JComponent button : this.createStepButtons(isDetached, ctx)) {
         group.add(button);
      }

      return group;
   }

   private boolean checkAvailable(String feature) {
      if (SourceFileUtils.checkLegacyRuntime()) {
         return true;
      } else {
         MessageDialog.showError(
            this, new StringBuilder().append(STRINGS[83]).append(feature).append(STRINGS[58]).append(SourceFileUtils.getRuntimeLocation()).toString()
         );
         return false;
      }
   }

   private void openSource(File file, JComponent component, ExecutionContext hint, File fallback) {
      if (file == null) {
         MessageDialog.showError(component, STRINGS[13]);
      } else if (!file.exists()) {
         MessageDialog.showError(component, STRINGS[80]);
      } else {
         File parent = file.getParentFile();
         if (parent == null) {
            MessageDialog.showError(component, new StringBuilder().append(STRINGS[30]).append(file.getAbsolutePath()).append(STRINGS[54]).toString());
         } else {
            if (hint != null) {
               AppLauncher.launch(
                  hint, null, fallback, component, null, EnumSet.of(BuildOption.DEBUG, BuildOption.CANVAS, BuildOption.CANVAS_OPEN), null, EditorPane2.useExtendedFlags() ? 32 : 0
               );
            } else {
               String baseName = FileSuffixes.stripSuffix(file.getName());
               if (baseName == null) {
                  MessageDialog.showError(
                     component,
                     new StringBuilder()
                        .append(STRINGS[43])
                        .append(file.getAbsolutePath())
                        .append(STRINGS[8])
                        .append(FileSuffixes.getFooter())
                        .append(STRINGS[97])
                        .toString()
                  );
               } else {
                  int dot = baseName.lastIndexOf(46);
                  if (dot >= 0) {
                     baseName = baseName.substring(0, dot);
                  }

                  for(ExecutionContext ctx : ExecutionContext.getAll()) {
                     if (parent.equals(ctx.getConfiguredDir(101))) {
                        File found = null;

                        for(File src : ctx.getSourceFiles(1)) {
                           if (FileListing.prefixedName(src, EditorPane2.getPackageName(src.getPath())).equals(baseName)) {
                              found = src;
                              break;
                           }
                        }

                        AppLauncher.launch(
                           ctx,
                           null,
                           found,
                           component,
                           null,
                           EnumSet.of(BuildOption.DEBUG, BuildOption.CANVAS, BuildOption.CANVAS_OPEN),
                           null,
                           EditorPane2.useExtendedFlags() ? 32 : 0
                        );
                        return;
                     }
                  }

                  File[] siblings = parent.listFiles();
                  if (siblings == null) {
                     MessageDialog.showError(
                        component, new StringBuilder().append(STRINGS[77]).append(parent.getAbsolutePath()).append(STRINGS[19]).toString()
                     );
                  } else {
                     String jgpName = baseName + ExecutionContext.getProjectSuffix();

                     for(File f : siblings) {
                        if (f.getName().equals(jgpName)) {
                           if (!ActionRouter.getInstance().openDocument(f, component, true, true, true, true, false)) {
                              return;
                           }

                           ExecutionContext ctx = ExecutionContext.fromFile(f);
                           if (ctx == null) {
                              return;
                           }

                           AppLauncher.launch(
                              ctx,
                              null,
                              null,
                              component,
                              null,
                              EnumSet.of(BuildOption.DEBUG, BuildOption.CANVAS, BuildOption.CANVAS_OPEN),
                              null,
                              EditorPane2.useExtendedFlags() ? 32 : 0
                           );
                           return;
                        }
                     }

                     String standaloneName = baseName + STRINGS[98];

                     for(File f : siblings) {
                        if (f.getName().equals(standaloneName)) {
                           EditorPane2 editor = EditorPane2.openEditor(f.getAbsolutePath(), 3, 516, component, 0L, -1);
                           if (editor == null) {
                              return;
                           }

                           editor.activate(true);
                           return;
                        }
                     }

                     for(File f : siblings) {
                        if (ExecutionContext.isProjectFile(f)) {
                           ExecutionContext ctx = ExecutionContext.fromFile(f);
                           if (ctx != null) {
                              File found = null;

                              for(File src : ctx.getSourceFiles(1)) {
                                 if (FileListing.prefixedName(src, EditorPane2.getPackageName(src.getPath())).equals(baseName)) {
                                    found = src;
                                    break;
                                 }
                              }

                              if (found != null) {
                                 AppLauncher.launch(
                                    ctx,
                                    null,
                                    found,
                                    component,
                                    null,
                                    EnumSet.of(BuildOption.DEBUG, BuildOption.CANVAS, BuildOption.CANVAS_OPEN),
                                    null,
                                    EditorPane2.useExtendedFlags() ? 32 : 0
                                 );
                                 return;
                              }
                           }
                        }
                     }

                     MessageDialog.showError(
                        component,
                        new StringBuilder()
                           .append(STRINGS[38])
                           .append(file.getAbsolutePath())
                           .append(STRINGS[55])
                           .append(parent.getAbsolutePath())
                           .append(STRINGS[19])
                           .toString()
                     );
                  }
               }
            }
         }
      }
   }

   private void setAutoResume(boolean enabled) {
      if (this.autoResumeEnabled != enabled) {
         this.autoResumeEnabled = enabled;

         for(Refresher refresher : this.refreshers) {
            refresher.refresh();
         }

         this.bottomToolbar.setVisible(this.autoStepEnabled || this.autoResumeEnabled);
         if (this.debugSession != null) {
            this.debugSession.setLayout(this.autoStepEnabled, this.autoResumeEnabled, this.viewGroup.getDelay());
         }
      }
   }

   String parseFilters(String source, boolean forViewer) {
      StringTokenizer tokenizer = new StringTokenizer(source, STRINGS[107]);
      List<String> patterns = new ArrayList<>();

      while(tokenizer.hasMoreTokens()) {
         patterns.add(tokenizer.nextToken());
      }

      if (forViewer) {
         this.sourceFilters = patterns;
      } else {
         this.filters = patterns;
      }

      return joinWords(patterns);
   }

   private void setStepSize(boolean enabled) {
      if (this.stepSizeEnabled != enabled) {
         this.stepSizeEnabled = enabled;

         for(Refresher refresher : this.refreshers) {
            refresher.refresh();
         }

         if (this.debugSession != null) {
            this.debugSession.setStepSize(this.stepSizeEnabled ? 1 : 0);
         }
      }
   }

   private void setSpool(boolean enabled) {
      if (this.spoolEnabled != enabled) {
         this.spoolEnabled = enabled;

         for(Refresher refresher : this.refreshers) {
            refresher.refresh();
         }

         if (this.debugSession != null) {
            this.debugSession.setSpool(this.spoolEnabled);
         }
      }
   }

   private void updateEnabledState() {
      this.enabledMask = this.runState | this.selectionState | this.threadState;
      if (this.stepFiltering) {
         this.enabledMask |= 8;
      }

      if ((this.runState & 1) == 0 && (this.selectionState & 4) != 0) {
         this.enabledMask |= 64;
      }

      for(Refresher refresher : this.refreshers) {
         refresher.refresh();
      }

      for(Map.Entry<JComponent, Integer> entry : this.maskedControls.entrySet()) {
         entry.getKey().setEnabled((this.enabledMask & entry.getValue()) == 0);
      }
   }

   private void showInfo(String info, JComponent anchor) {
      if (this.infoDialog == null) {
         this.infoDialog = new SolsaVoDialog(ActionRouter.getInstance());
         this.infoDialog.setTitle(STRINGS[32]);
         FormPanel panel = new FormPanel();
         this.infoDialog.getContentPane().add(panel);
         this.infoText = new AccessibleTextArea(STRINGS[81]);
         this.infoText.setEditable(false);
         panel.add(new JScrollPane(this.infoText), 543);
         panel.addButtonGroup(STRINGS[62], STRINGS[82], 515, ev -> this.infoDialog.setVisible(false));
         panel.resetConstraints();
      }

      this.infoText.setText(info);
      this.infoDialog.pack();
      this.infoDialog.setLocationRelativeTo(anchor);
      this.infoDialog.setVisible(true);
   }

   private void resetSession() {
      ProcessLauncher.getInstance().terminate(false, false);
   }

   private static char[] stringToXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 82);
      }

      return chars;
   }

   private static String xorDecode(int key, char[] arr) {
      int n = arr.length;
      int i = 0;

      while(n > i) {
         switch(i % 7) {
            case 0:
               arr[i] = (char)(arr[i] ^ key ^ 52);
               break;
            case 1:
               arr[i] = (char)(arr[i] ^ key ^ 88);
               break;
            case 2:
               arr[i] = (char)(arr[i] ^ key ^ 106);
               break;
            case 3:
               arr[i] = (char)(arr[i] ^ key ^ 87);
               break;
            case 4:
               arr[i] = (char)(arr[i] ^ key ^ 107);
               break;
            case 5:
               arr[i] = (char)(arr[i] ^ key ^ 35);
               break;
            case 6:
               arr[i] = (char)(arr[i] ^ key ^ 82);
         }

         ++i;
      }

      return new String(arr).intern();
   }

   // Decodes the string table in two passes, then builds the default filter patterns.
   static {
      String[] decoded = new String[116];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunk = '\u001c';
      int offset = -1;

      outer:
      while(length > 0) {
         int key = 47;
         ++offset;
         String part = encoded.substring(offset, offset + chunk);
         int stage = -1;

         while(true) {
            String value = xorDecode(key, stringToXorChars(part));
            switch(stage) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     break;
                  }

                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     continue outer;
                  }

                  encoded = "";
                  length = "".length();
                  chunk = '\u0005';
                  offset = -1;
            }

            key = 103;
            ++offset;
            part = encoded.substring(offset, offset + chunk);
            stage = 0;
         }
      }

      STRINGS = decoded;
      StringBuilder sb = new StringBuilder();

      for(String entry : ExcludedPrefixes.getPrefixes()) {
         if (sb.length() > 0) {
            sb.append(' ');
         }

         sb.append(entry);
         sb.append('*');
      }

      filterPatterns = sb.toString();
   }
}
