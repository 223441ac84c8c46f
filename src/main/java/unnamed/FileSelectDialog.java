package unnamed;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class FileSelectDialog extends SolsaVoDialog {

    private DefaultListModel<ExecutionContext> listModel;
    private JList<ExecutionContext> fileList;
    private JCheckBox checkBox;
    private JButton openButton;

    private File file;
    private Charset charset;

    private ExecutionContext selectedDocument;
    private boolean confirmed;

    private ActionListener actionListener = event -> {
        String command = event.getActionCommand();
        if (command.equals(strings[9])) {
            dispose();
        } else if (command.equals(strings[3])) {
            ExecutionContext document = fileList.getSelectedValue();
            if (document != null) {
                selectedDocument = document;
                confirmed = checkBox.isSelected();
                dispose();
            }
        } else if (command.equals(strings[10])) {
            openFile();
        } else if (command.equals(strings[12])) {
            browseFile();
        }
    };

    public FileSelectDialog(Window parent, File file, Charset charset) {
        super(parent);
        setup(file, charset);
    }

    public ExecutionContext getSelectedDocument() {
        return selectedDocument;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private void browseFile() {
        File dir;
        String root = SourceFileUtils.getSourceRoot(file, charset);
        boolean flag = false;
        if (root != null) {
            if (root.endsWith(File.separator + strings[13])) {
                // drop the trailing separator and directory name
                root = root.substring(0, root.length() - 4);
                flag = true;
            }
            dir = new File(root);
        } else {
            dir = DefaultDirectory.getCurrentFile();
        }
        String name = file.getName();
        int lastPeriod = name.lastIndexOf('.');
        if (lastPeriod > 0) {
            name = name.substring(0, lastPeriod);
        }
        NewProjectDialog saveDialog = new NewProjectDialog(this, dir, false, flag, false, name);
        saveDialog.setModal(true);
        saveDialog.pack();
        saveDialog.setLocationRelativeTo(this);
        saveDialog.setVisible(true);
        saveDialog.dispose();
        reloadList();
        File selected = saveDialog.getCreatedFile();
        if (selected != null) {
            ExecutionContext document = ExecutionContext.forFile(selected);
            if (document != null) {
                fileList.setSelectedValue(document, true);
                selectedDocument = document;
                confirmed = checkBox.isSelected();
                dispose();
            }
        }
    }

    private void reloadList() {
        listModel.clear();
        for (ExecutionContext document : ExecutionContext.listAll()) {
            listModel.addElement(document);
        }
    }

    private void setup(File file, Charset charset) {
        this.file = file;
        this.charset = charset;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setTitle(strings[5]);

        FormPanel layoutHelper = new FormPanel();
        getContentPane().add(layoutHelper);
        layoutHelper.add(new LabelTextArea(strings[14] + this.file.getAbsolutePath() + strings[7]), 523);
        layoutHelper.addButtonGroup(strings[6],
            null, 523, actionListener);
        layoutHelper.addLabel(strings[11], 523);

        listModel = new DefaultListModel<>();
        fileList = new TooltipList<>(listModel,
            strings[0]);
        reloadList();
        fileList.setSelectionMode(0);
        fileList.addListSelectionListener(event -> {
            if (event.getValueIsAdjusting()) {
                return;
            }
            int n = fileList.getSelectedIndex();
            openButton.setEnabled(n >= 0 && ExecutionContext.listAll().size() != 0);
        });
        layoutHelper.add(new HalfWidthScrollPane(fileList), 31);

        checkBox = new JCheckBox(strings[8], true);
        layoutHelper.add(checkBox, 9);

        openButton = layoutHelper.addButtonGroup(strings[1], null, 523, actionListener).findButton(strings[2]);
        openButton.setEnabled(false);
    }

    private void openFile() {
        FileChooser2 fileChooser2 = new FileChooser2(DialogType.OPEN, this);
        fileChooser2.finishSetup();
        if (file != null) {
            fileChooser2.setCurrentDirectory(file);
        } else {
            fileChooser2.setCurrentDirectory(DefaultDirectory.getCurrentFile());
        }
        fileChooser2.addActionListener(event -> {
            if (event.getActionCommand().equals(strings[4])) {
                File file = fileChooser2.getSelectedFile();
                if (file == null) {
                    return;
                }
                file = FileUtils.canonicalize(file);
                if (ActionRouter.getInstance().openDocument(file, fileChooser2.getDialog(),
                    true, true, true,
                    true, false)) {
                    fileChooser2.setOpen(false);
                    reloadList();
                    ExecutionContext doc = ExecutionContext.forFile(file);
                    if (doc == null) {
                        return;
                    }
                    if (!doc.isInside(this.file)) {
                        fileList.setSelectedValue(doc, true);
                        selectedDocument = doc;
                        confirmed = checkBox.isSelected();
                    }
                    dispose();
                }
            }
        });
        fileChooser2.getDialog().setModal(true);
        fileChooser2.setOpen(true);
        fileChooser2.getDialog().dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Strings">
    private static final String[] strings;
    static {
        // The string table is decoded in two passes, each with its own key.
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0007';
        int position = -1;
        outer: while (true) {
            int key = 36;
            position++;
            String segment = encoded.substring(position, Math.min(position + segmentLength, encodedLength));
            int stage = -1;
            while (true) {
                String value = xorDecode(key, toXorChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        segmentLength = '\u0003';
                        position = -1;
                        break;
                }
                key = 19;
                position++;
                segment = encoded.substring(position, Math.min(position + segmentLength, encodedLength));
                stage = 0;
            }
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Deobfuscation Methods">
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 120);
        }
        return cArray;
    }

    private static String xorDecode(int n, char[] cArray) {
        int n2 = cArray.length;
        char[] cArray2 = cArray;
        int n3 = n;
        for (int i = 0; i < n2; i = (int)((char)(i + 1))) {
            switch (i % 7) {
                case 0: {
                    int n5 = 21;
                    cArray2[i] = (char)(cArray2[i] ^ n5 ^ n3);
                    break;
                }
                case 1: {
                    int n6 = 5;
                    cArray2[i] = (char)(cArray2[i] ^ n6 ^ n3);
                    break;
                }
                case 2: {
                    int n7 = 120;
                    cArray2[i] = (char)(cArray2[i] ^ n7 ^ n3);
                    break;
                }
                case 3: {
                    int n8 = 81;
                    cArray2[i] = (char)(cArray2[i] ^ n8 ^ n3);
                    break;
                }
                case 4: {
                    int n9 = 7;
                    cArray2[i] = (char)(cArray2[i] ^ n9 ^ n3);
                    break;
                }
                case 5: {
                    int n10 = 54;
                    cArray2[i] = (char)(cArray2[i] ^ n10 ^ n3);
                    break;
                }
                default: {
                    int n11 = 120;
                    cArray2[i] = (char)(cArray2[i] ^ n11 ^ n3);
                }
            }
        }
        return new String(cArray).intern();
    }
    // </editor-fold>
}
