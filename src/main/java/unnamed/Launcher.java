/*
 * Builds a two-step modal dialog that packages project files into a JAR or ZIP archive. Step one
 * picks the archive type, an eight-bit mask of checkboxes choosing which project, cached and extra
 * files go in, extra class-path files added through a chooser, and the output path. Step two holds
 * a main-class combo box and an editable manifest key/value table. These are kept in step through
 * the guard flags typeChanging, comboUpdating and tableUpdating. All choices live in a
 * LaunchConfig model. setVisible(true) loads the project file sets the list depends on, and
 * buildArchive validates, maps every file to an entry path through collectEntries and writes the
 * archive with ZipExtractor.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog whose widgets mirror one LaunchConfig; listeners write user changes into the model, and
 * the refresh methods rebuild widgets from it.
 */
public class Launcher extends SolsaVoDialog {

   /**
    * Each option flag is a distinct power of two so they combine in one int mask, e.g. FLAG_1 |
    * FLAG_4 gives 5, and LaunchConfig.hasMask tests single bits.
    */
   private static final int FLAG_1 = 1;

   private static final int FLAG_2 = 2;

   private static final int FLAG_4 = 4;

   private static final int FLAG_8 = 8;

   private static final int FLAG_16 = 16;

   private static final int FLAG_32 = 32;

   private static final int FLAG_64 = 64;

   /**
    * When this bit is set, refreshFileList disables the other seven checkboxes, leaving only this
    * one changeable.
    */
   private static final int FLAG_128 = 128;

   /**
    * Indexed by _str; holds 114 entries filled once by the static initializer below.
    */
   private static final String[] STRINGS;

   // Decodes the two encoded segments of the string table.
   static {
      // Every slot is prefilled so no index in 0..113 reads back as null, even when fewer chunks
      // are present.
      String[] strings = new String[114];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int length = data.length();
      // The first chunk has a fixed length; after each chunk the char that follows it gives the
      // next chunk's length.
      int chunkLength = 5;
      int key = 34;
      boolean secondSegment = false;
      // Starts at -1 because the loop increments before taking a substring; the first chunk covers
      // 0..4, the length char sits at 5 and the next chunk starts at 6.
      int index = -1;
      // length changes only when switching segments, so an empty segment ends the loop before any
      // chunk is read.
      while (length > 0) {
         index++;
         strings[count++] = decode(key,
            unmaskChars(data.substring(index, index + chunkLength)));
         if ((index += chunkLength) < length) {
            chunkLength = data.charAt(index);
            continue;
         }
         // The second segment is read with its own key and starting chunk length; reaching its end
         // stops the loop.
         if (secondSegment) {
            break;
         }
         secondSegment = true;
         data = "";
         length = data.length();
         chunkLength = 2;
         key = 47;
         index = -1;
      }
      STRINGS = strings;
   }

   /**
    * Second fixed combo entry; syncMainClassFromTable treats it like an empty selection, meaning
    * no main class.
    */
   private static final String COMBO_NONE = _str(72);

   /**
    * Card names under which the two step panels are added to the CardLayout.
    */
   private static final String STEP1_CARD = _str(102);

   private static final String STEP2_CARD = _str(13);

   /**
    * Manifest key written by syncManifestMainClassRow and read by syncMainClassFromTable to link
    * the table with the combo.
    */
   private static final String MANIFEST_MAIN_CLASS_KEY = _str(82);

   /**
    * Compared with the radio buttons' action commands in typeListener, and also appended to the
    * success message to name the built type.
    */
   private static final String BUILD_TYPE_JAR = _str(107);

   private static final String BUILD_TYPE_ZIP = _str(7);

   /**
    * Action command the file chooser fires when files are accepted; only then does addFiles run.
    */
   private static final String ADD_COMMAND = _str(62);

   /**
    * Passed to the chooser as one of its commands; addFiles compares the chooser's selected
    * command with it to choose relative or absolute paths.
    */
   private static final String JAR_BROWSE_COMMAND = _str(105);

   /**
    * Shared by every dialog instance; each filter is given to the matching output path field.
    */
   private static ExtensionFileFilter jarFilter = new ExtensionFileFilter(
      _str(14), _str(110));

   private static ExtensionFileFilter zipFilter = new ExtensionFileFilter(
      _str(26), _str(22));

   /**
    * All dialog choices; getOutputPath and setOutputPath serialize and restore it as a string.
    */
   LaunchConfig model;

   /**
    * Normalized in the constructor and setSourceFile; it is the base for RelativeFile paths and
    * the start file of both path fields.
    */
   File sourceFile;

   /**
    * Supplies the file sets, the main file, the name used in error text and the availability check
    * before building.
    */
   ExecutionContext project;

   /**
    * optionListener maps a clicked checkbox back to its holder by label text, so labels must
    * differ; with no match it falls back to the first holder.
    */
   private CheckBoxHolder[] options = new CheckBoxHolder[] {
      new CheckBoxHolder(FLAG_1, _str(89)),
      new CheckBoxHolder(FLAG_2, _str(106)),
      new CheckBoxHolder(FLAG_4, _str(18)),
      new CheckBoxHolder(FLAG_8, _str(93)),
      new CheckBoxHolder(FLAG_16, _str(15)),
      new CheckBoxHolder(FLAG_32, _str(109)),
      new CheckBoxHolder(FLAG_64, _str(68)),
      new CheckBoxHolder(FLAG_128, _str(75)),
   };

   private ButtonGroup typeGroup;

   /**
    * Caption above the output path; setArchiveType swaps its text by archive type.
    */
   private JLabel pathLabel;

   /**
    * Files chosen by the mask; rebuilt wholesale by refreshFileList and never edited directly by
    * the user.
    */
   private DefaultListModel<File> fileListModel;

   /**
    * Shows mainClassModel entries; its selected indices are applied to the model's class-path list
    * by removeSelectedFiles.
    */
   private JList<RelativeFile> fileList;

   /**
    * List model behind fileList; refreshed whenever the model's class-path list changes, and its
    * elements are rebased by setSourceFile.
    */
   private ElementListModel mainClassModel = new ElementListModel(this);

   /**
    * Only the field for the current archive type is visible; applyOutputPath reads that one into
    * the model.
    */
   private FileChooserPanel jarPathField;

   private FileChooserPanel zipPathField;

   private JComboBox<String> mainClassCombo;

   private JTable manifestTable;

   private DefaultTableModel manifestModel;

   private CardLayout cardLayout;

   /**
    * Null until the first setVisible(true) calls loadFileSets, which is why refreshFileList
    * returns early before that.
    */
   private Set<File> projectFiles;

   private Set<File> cachedFiles;

   private Set<File> extraFiles;

   /**
    * The project's main file, put first in the file list when FLAG_1 is set.
    */
   private File baseFile;

   private JButton nextButton;

   private JButton finishButton;

   private CharsetFileChooser fileChooser;

   /**
    * Recreated by collectEntries for JAR builds and null for ZIP; it receives files with the
    * ending in _str(71) for extraction rather than direct entries.
    */
   private FileCollector jarBuilder;

   /**
    * Set while setArchiveType updates the radio group, so typeListener ignores the events this
    * causes.
    */
   private boolean typeChanging;

   /**
    * Set while populateMainClassCombo rebuilds items, so the combo listener does not write partial
    * selections into the model.
    */
   private boolean comboUpdating;

   /**
    * Set while code rewrites manifestModel, so the table listener does not normalize rows
    * mid-update.
    */
   private boolean tableUpdating;

   /**
    * Builds both cards, wires one shared listener for the navigation buttons, starts in ZIP mode
    * and packs the dialog.
    */
   public Launcher(Window _owner, File _file, ExecutionContext _project) {
      super(_owner);
      project = _project;
      sourceFile = FileUtils.normalize(_file);
      model = new LaunchConfig();
      cardLayout = new CardLayout();
      // A CardLayout lets step one and step two share the content pane, with next and previous
      // switching between them.
      getContentPane().setLayout(cardLayout);
      FormPanel formBuilder = new FormPanel();
      formBuilder.addLabel(_str(101), 1563);
      JRadioButton jarButton = new JRadioButton(_str(3), false);
      jarButton.setActionCommand(_str(58));
      jarButton.setName(_str(54));
      formBuilder.add(jarButton, 33793);
      // Starts selected to match the setArchiveType(ZIP) call further down.
      JRadioButton zprButton = new JRadioButton(_str(81), true);
      zprButton.setActionCommand(_str(8));
      zprButton.setName(_str(1));
      formBuilder.add(zprButton, 32769);
      typeGroup = new ButtonGroup();
      typeGroup.add(jarButton);
      typeGroup.add(zprButton);
      // applyOutputPath runs before switching so the path typed for the old type is stored in the
      // model before setArchiveType rewrites the field texts and visibility.
      ActionListener typeListener = event -> {
         if (typeChanging) {
            return;
         }
         String command = event.getActionCommand();
         applyOutputPath();
         if (command.equals(BUILD_TYPE_JAR)) {
            setArchiveType(ArchiveType.JAR);
         }
         else if (command.equals(BUILD_TYPE_ZIP)) {
            setArchiveType(ArchiveType.ZIP);
         }
      };
      jarButton.addActionListener(typeListener);
      zprButton.addActionListener(typeListener);
      formBuilder.addLabel(_str(79), 1563);
      ActionListener optionListener = event -> {
         JCheckBox source = (JCheckBox) event.getSource();
         String label = source.getText();
         CheckBoxHolder holder = options[0];
         for (CheckBoxHolder option : options) {
            if (CheckBoxHolder.getLabel(option).equals(label)) {
               holder = option;
               break;
            }
         }
         // Sets or clears the option's bit; e.g. mask 5 with FLAG_4 unchecked gives 5 & (65535 -
         // 4) = 5 & 65531 = 1. Only the low 16 bits survive, which is enough for these eight
         // flags.
         int m = LaunchConfig.getMask(model);
         if (source.isSelected()) {
            LaunchConfig.setMask(model, m | CheckBoxHolder.getIndex(holder));
         }
         else {
            LaunchConfig.setMask(model,
               m & (65535 - CheckBoxHolder.getIndex(holder)));
         }
         // The file list depends on the mask, so every checkbox change rebuilds it and, through
         // it, the main-class choices.
         refreshFileList();
      };
      Box optionsBox = new Box(BoxLayout.X_AXIS);
      for (CheckBoxHolder option : options) {
         JCheckBox cb = new JCheckBox(CheckBoxHolder.getLabel(option));
         optionsBox.add(cb);
         cb.addActionListener(optionListener);
         CheckBoxHolder.setCheckBox(option, cb);
      }
      formBuilder.add(optionsBox, 35865);
      fileListModel = new DefaultListModel<>();
      TooltipList<File> includedList = new TooltipList<>(fileListModel,
         _str(63));
      JScrollPane fileListScroller = new JScrollPane(includedList);
      // A zero preferred size makes the form's weights, not the list contents, decide the
      // scroller's size.
      fileListScroller.setPreferredSize(new Dimension(0, 0));
      formBuilder.add(fileListScroller, 79);
      formBuilder.addLabel(_str(59), 1051);
      fileList = new TooltipList<>(mainClassModel, _str(65));
      JScrollPane mainClassScroller = new JScrollPane(fileList);
      formBuilder.applyFlags(1102);
      formBuilder.scaleWeighty(0.2857142857142857);
      formBuilder.addComponent(mainClassScroller);
      mainClassScroller.setPreferredSize(new Dimension(0, 0));
      // One listener serves the buttons of both steps, dispatching on action command: hide the
      // dialog, open the chooser, remove selected class-path files, build, advance to step two or
      // go back.
      ActionListener cardListener = event -> {
         String command = event.getActionCommand();
         if (command.equals(_str(78))) {
            setVisible(false);
         }
         else if (command.equals(_str(46))) {
            showFileChooser();
         }
         else if (command.equals(_str(103))) {
            removeSelectedFiles();
         }
         else if (command.equals(_str(96)) || command.equals(_str(61))) {
            buildArchive();
         }
         else if (command.equals(_str(44))) {
            // The JAR path field's dialog is closed before validation so it is not left open while
            // the card changes.
            jarPathField.closeDialog();
            proceedToStepTwo();
         }
         else if (command.equals(_str(25))) {
            // Going back restores Next as the default button, undoing what proceedToStepTwo set
            // for the finish button.
            cardLayout.previous(getContentPane());
            getRootPane().setDefaultButton(nextButton);
            nextButton.requestFocusInWindow();
         }
      };
      formBuilder.addButtonRow(_str(69), 1, cardListener, 16401);
      // Text is filled later by setArchiveType according to the archive type.
      pathLabel = formBuilder.addLabel("", 1563);
      jarPathField = new FileChooserPanel(_str(100), 0, true, jarFilter);
      formBuilder.add(jarPathField, 2103);
      jarPathField.setCurrentFile(sourceFile);
      zipPathField = new FileChooserPanel(_str(56), 0, true, zipFilter);
      formBuilder.add(zipPathField, 2103);
      zipPathField.setCurrentFile(sourceFile);
      formBuilder.addSpacer(1);
      getContentPane().add(formBuilder, STEP1_CARD);
      ButtonPanel step1Buttons = formBuilder.addButtonGroup(_str(38), null,
         515, cardListener);
      step1Buttons.findButton(_str(23)).setEnabled(false);
      nextButton = step1Buttons.findButton(_str(10));
      formBuilder.resetConstraints();
      FormPanel step2Builder = new FormPanel();
      step2Builder.addLabel(_str(64), 1563);
      mainClassCombo = new ComboBoxField<>(_str(95));
      // User changes store the selected text as the main class and mirror it into the manifest
      // table; skipped while the items are rebuilt.
      mainClassCombo.addActionListener(event -> {
         if (!comboUpdating) {
            LaunchConfig.setRuntimeOptions(model,
               ComponentUtil.getSelectedText(mainClassCombo));
            syncManifestMainClassRow();
         }
      });
      step2Builder.add(mainClassCombo, 2103);
      step2Builder.addLabel(_str(36), 1562);
      // Clears all manifest entries, rebuilds the table from the now empty map and re-adds the
      // main-class row from the combo.
      step2Builder.addButton(_str(43), 16913, event -> {
         LaunchConfig.setVariables(model, new HashMap<>());
         refreshManifestTable();
         syncManifestMainClassRow();
      });
      // One row of two columns, key and value, so the table opens with one blank row to type into.
      manifestModel = new DefaultTableModel(1, 2);
      // After a user edit, drops blank rows but keeps exactly one blank row after the last filled
      // row. Only UPDATE events are handled, so the INSERT and DELETE events from addRow and
      // removeRow below do not re-enter this listener.
      manifestModel.addTableModelListener(event -> {
         if (event.getType() != TableModelEvent.UPDATE) {
            return;
         }
         if (tableUpdating) {
            return;
         }
         DefaultTableModel model = (DefaultTableModel) event.getSource();
         List<Integer> removeRows = new ArrayList<>();
         int blankRow = -1;
         // Scans bottom-up: removeRows gets blank rows in descending order, and blankRow ends as
         // the index of the lowest filled row, or -1 if none.
         for (int r = model.getRowCount() - 1; r >= 0; r--) {
            Object value1 = model.getValueAt(r, 0);
            Object value2 = model.getValueAt(r, 1);
            String key = null;
            String value = null;
            if (value1 != null) {
               key = (String) value1;
               if (key.trim().length() == 0) {
                  key = null;
               }
            }
            if (value2 != null) {
               value = (String) value2;
               if (value.trim().length() == 0) {
                  value = null;
               }
            }
            if (key == null && value == null) {
               removeRows.add(r);
            }
            else if (blankRow < 0) {
               blankRow = r;
            }
         }
         // If the last row is filled, a new empty row is appended so there is always a place to
         // type.
         if (blankRow == model.getRowCount() - 1) {
            model.addRow((Object[]) null);
         }
         // Descending order keeps lower indices valid while removing. Example: rows [A, blank, B,
         // blank, blank] give removeRows [4, 3, 1] and blankRow 2, so 4 and 1 go and row 3 stays,
         // leaving [A, B, blank]. With every row blank, row 0 is kept.
         for (int r : removeRows) {
            if (r == blankRow + 1) {
               continue;
            }
            model.removeRow(r);
         }
         syncMainClassFromTable();
      });
      manifestTable = new AutoHeightTable(manifestModel);
      manifestTable.getColumnModel().getColumn(0).setHeaderValue(_str(19));
      manifestTable.getColumnModel().getColumn(1).setHeaderValue(_str(73));
      // Fills the table from the model before the dialog is first shown.
      refreshManifestTable();
      JScrollPane manifestScroller = new JScrollPane(manifestTable);
      step2Builder.add(manifestScroller, 103);
      // Must come after nextButton, pathLabel, both path fields and the checkboxes exist, since
      // setArchiveType writes to all of them.
      setArchiveType(ArchiveType.ZIP);
      getContentPane().add(step2Builder, STEP2_CARD);
      ButtonPanel step2Buttons = step2Builder.addButtonGroup(_str(66), null,
         515, cardListener);
      finishButton = step2Buttons.findButton(_str(11));
      step2Builder.resetConstraints();
      pack();
   }

   /**
    * Collects files next to the main file whose name, up to its first dot, matches the main file's
    * base name or a package file's prefixed name, all followed by a dot. It also collects every
    * known-suffix file in configured directory 101. For example, main file Game.src gives prefix
    * "Game.", which matches Game.dat if that suffix is known. It returns an empty set when there
    * is no main file, no parent, or the directory cannot be listed.
    */
   private static Set<File> findRelatedFiles(ExecutionContext project) {
      Set<File> files = new HashSet<>();
      File mainFile = project.getMainFile();
      if (mainFile == null) {
         return files;
      }
      File dir = mainFile.getParentFile();
      if (dir == null) {
         return files;
      }
      File[] orderedFiles = dir.listFiles();
      if (orderedFiles == null) {
         return files;
      }
      String mainName = mainFile.getName();
      int dot = mainName.lastIndexOf('.');
      // A name without a dot still gets a trailing dot, so Game and Game.x both give "Game.".
      String prefix = dot >= 0 ? mainName.substring(0, dot + 1)
            : mainName + '.';
      Set<File> packageFiles = project.getFilesOfKind(3);
      Set<String> filePrefixes = new HashSet<>();
      filePrefixes.add(prefix);
      for (File packageFile : packageFiles) {
         String shortPath = EditorPane2.getPackageName(packageFile.getPath());
         filePrefixes.add(FileListing.prefixedName(packageFile, shortPath)
               + '.');
      }
      for (File file : orderedFiles) {
         String fileName = file.getName();
         if (FileSuffixes.hasKnownSuffix(fileName)
               && filePrefixes.contains(
                  fileName.substring(0, fileName.indexOf('.') + 1))) {
            files.add(file);
         }
      }
      File testFile = project.getConfiguredDir(101);
      if (testFile != null) {
         File[] testChildren = testFile.listFiles();
         if (testChildren != null) {
            for (File child : testChildren) {
               if (FileSuffixes.hasKnownSuffix(child.getName())) {
                  files.add(child);
               }
            }
         }
      }
      return files;
   }

   /**
    * Returns the root directory above a compiled class file by removing the separator, the class
    * path and the ending in _str(104) from the file's path. For class path a/b/C, a path
    * /out/a/b/C plus that ending yields /out. It returns null if the class path cannot be resolved
    * or the path does not end that way.
    */
   private static String stripClassPath(File file, String javaPath) {
      String classPath = PathResolver.resolveClassPath(file, null, null, null,
         true);
      if (classPath == null) {
         return null;
      }
      // PathResolver returns '/'-separated paths, so they are converted before being compared with
      // a platform path.
      if (File.separatorChar != '/') {
         classPath = classPath.replace('/', File.separatorChar);
      }
      String suffix = File.separatorChar + classPath + _str(104);
      if (!javaPath.endsWith(suffix)) {
         return null;
      }
      int len = javaPath.length() - suffix.length();
      return javaPath.substring(0, len);
   }

   /**
    * Keeps files with the ending in _str(104) and resolves each one's class name, using
    * one-element arrays as out-parameters for the main-method flag and a second resolved name. A
    * class qualifies if it has a main method or if that second name matches one of two fixed
    * names. Names come back dotted, e.g. a/b/Main becomes a.b.Main.
    */
   private static List<String> findMainClasses(List<File> files) {
      List<String> mainClasses = new ArrayList<>();
      for (File file : files) {
         if (!StringEscapes.endsWithIgnoreCase(file.getName(), _str(104))) {
            continue;
         }
         boolean[] hasMainMethod = new boolean[1];
         String[] applet = new String[1];
         String className = PathResolver.resolveClassPath(file, hasMainMethod,
            applet, null, true);
         if (className == null) {
            continue;
         }
         if (hasMainMethod[0]) {
            mainClasses.add(className.replace('/', '.'));
            continue;
         }
         if (applet[0] != null) {
            applet[0] = applet[0].replace('/', '.');
            if (applet[0].equals(_str(21)) || applet[0].equals(_str(17))) {
               mainClasses.add(className.replace('/', '.'));
            }
         }
      }
      return mainClasses;
   }

   /**
    * The serialized model; setOutputPath accepts the same string form.
    */
   public String getOutputPath() {
      return model.toConfigString();
   }

   /**
    * Parses the string into the model, then pushes type, checkboxes, path fields and manifest rows
    * back into the widgets.
    */
   public void setOutputPath(String config) {
      model.parseConfig(config);
      setArchiveType(LaunchConfig.getArchiveType(model));
      refreshManifestTable();
   }

   /**
    * Rebases every stored relative file so its relative path follows the new source location; the
    * repaint shows the updated class-path paths.
    */
   public void setSourceFile(File _file) {
      sourceFile = FileUtils.normalize(_file);
      jarPathField.setCurrentFile(sourceFile);
      zipPathField.setCurrentFile(sourceFile);
      LaunchConfig.getJarFile(model).rebase(sourceFile);
      LaunchConfig.getExeFile(model).rebase(sourceFile);
      for (int i = 0; i < mainClassModel.getSize(); i++) {
         mainClassModel.getElementAt(i).rebase(sourceFile);
      }
      fileList.repaint();
   }

   /**
    * On first show only, resets to step one and enlarges the dialog to at least half the screen in
    * each dimension. On a 1920x1080 screen, a packed 700x600 dialog becomes max(700, 960) x
    * max(600, 540) = 960x600. Every show reloads the project file sets and rebuilds the file list.
    */
   @Override
   public void setVisible(boolean show) {
      if (show) {
         if (!isVisible()) {
            cardLayout.first(getContentPane());
            getRootPane().setDefaultButton(nextButton);
            nextButton.requestFocusInWindow();
            pack();
            Dimension screenSize = getToolkit().getScreenSize();
            if (screenSize.width / 2 > getWidth()
                  || screenSize.height / 2 > getHeight()) {
               setSize(Math.max(getWidth(), screenSize.width / 2),
                  Math.max(getHeight(), screenSize.height / 2));
            }
         }
         loadFileSets();
         refreshFileList();
         setLocationRelativeTo(getOwner());
      }
      super.setVisible(show);
   }

   /**
    * The chooser and its listener are created once and reused, so repeated clicks do not stack
    * listeners.
    */
   private void showFileChooser() {
      if (fileChooser == null) {
         fileChooser = new CharsetFileChooser(DialogType.ADD, this,
            new String[] { _str(108), _str(34) }, JAR_BROWSE_COMMAND,
            _str(55), EnumSet.noneOf(ChooserOption.class),
            EnumSet.of(ChooserFlag.ALIGN_RIGHT));
         fileChooser.finishSetup();
         fileChooser.setDialogTitle(_str(0));
         fileChooser.setMultiSelectionEnabled(true);
         fileChooser.setCurrentDirectory(DefaultDirectory.getCurrentFile());
         fileChooser.addActionListener(event -> {
            if (event.getActionCommand().equals(ADD_COMMAND)) {
               addFiles(fileChooser.getSelectedFiles());
            }
         });
      }
      fileChooser.setOpen(true);
   }

   /**
    * Merges chosen files with existing class-path entries that still exist as files; stale entries
    * are dropped, and the HashSet removes entries RelativeFile considers equal. Files chosen with
    * the JAR command are stored relative to sourceFile, other files by absolute path. The sorted
    * list replaces the model's class path.
    */
   private void addFiles(File[] files) {
      Set<RelativeFile> fileSet = new HashSet<>();
      boolean isJar = fileChooser.getSelectedCommand()
         .equals(JAR_BROWSE_COMMAND);
      for (File file : files) {
         if (isJar) {
            fileSet.add(new RelativeFile(file, sourceFile));
         }
         else {
            fileSet.add(new RelativeFile(file.getAbsolutePath()));
         }
      }
      for (RelativeFile file : LaunchConfig.getClassPaths(model)) {
         if (file.isFile()) {
            fileSet.add(file);
         }
      }
      List<RelativeFile> sortedFiles = new ArrayList<>(fileSet);
      Collections.sort(sortedFiles);
      LaunchConfig.setClassPaths(model, sortedFiles);
      mainClassModel.refresh();
      refreshMainClasses();
   }

   /**
    * Builds one message naming the first file of each non-empty list, with singular or plural
    * wording by size. Returns the negation of MessageDialog.confirmAction, which collectEntries
    * passes back as its own result.
    */
   private boolean confirmPathChanges(List<File> jarFiles,
         List<File> zpFiles) {
      StringBuilder builder = new StringBuilder();
      if (jarFiles.size() > 0) {
         if (jarFiles.size() == 1) {
            builder.append(_str(6));
         }
         else {
            builder.append(_str(94));
         }
         builder.append("");
         builder.append(jarFiles.get(0).getAbsolutePath());
         builder.append(_str(28));
         if (jarFiles.size() == 1) {
            builder.append(_str(74));
         }
         else {
            builder.append(_str(4));
         }
         builder.append(_str(97));
         if (zpFiles.size() > 0) {
            builder.append(_str(112));
         }
      }
      if (zpFiles.size() > 0) {
         if (zpFiles.size() == 1) {
            builder.append(_str(48));
         }
         else {
            builder.append(_str(113));
         }
         builder.append("");
         builder.append(zpFiles.get(0).getAbsolutePath());
         builder.append(_str(45));
         if (zpFiles.size() == 1) {
            builder.append(_str(35));
         }
         else {
            builder.append(_str(12));
         }
         builder.append(_str(42));
      }
      builder.append(_str(41));
      return !MessageDialog.confirmAction(this, builder.toString(),
         _str(9));
   }

   /**
    * Removes by index from highest to lowest so earlier removals do not shift later targets;
    * selection [1, 3] removes 3 and then 1.
    */
   private void removeSelectedFiles() {
      int[] selected = fileList.getSelectedIndices();
      List<RelativeFile> classPaths = LaunchConfig.getClassPaths(model);
      for (int i = selected.length - 1; i >= 0; i--) {
         classPaths.remove(selected[i]);
      }
      fileList.clearSelection();
      mainClassModel.refresh();
      refreshMainClasses();
   }

   /**
    * Rescans all input files for main classes, rebuilds the combo and then rewrites the manifest's
    * main-class row to match.
    */
   private void refreshMainClasses() {
      List<File> files = getInputFiles();
      boolean hasJava = false;
      for (File file : files) {
         if (StringEscapes.endsWithIgnoreCase(file.getName(), _str(52))) {
            hasJava = true;
            break;
         }
      }
      List<String> classNames = findMainClasses(files);
      populateMainClassCombo(classNames);
      syncManifestMainClassRow();
   }

   /**
    * Narrows one path through FileUtils.commonPath over the parents of all given files. It shows
    * an error and returns null when a file has no parent or when commonPath finds no shared path,
    * naming the first file and the current one. An empty list also returns null.
    */
   private File commonParentDirectory(List<File> files) {
      String parentPath = null;
      String childPath = null;
      for (File file : files) {
         File parent = file.getParentFile();
         if (parent == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(_str(50));
            builder.append(file.getAbsolutePath());
            builder.append(_str(90));
            MessageDialog.showError(this, builder.toString());
            return null;
         }
         if (parentPath == null) {
            parentPath = parent.getAbsolutePath();
            childPath = file.getAbsolutePath();
            continue;
         }
         parentPath = FileUtils.commonPath(parentPath, parent
            .getAbsolutePath());
         if (parentPath == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(_str(47));
            builder.append(childPath);
            builder.append(_str(29));
            builder.append(file.getAbsolutePath());
            builder.append(_str(24));
            MessageDialog.showError(this, builder.toString());
            return null;
         }
      }
      if (parentPath == null) {
         return null;
      }
      return new File(parentPath);
   }

   /**
    * Fills two parallel lists: fileOrder[i] is a file and entryOrder[i] its '/'-separated entry
    * path inside the archive. It returns false on empty input, on a failed common-parent search or
    * when the user rejects the path warning. proceedToStepTwo calls it with throwaway lists just
    * to validate.
    */
   private boolean collectEntries(List<File> fileOrder,
         List<String> entryOrder) {
      List<File> files = getInputFiles();
      if (files.size() == 0) {
         MessageDialog.showError(this, _str(84));
         return false;
      }
      boolean isJar = LaunchConfig.getArchiveType(model) == ArchiveType.JAR;
      List<File> orphanFiles = new ArrayList<>();
      List<File> absoluteFiles = new ArrayList<>();
      List<File> outsideFiles = new ArrayList<>();
      // A fresh collector per call, so entries from earlier runs are not carried over.
      jarBuilder = LaunchConfig.getArchiveType(model) == ArchiveType.JAR
            ? new FileCollector()
            : null;
      if (jarBuilder != null) {
         FileCollector.cleanup(jarBuilder);
      }
      for (File file : files) {
         String fullPath = file.getAbsolutePath();
         String parentPath = null;
         // ZIP entries are always relative to sourceFile. JAR entries use a source root for names
         // with the ending in _str(92), or the class root from stripClassPath for names with the
         // ending in _str(37).
         if (!isJar) {
            parentPath = sourceFile.getAbsolutePath();
         }
         else if (StringEscapes.endsWithIgnoreCase(fullPath, _str(92))) {
            parentPath = SourceFileUtils.getSourceRoot(file,
               EditorPane2.getCharset(file));
         }
         else if (StringEscapes.endsWithIgnoreCase(fullPath, _str(37))) {
            parentPath = stripClassPath(file, fullPath);
         }
         // In JAR mode these files go to jarBuilder and get no direct entry; their contents are
         // added in buildArchive.
         if (StringEscapes.endsWithIgnoreCase(fullPath, _str(71))) {
            if (LaunchConfig.getArchiveType(model) == ArchiveType.JAR) {
               FileCollector.add(jarBuilder, file);
               continue;
            }
         }
         File basePath = null;
         if (parentPath != null) {
            basePath = new File(parentPath);
         }
         else if (sourceFile != null && FileUtils.isWithin(sourceFile, file)) {
            basePath = sourceFile;
         }
         String relativePath;
         if (basePath != null) {
            relativePath = new RelativeFile(file, basePath).getDisplayPath();
            // A relative path that stays absolute means no relative form was possible; one
            // starting with _str(67) leaves the base. Both kinds are listed for the warning, but
            // the file is still added.
            if (new File(relativePath).isAbsolute()) {
               absoluteFiles.add(file);
            }
            else if (relativePath.startsWith(_str(67))) {
               outsideFiles.add(file);
            }
            if (File.separatorChar != '/') {
               relativePath = relativePath.replace(File.separatorChar, '/');
            }
         }
         else {
            // A null entry marks the orphan for the second pass, which makes it relative to the
            // common parent of all orphans.
            orphanFiles.add(file);
            relativePath = null;
         }
         fileOrder.add(file);
         entryOrder.add(relativePath);
      }
      if (orphanFiles.size() > 0) {
         File commonParent = commonParentDirectory(orphanFiles);
         if (commonParent == null) {
            return false;
         }
         for (int i = 0; i < fileOrder.size(); i++) {
            if (entryOrder.get(i) != null) {
               continue;
            }
            File file = fileOrder.get(i);
            String relativePath = new RelativeFile(file, commonParent)
               .getDisplayPath();
            if (File.separatorChar != '/') {
               relativePath = relativePath.replace(File.separatorChar, '/');
            }
            entryOrder.set(i, relativePath);
         }
      }
      if (outsideFiles.size() > 0 || absoluteFiles.size() > 0) {
         return confirmPathChanges(outsideFiles, absoluteFiles);
      }
      return true;
   }

   /**
    * The mask-chosen files come first, then the class-path entries as absolute files;
    * collectEntries and buildArchive rely on this order.
    */
   private List<File> getInputFiles() {
      List<File> files = new ArrayList<>();
      for (int i = 0; i < fileListModel.getSize(); i++) {
         files.add(fileListModel.getElementAt(i));
      }
      for (RelativeFile file : LaunchConfig.getClassPaths(model)) {
         files.add(new File(file.getAbsolutePath()));
      }
      return files;
   }

   /**
    * Trims every cell and skips rows where both cells are blank. Rows with only a key or only a
    * value, and repeated keys, add to an error message; the first value for a key wins. With a
    * null cancelFlag the errors are silent. Otherwise they are shown, and a confirming answer sets
    * cancelFlag[0]. The valid map is returned either way.
    */
   private Map<String, String> collectManifestEntries(boolean[] cancelFlag) {
      Map<String, String> properties = new HashMap<>();
      StringBuilder errorMessage = new StringBuilder();
      String key;
      String value;
      for (int i = 0; i < manifestModel.getRowCount(); i++) {
         key = (String) manifestModel.getValueAt(i, 0);
         value = (String) manifestModel.getValueAt(i, 1);
         if (key != null) {
            key = key.trim();
         }
         if (value != null) {
            value = value.trim();
         }
         if (key != null && key.length() == 0) {
            key = null;
         }
         if (value != null && value.length() == 0) {
            value = null;
         }
         if (key == null && value == null) {
            continue;
         }
         if (key == null) {
            errorMessage.append(_str(27));
            errorMessage.append(value);
            errorMessage.append(_str(30));
         }
         else if (value == null) {
            errorMessage.append(_str(2));
            errorMessage.append(key);
            errorMessage.append(_str(88));
         }
         else if (properties.containsKey(key)) {
            errorMessage.append(_str(16));
            errorMessage.append(key);
            errorMessage.append(_str(32));
            errorMessage.append(value);
            errorMessage.append(_str(31));
         }
         else {
            properties.put(key, value);
         }
      }
      if (cancelFlag != null) {
         if (errorMessage.length() > 0) {
            if (MessageDialog.confirmAction(this, errorMessage.toString(),
               _str(20))) {
               cancelFlag[0] = true;
            }
         }
      }
      return properties;
   }

   /**
    * Runs in order: commit manifest edits, confirm, check availability, check inputs exist, store
    * the output path, guard the target file, collect entries, write, then report. Each failed step
    * returns early with the dialog still open.
    */
   private void buildArchive() {
      project.prepareSave();
      if (LaunchConfig.getArchiveType(model) == ArchiveType.JAR) {
         // Stops an in-progress cell edit so its text reaches the table model before it is read.
         TableCellEditor editor = manifestTable.getCellEditor();
         if (editor != null) {
            editor.stopCellEditing();
         }
         syncMainClassFromTable();
         boolean[] canceled = new boolean[1];
         Map<String, String> properties = collectManifestEntries(canceled);
         if (canceled[0]) {
            return;
         }
         LaunchConfig.setVariables(model, properties);
      }
      if (!ProcessLauncher.showConfirm(0, this, _str(77), _str(96),
         false)) {
         return;
      }
      AppState compilerChecker = project.getContext();
      if (!compilerChecker.isAvailable(3, this)) {
         StringBuilder builder = new StringBuilder();
         builder.append(_str(83));
         builder.append(project.getName());
         builder.append(_str(76));
         builder.append(compilerChecker.getMessage(52));
         builder.append(_str(5));
         MessageDialog.showError(this, builder.toString());
         return;
      }
      List<File> files = getInputFiles();
      // jarBuilder is checked here from the last collectEntries run; an empty input list is
      // allowed only when that collector holds zip files.
      if (files.size() == 0 && (jarBuilder == null
            || FileCollector.getZipFiles(jarBuilder).size() == 0)) {
         MessageDialog.showError(this, _str(111));
         return;
      }
      for (File f : files) {
         if (!f.exists()) {
            StringBuilder builder = new StringBuilder();
            builder.append(_str(99));
            builder.append(f);
            builder.append(_str(80));
            MessageDialog.showError(this, builder.toString());
            return;
         }
      }
      if (!applyOutputPath()) {
         MessageDialog.showError(this, _str(40));
         return;
      }
      RelativeFile zip = LaunchConfig.getMainFile(model);
      if (!ProjectFileGuard.confirmFileOutsideProject(this, zip)) {
         return;
      }
      // Recorded before writing so that afterwards a new file is announced as selected and an
      // existing one as refreshed.
      boolean isNew = !zip.exists();
      if (!isNew && !MessageDialog.confirmFileSave(this, zip)) {
         return;
      }
      List<File> fileOrder = new ArrayList<>();
      List<String> entryOrder = new ArrayList<>();
      if (!collectEntries(fileOrder, entryOrder)) {
         return;
      }
      // Extracts collected files and appends their entries to the parallel lists before the
      // archive is written.
      if (jarBuilder != null) {
         FileCollector.extract(jarBuilder);
         FileCollector.collect(jarBuilder, fileOrder, entryOrder);
      }
      String errors;
      if (LaunchConfig.getArchiveType(model) == ArchiveType.JAR) {
         Map<String, String> manifest = LaunchConfig.getVariables(model);
         // Only JAR builds pass the manifest map; createArchive returns error text, or null on
         // success.
         errors = ZipExtractor.createArchive(zip, fileOrder, entryOrder, manifest);
      }
      else {
         errors = ZipExtractor.createArchive(zip, fileOrder, entryOrder);
      }
      // Temporary extraction data is cleared whether or not the write succeeded.
      if (jarBuilder != null) {
         FileCollector.clear(jarBuilder);
      }
      if (errors != null) {
         MessageDialog.showError(this, errors);
      }
      else {
         StringBuilder builder = new StringBuilder();
         builder.append(_str(33));
         builder
            .append(LaunchConfig.getArchiveType(model) == ArchiveType.JAR
                  ? BUILD_TYPE_JAR
                  : BUILD_TYPE_ZIP);
         builder.append(_str(57));
         builder.append(zip.getAbsolutePath());
         builder.append(_str(51));
         ActionRouter.launch(builder.toString(), null, 0);
         setVisible(false);
         if (isNew) {
            FileDeleter.fireFileSelected(zip);
         }
         else {
            FileDeleter.fireFileRefreshed(zip);
         }
      }
   }

   /**
    * Clears the table, then writes map entry k into row k-1 while keeping one extra blank row at
    * the end; two entries give three rows. The guard keeps the table listener from firing on these
    * writes.
    */
   private void refreshManifestTable() {
      tableUpdating = true;
      manifestModel.setRowCount(0);
      manifestModel.setRowCount(1);
      // A null map is replaced so the loop and later puts always have a map.
      if (LaunchConfig.getVariables(model) == null) {
         LaunchConfig.setVariables(model, new HashMap<>());
      }
      if (!LaunchConfig.getVariables(model).containsKey(_str(85))) {
         LaunchConfig.getVariables(model).put(_str(86), _str(53));
      }
      int row = 1;
      for (Map.Entry<String, String> property : LaunchConfig
            .getVariables(model).entrySet()) {
         row++;
         manifestModel.setRowCount(row);
         manifestModel.setValueAt(property.getKey(), row - 2, 0);
         manifestModel.setValueAt(property.getValue(), row - 2, 1);
      }
      tableUpdating = false;
   }

   /**
    * Refreshes the cached project file sets; called on each show, so the list reflects the project
    * at that moment.
    */
   private void loadFileSets() {
      projectFiles = project.getFilesOfKind(121);
      projectFiles.addAll(findRelatedFiles(project));
      cachedFiles = project.getFilesOfKind(6);
      extraFiles = project.getExtraFiles();
      baseFile = project.getMainFile();
   }

   /**
    * The table's main-class row wins over the combo: nothing happens if both are empty or equal.
    * Otherwise the model takes the table value, and a non-empty value is added to the combo if
    * missing and selected. Selecting it fires the combo listener, which rewrites the table row.
    */
   private void syncMainClassFromTable() {
      Map<String, String> entries = collectManifestEntries(null);
      String tableMainClass = entries.get(MANIFEST_MAIN_CLASS_KEY);
      if ("".equals(tableMainClass)) {
         tableMainClass = null;
      }
      String comboValue = ComponentUtil.getSelectedText(mainClassCombo);
      if ("".equals(comboValue) || COMBO_NONE.equals(comboValue)) {
         comboValue = null;
      }
      if (tableMainClass == null && comboValue == null) {
         return;
      }
      if (tableMainClass != null && tableMainClass.equals(comboValue)) {
         return;
      }
      LaunchConfig.setRuntimeOptions(model, tableMainClass);
      if (tableMainClass != null) {
         DefaultComboBoxModel<String> comboModel = (DefaultComboBoxModel<String>) mainClassCombo
            .getModel();
         if (comboModel.getIndexOf(tableMainClass) < 0) {
            mainClassCombo.addItem(tableMainClass);
         }
         mainClassCombo.setSelectedItem(tableMainClass);
      }
   }

   /**
    * Fixed entries sit at index 0 (empty) and 1 (COMBO_NONE). A stored main class that the scan
    * did not find goes at index 2 and is selected. Example: stored x.Main with found [b.B, a.A]
    * gives "", NONE, x.Main, a.A, b.B, with x.Main selected. With no classes and no stored value,
    * the first added item stays selected.
    */
   private void populateMainClassCombo(List<String> mainClasses) {
      comboUpdating = true;
      mainClassCombo.removeAllItems();
      mainClassCombo.addItem("");
      mainClassCombo.addItem(COMBO_NONE);
      boolean hasCustomOption = false;
      if (LaunchConfig.getRuntimeOptions(model) != null
            && !LaunchConfig.getRuntimeOptions(model).equals("")
            && !LaunchConfig.getRuntimeOptions(model).equals(COMBO_NONE)
            && !mainClasses.contains(LaunchConfig.getRuntimeOptions(model))) {
         mainClassCombo.addItem(LaunchConfig.getRuntimeOptions(model));
         mainClassCombo.setSelectedIndex(2);
         hasCustomOption = true;
      }
      if (mainClasses.size() == 1) {
         mainClassCombo.addItem(mainClasses.get(0));
         if (!hasCustomOption) {
            mainClassCombo.setSelectedIndex(2);
         }
      }
      else if (mainClasses.size() > 1) {
         Collections.sort(mainClasses);
         for (String className : mainClasses) {
            mainClassCombo.addItem(className);
         }
         if (!hasCustomOption) {
            mainClassCombo.setSelectedIndex(2);
            // With several classes, the stored choice replaces the index-2 default when it is
            // among the items.
            if (LaunchConfig.getRuntimeOptions(model) != null
                  && !LaunchConfig.getRuntimeOptions(model).equals("")) {
               mainClassCombo
                  .setSelectedItem(LaunchConfig.getRuntimeOptions(model));
            }
         }
      }
      comboUpdating = false;
   }

   /**
    * Stores the type, then updates every type-dependent widget: radio group under the guard flag,
    * Next label, checkboxes from the mask, path caption, visible path field and its stored text.
    * It then rebuilds the file list.
    */
   private void setArchiveType(ArchiveType type) {
      LaunchConfig.setArchiveType(model, type);
      typeChanging = true;
      ComponentUtil.setGroupText(typeGroup,
         LaunchConfig.getArchiveType(model) == ArchiveType.JAR
               ? _str(14)
               : _str(26));
      typeChanging = false;
      nextButton.setText(LaunchConfig.getArchiveType(model) == ArchiveType.JAR
            ? _str(44)
            : _str(98));
      int mask = LaunchConfig.getMask(model);
      for (CheckBoxHolder option : options) {
         CheckBoxHolder.getCheckBox(option)
            .setSelected((mask & CheckBoxHolder.getIndex(option)) != 0);
      }
      pathLabel.setText(LaunchConfig.getArchiveType(model) == ArchiveType.JAR
            ? _str(60)
            : _str(49));
      jarPathField.setVisible(LaunchConfig.getArchiveType(model) == ArchiveType.JAR);
      zipPathField.setVisible(LaunchConfig.getArchiveType(model) == ArchiveType.ZIP);
      if (LaunchConfig.getArchiveType(model) == ArchiveType.JAR) {
         jarPathField.setText(LaunchConfig.getJarFile(model).toString());
      }
      if (LaunchConfig.getArchiveType(model) == ArchiveType.ZIP) {
         zipPathField.setText(LaunchConfig.getExeFile(model).toString());
      }
      refreshFileList();
      fileList.clearSelection();
      mainClassModel.refresh();
   }

   /**
    * Keeps the manifest row for the key in _str(91) equal to the combo selection. The row is
    * created above the trailing blank row when missing, updated when the selection is non-empty
    * and removed when it is empty.
    */
   private void syncManifestMainClassRow() {
      tableUpdating = true;
      String mainClass = ComponentUtil.getSelectedText(mainClassCombo);
      if ("".equals(mainClass) || _str(70).equals(mainClass)) {
         mainClass = null;
      }
      int foundRow = -1;
      for (int i = 0; i < manifestModel.getRowCount(); i++) {
         String key = (String) manifestModel.getValueAt(i, 0);
         if (_str(91).equals(key)) {
            foundRow = i;
            break;
         }
      }
      if (foundRow < 0) {
         if (mainClass == null) {
            tableUpdating = false;
            return;
         }
         // Reuses the trailing blank row for the key and grows the table by one, so a blank row
         // stays last; with 3 rows, row 2 takes the key and row 3 is new and blank.
         foundRow = manifestModel.getRowCount() - 1;
         manifestModel.setRowCount(foundRow + 2);
         manifestModel.setValueAt(MANIFEST_MAIN_CLASS_KEY, foundRow, 0);
      }
      if (mainClass == null) {
         manifestModel.removeRow(foundRow);
      }
      else {
         manifestModel.setValueAt(mainClass, foundRow, 1);
      }
      tableUpdating = false;
   }

   /**
    * Stores the visible field's path as the output file; an empty field returns false and leaves
    * the model unchanged.
    */
   private boolean applyOutputPath() {
      FileChooserPanel pathField = LaunchConfig.getArchiveType(model) == ArchiveType.JAR
            ? jarPathField : zipPathField;
      if (pathField.getText().length() == 0) {
         return false;
      }
      LaunchConfig.setOutputFile(model, pathField.getFileWrapper());
      return true;
   }

   /**
    * Validates the entry mapping and the output path before switching cards, then makes the finish
    * button the default.
    */
   private void proceedToStepTwo() {
      if (!collectEntries(new ArrayList<>(), new ArrayList<>())) {
         return;
      }
      if (!applyOutputPath()) {
         MessageDialog.showError(this, _str(87));
         return;
      }
      cardLayout.next(getContentPane());
      getRootPane().setDefaultButton(finishButton);
      finishButton.requestFocusInWindow();
   }

   /**
    * Rebuilds the file list from the mask. The main file comes first if FLAG_1 is set. Sorted
    * project files follow, filtered by ending: _str(104) needs FLAG_4, _str(39) needs FLAG_2,
    * anything else FLAG_64. Cached files follow unsorted: _str(104) needs FLAG_16, _str(39) needs
    * FLAG_8, others are never added. Sorted extra files come last when FLAG_32 is set. Mask 5
    * gives the main file plus project files ending in _str(104).
    */
   private void refreshFileList() {
      boolean classesLocked = LaunchConfig.hasMask(model, FLAG_128);
      for (CheckBoxHolder option : options) {
         if (CheckBoxHolder.getIndex(option) == FLAG_128) {
            continue;
         }
         CheckBoxHolder.getCheckBox(option).setEnabled(!classesLocked);
      }
      if (projectFiles == null) {
         return;
      }
      List<File> projectCopy = new ArrayList<>(projectFiles);
      fileListModel.clear();
      // A zero mask leaves the list empty, but checkbox enabling above has already been updated.
      if (LaunchConfig.getMask(model) == 0) {
         return;
      }
      List<RelativeFile> result = new ArrayList<>();
      if (LaunchConfig.hasMask(model, FLAG_1) && baseFile != null) {
         result.add(new RelativeFile(baseFile, sourceFile));
      }
      Collections.sort(projectCopy);
      for (File file : projectCopy) {
         String name = file.getName();
         boolean include;
         if (StringEscapes.endsWithIgnoreCase(name, _str(104))) {
            include = LaunchConfig.hasMask(model, FLAG_4);
         }
         else if (StringEscapes.endsWithIgnoreCase(name, _str(39))) {
            include = LaunchConfig.hasMask(model, FLAG_2);
         }
         else {
            include = LaunchConfig.hasMask(model, FLAG_64);
         }
         if (!include) {
            continue;
         }
         result.add(new RelativeFile(file, sourceFile));
      }
      if (LaunchConfig.hasMask(model, FLAG_8)
            || LaunchConfig.hasMask(model, FLAG_16)) {
         List<File> cacheCopy = new ArrayList<>(cachedFiles);
         for (File file : cacheCopy) {
            String name = file.getName();
            boolean include = false;
            if (StringEscapes.endsWithIgnoreCase(name, _str(104))) {
               include = LaunchConfig.hasMask(model, FLAG_16);
            }
            else if (StringEscapes.endsWithIgnoreCase(name, _str(39))) {
               include = LaunchConfig.hasMask(model, FLAG_8);
            }
            if (!include) {
               continue;
            }
            result.add(new RelativeFile(file, sourceFile));
         }
      }
      if (LaunchConfig.hasMask(model, FLAG_32)) {
         List<File> extraCopy = new ArrayList<>(extraFiles);
         Collections.sort(extraCopy);
         for (File file : extraCopy) {
            result.add(new RelativeFile(file, sourceFile));
         }
      }
      // Sizing first and then setting each slot replaces the whole contents; the main-class scan
      // then runs over the new list.
      fileListModel.setSize(result.size());
      for (int i = 0; i < result.size(); i++) {
         fileListModel.set(i, result.get(i));
      }
      refreshMainClasses();
   }

   private static String _str(int index) {
      return STRINGS[index];
   }

   /**
    * Only single-char chunks get an extra XOR with 0x78 before decoding; longer chunks are passed
    * through unchanged.
    */
   private static char[] unmaskChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x78;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where mask cycles through seven values by position (position
    * 8 uses the same mask as position 1). The result is interned, so equal table strings share one
    * instance.
    */
   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 41;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 28;
               break;
            case 3:
               mask = 122;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 44;
               break;
            default:
               mask = 120;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

}
