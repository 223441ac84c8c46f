package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import solsavo.tool.SolsaVoDialog;

public class ZipViewerDialog extends SolsaVoDialog {

    static NumberFormat numberFormat;
    static Date date;
    static DateFormat dateFormat;
    private static ExtensionFileFilter allFilesFilter;
    private static ExtensionFileFilter zipFilter;
    JTable table;
    private ShortcutMenuItem extractMenuItem;
    private ToolbarButton extractButton;
    private File currentFile;
    ZipFile zipFile;
    File tempFile;
    private JLabel statusLabel;
    long statusTime;
    private CharsetFileChooser extractChooser;
    private CharsetFileChooser openChooser;
    SortOrder sortOrder = SortOrder.SORT_ORIGINAL;
    private JComboBox<String> charsetCombo;
    private static final String[] strings;
    
    static {
        // decode the string table, stored as two blocks of length-prefixed chunks
        String[] decoded = new String[49];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        while (dataLength > 0) {
            position++;
            decoded[count++] = decode(9, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0004';
        position = -1;
        while (dataLength > 0) {
            position++;
            decoded[count++] = decode(102, prepareChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;

        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        date = new Date();
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        allFilesFilter = new ExtensionFileFilter(strings[3], strings[26]);
        zipFilter = new ExtensionFileFilter(strings[28], strings[17]);
    }

    public ZipViewerDialog(Window owner) {
        super(owner);
        
        setTitle(strings[46]);

        table = new AutoHeightTable(new ZipEntryTableModel(this, new ZipModelHelper(this)));

        table.setShowGrid(false);
        table.addMouseMotionListener(new IdleTimeoutMouseListener(this));

        //supplies the entries that are selected in the table
        new ZipEntryDragSource(this, table, () -> {
            ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries();
            List<ZipEntry> selected = new ArrayList<>();

            for (int i = 0; i < entries.length; i++) {
                if (table.isRowSelected(i)) {
                    selected.add(entries[i]);
                }
            }
            return selected;
        });

        JScrollPane scrollPane = new SyncingScrollPane(this, table);
        scrollPane.addMouseListener(new ClearSelectionListener(this));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        final JPanel buttonPanel = new JPanel(false);
        buttonPanel.setLayout(new BorderLayout());
        contentPane.add(buttonPanel, strings[41]);

        buttonPanel.add(scrollPane, strings[30]);

        ToolbarPanel toolbar = UiFactory.createBooleanPair();

        ActionListener toolbarListener = e -> {
            String cmd = e.getActionCommand();

            if (cmd.equals(strings[22])) {
                setVisible(false);
            } else if (cmd.startsWith(strings[35])) {
                showOpenChooser();
            } else if (cmd.startsWith(strings[38])) {
                showExtractChooser();
            }
        };

        extractButton = new ToolbarButton(strings[25], strings[44], IconLoader.getIcon(IconKind.EXTRACT));
        
        ToolbarButton openButton = new ToolbarButton(strings[47], strings[20], IconLoader.getIcon(IconKind.OPEN));
        
        toolbar.addButtons(new AbstractButton[]{openButton, extractButton}, toolbarListener);
        extractButton.setEnabled(false);

        buttonPanel.add(toolbar, strings[2]);

        statusLabel = new JLabel(" ");
        contentPane.add(statusLabel, strings[15]);

        JMenuBar bar = new JMenuBar();
        setJMenuBar(bar);

        extractMenuItem = new ShortcutMenuItem(strings[8]);

        Object[] fileMenuEntries = {strings[37], extractMenuItem, null, strings[23]};
        
        MnemonicMenu fileMenu = new MnemonicMenu(65535, strings[11], 'F', null, false, fileMenuEntries, toolbarListener);

        bar.add(fileMenu);

        extractMenuItem.setEnabled(false);

        ButtonGroup sortGroup = new ButtonGroup();

        MnemonicMenu sortMenu = new MnemonicMenu(65535, strings[31], 'S', null, false);
        bar.add(sortMenu);

        SortOrder[] sortOrders = SortOrder.values();
        for (SortOrder order : sortOrders) {
            MnemonicRadioMenuItem item = new MnemonicRadioMenuItem(order.toString(), sortOrder == order);

            sortMenu.addItem(item, e -> setSortOrder(order));
            sortGroup.add(item);
        }
    }

    /**
     * Loads a zip archive for browsing.
     * 
     * @param file            the file to load
     * @param charset         the charset to use when decoding the archive's
     *                        entry list
     * @param messageComponent the component passed to the table model while
     *                        reading the archive's entries
     * @return true if the zip archive was loaded, false otherwise
     */
    public boolean loadZip(File file, Charset charset, Component messageComponent) {
        ZipFile zip;

        try {
            zip = (charset == null) ? new ZipFile(file) : new ZipFile(file, charset);
        } catch (IOException ex) {
            MessageDialog.showError(openChooser, FileUtils.formatError(ex, file, strings[48]));
            return false;
        }

        if (!setArchive(file, zip, messageComponent, charset)) {
            setTitle(strings[24]);
            return false;
        }
        setTitle(strings[13] + FileUtils.formatFileInfo(null, file, "", null));
        return true;
    }

    static String buildErrorMessage(IllegalArgumentException ex, Charset charset) {
        String message = strings[27];

        if (ex.getCause() instanceof MalformedInputException) {
            if (charset == null || charset.equals(StandardCharsets.UTF_8)) {
                message = (charset != null) ?
                        message + strings[21] + charset.name() + strings[18] :
                        message + strings[39];
            } else {
                message += strings[32] + charset.name() + strings[40];
            }
            return message + strings[5];
        }
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!isVisible()) {
                pack();
                Dimension toolkitSize = getToolkit().getScreenSize();

                if (toolkitSize.width / 2 > getWidth()
                        || toolkitSize.height / 2 > getHeight()) {
                    int width = Math.max(getWidth(), toolkitSize.width / 2);

                    setSize(width, Math.max(getHeight(), toolkitSize.height / 2));

                    TableColumn mainColumn = table.getColumn(table.getColumnName(0));

                    mainColumn.setPreferredWidth(width / 2);
                }
            }
            setLocationRelativeTo(getOwner());
            super.setVisible(visible);
        } else {
            //release the current archive when the dialog is hidden
            setArchive(null, null, null, null);
            super.setVisible(visible);
        }
    }

    private void addCharsetSelector(FormPanel gridBagBuilder) {
        String label = strings[7];

        gridBagBuilder.addLabel(label, 34329);
        charsetCombo = new ComboBoxField<>(label);

        gridBagBuilder.add(charsetCombo, 33817);
        charsetCombo.addItem(strings[34]);

        for (String name : Charset.availableCharsets().keySet()) {
            charsetCombo.addItem(name);
        }
    }

    private void showExtractChooser() {
        String approveText = strings[25];

        if (extractChooser == null) {
            String[] encCommands = {strings[33], strings[1]};

            String encSelectCommand = strings[4];
            String encGroupCommand = strings[45];

            extractChooser = new CharsetFileChooser(DialogType.CHOOSE, this, encCommands, encSelectCommand, encGroupCommand, EnumSet.of(ChooserOption.NO_LANGUAGE_FILTERS), EnumSet.noneOf(ChooserFlag.class));

            extractChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            extractChooser.setDialogTitle(strings[36]);
            extractChooser.setApproveButtonText(approveText);
            extractChooser.setApproveButtonMnemonic('E');
            extractChooser.setApproveButtonToolTipText(strings[29]);

            extractChooser.finishSetup();
            extractChooser.getDialog().setModal(true);

            extractChooser.addActionListener(e -> {
                if (e.getActionCommand().equals(strings[16])) {
                    File destDir = extractChooser.getSelectedFile();
                    if (destDir == null) {
                        return;
                    }

                    boolean selectedOnly = extractChooser.getSelectedCommand().equals(strings[43]);

                    String errorMessage = extractSelected(destDir, selectedOnly);
                    if (errorMessage != null) {
                        extractChooser.setOpen(false);
                        setStatus(errorMessage);
                        ActionRouter.refreshActions();
                    }
                }
            });
        }

        File currentDir = currentFile.getParentFile();

        extractChooser.setCurrentDirectory((currentDir != null) ? currentDir : DefaultDirectory.getCurrentFile());

        extractChooser.selectEncodingCommand(
                (table.getSelectedRowCount() == 0) ? strings[4] : strings[1]);

        extractChooser.setEncodingGroupEnabled(table.getSelectedRowCount() != 0);

        extractChooser.setOpen(true);
    }

    private String extractSelected(File destDir, boolean selectedOnly) {
        ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries();
        List<ZipEntry> selected = new ArrayList<>();

        for (int i = 0; i < entries.length; i++) {
            if ((!selectedOnly) || table.isRowSelected(i)) {
                selected.add(entries[i]);
            }
        }

        return ZipExtractor.extract(zipFile, destDir, selected, true, this, false);
    }

    private void loadChosenZip() {
        File file = openChooser.getSelectedFile();

        if (file == null) {
            return;
        }

        file = CanonicalPaths.resolveAppFile(file);

        Charset charset = null;
        String charsetSpecifier = ComponentUtil.getSelectedText(charsetCombo);

        if (!charsetSpecifier.equals(strings[14])) {
            try {
                charset = Charset.forName(charsetSpecifier);
            } catch (IllegalCharsetNameException ex) {
                MessageDialog.showError(openChooser, strings[9] + charsetSpecifier + strings[19]);
            } catch (UnsupportedCharsetException ex) {
                MessageDialog.showError(openChooser, strings[42] + charsetSpecifier + strings[0]);
                return;
            }
        }

        if (loadZip(file, charset, openChooser)) {
            openChooser.setOpen(false);
        }
    }

    void setStatus(String text) {
        if (text.length() > 0) {
            statusTime = System.currentTimeMillis();
        } else {
            statusTime = 0L;
        }
        statusLabel.setText(" " + text);
    }

    private void showOpenChooser() {
        if (openChooser == null) {
            openChooser = new CharsetFileChooser(DialogType.OPEN, this, null, null, null, EnumSet.of(ChooserOption.NO_LANGUAGE_FILTERS), EnumSet.noneOf(ChooserFlag.class));

            openChooser.addChoosableFileFilter(zipFilter);
            openChooser.addChoosableFileFilter(allFilesFilter);
            openChooser.setFileFilter(zipFilter);

            FormPanel gridBagBuilder = openChooser.getAccessoryBuilder();

            addCharsetSelector(gridBagBuilder);

            openChooser.finishSetup();

            openChooser.setCurrentDirectory(DefaultDirectory.getCurrentFile());

            openChooser.addActionListener(e -> {
                if (e.getActionCommand().equals(strings[6])) {
                    loadChosenZip();
                }
            });
        }
        openChooser.setOpen(true);
    }

    private void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;

        ((ZipEntryTableModel) table.getModel()).applySort();
        ((ZipEntryTableModel) table.getModel()).fireTableDataChanged();
    }

    private boolean setArchive(File file, ZipFile zipFile, Component messageComponent, Charset charset) {
        if (this.zipFile != null) {
            FileUtils.closeQuietly(this.zipFile);
        }
        if (tempFile != null) {
            FileUtils.clearDirectory(tempFile, strings[10]);
            FileUtils.deleteFile(tempFile, strings[12]);
            tempFile = null;
        }
        this.currentFile = file;
        this.zipFile = zipFile;
        extractMenuItem.setEnabled((this.zipFile != null));
        extractButton.setEnabled((this.zipFile != null));
        if (!((ZipEntryTableModel) table.getModel()).loadEntries(this.zipFile, messageComponent, charset)) {
            this.currentFile = null;
            this.zipFile = null;
            extractMenuItem.setEnabled(false);
            extractButton.setEnabled(false);
            return false;
        }
        return true;
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
