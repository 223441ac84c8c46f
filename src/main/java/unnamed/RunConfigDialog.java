package unnamed;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class RunConfigDialog extends SolsaVoDialog {

    private FileChooserPanel fileChooser;
    private JTextField argsField;
    private JCheckBox extraArgCheck;
    private JCheckBox flagCheck;
    private ExecutionContext owner;
    private FocusControl options;

    public RunConfigDialog(Window w, File file, ExecutionContext owner, FocusControl framer) {
        super(w);
        this.owner = owner;
        this.options = framer;

        file = FileUtils.canonical(file);
        FormPanel constraints = new FormPanel();

        constraints.addLabel(labels[13], 1563);
        fileChooser = new FileChooserPanel(labels[9], 1, true);
        constraints.add(fileChooser, 2102);
        fileChooser.setFile(file);

        JButton b = new JButton(labels[7]);
        b.setToolTipText(labels[2]);
        constraints.add(b, 9);
        b.addActionListener(event -> resetFileName());

        extraArgCheck = new JCheckBox(labels[3], true);
        constraints.add(extraArgCheck, 32785);
        flagCheck = new JCheckBox(labels[12], false);
        constraints.add(flagCheck, 32785);

        String argsLabel = labels[6];
        constraints.addLabel(argsLabel, 1563);
        argsField = new AccessibleTextField(argsLabel);
        constraints.add(argsField, 2103);
        constraints.addSpacer(97);
        getContentPane().add(constraints);
        constraints.addButtonGroup(labels[5], labels[8], 515, event -> {
            String command = event.getActionCommand();
            if (command.equals(labels[16])) {
                setVisible(false);
            } else if (command.equals(labels[11])) {
                runTarget();
                this.owner.reload();
            }
        });
        constraints.resetConstraints();
        pack();
    }

    public String buildArguments() {
        String[] options = new String[4];

        options[0] = "" + GmlListUtil.quote(fileChooser.getFilePath());
        options[1] = "" + GmlListUtil.quote(argsField.getText());
        options[2] = "" + (extraArgCheck.isSelected() ? "" : "");
        options[3] = "" + (flagCheck.isSelected() ? "" : "");

        return GmlListUtil.joinArgs(options);
    }

    public File getFile() {
        return fileChooser.getFileWrapper();
    }

    public void loadSettings(String argstring) {
        resetFileName();
        argsField.setText("");
        if (argstring == null) {
            return;
        }

        for (String arg : GmlListUtil.splitArgs(argstring, 0, argstring.length())) {
            if (arg.length() < 2) {
                continue;
            }

            char code = arg.charAt(0);
            String value = arg.substring(1);
            switch (code) {
            case 'a':
            case 'b':
                value = GmlListUtil.unquote(value, 0, value.length());
                if (code == 'a') {
                    fileChooser.setPath(value);
                    if (!fileChooser.getFileWrapper().exists()) {
                        resetFileName();
                    }
                } else {
                    argsField.setText(value);
                }
                break;
            case 'c':
                extraArgCheck.setSelected(value.charAt(0) != '0');
                break;
            case 'd':
                flagCheck.setSelected(value.charAt(0) != '0');
                break;
            }
        }

        String fileName = fileChooser.getText();
        if (fileName == null || fileName.trim().length() == 0) {
            resetFileName();
        }
    }

    public void setFile(File file) {
        fileChooser.setFile(FileUtils.canonical(file));
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (!isVisible()) {
                pack();
            }
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    private void runTarget() {
        String args = argsField.getText();
        if (extraArgCheck.isSelected()) {
            args += labels[1];
        }

        if (fileChooser.getCurrentFile() == null) {
            String path = fileChooser.getText();
            if (path == null || path.trim().equals("")) {
                MessageDialog.showError(this, labels[10]);
                return;
            }
            File file = new File(path);
            if (!file.isAbsolute()) {
                MessageDialog.showError(this, labels[14]);
                return;
            }
            owner.execute(file, args, this, options, flagCheck.isSelected());
        } else {
            String path = fileChooser.getText();
            if (path == null || path.trim().equals("")) {
                MessageDialog.showError(this, labels[4]);
                return;
            }
            owner.execute(fileChooser.getFileWrapper(), args, this, options, flagCheck.isSelected());
        }
    }

    private void resetFileName() {
        File file = owner.getConfiguredDir(96);
        if (file != null) {
            fileChooser.setPathFromName(file.getAbsolutePath());
        } else {
            String name = owner.getFile().getName();
            String suffix = ExecutionContext.getDefaultSuffix();
            if (name.endsWith(suffix)) {
                name = name.substring(0, name.length() - suffix.length()) + labels[0];
            } else {
                name += labels[15];
            }
            fileChooser.setText("" + File.separatorChar + name);
        }
    }

    // --[labels]-------------------------------------------->

    private final static String[] labels;

    static {
        String[] stringTemp = new String[17];
        java.util.Arrays.fill(stringTemp, "");
        int stringCount = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 79;
            position++;
            String segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
            int pass = -1;
            while (true) {
                String string = decodeString(key, decodeChars(segment));
                switch (pass) {
                case 0:
                    stringTemp[stringCount++] = string;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                        break;
                    }
                    labels = stringTemp;
                    break outer;
                default:
                    stringTemp[stringCount++] = string;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                        continue outer;
                    }
                    // switch to the second packed table
                    packed = "";
                    packedLength = "".length();
                    segmentLength = '\u0004';
                    position = -1;
                    break;
                }
                key = 12;
                position++;
                segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
                pass = 0;
            }
        }
    }

    // --<[labels]--------------------------------------------

    private static char[] decodeChars(String packed) {
        char[] chars = packed.toCharArray();
        int key = 26;
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ key);
        }
        return chars;
    }

    private static String decodeString(int key, char[] ca) {
        int cryptKey;
        for (int ix = 0, cryptLen = ca.length; ix < cryptLen; ix++) {
            switch (ix % 7) {
            case 0:
                cryptKey = 34;
                break;
            case 1:
                cryptKey = 112;
                break;
            case 2:
                cryptKey = 27;
                break;
            case 3:
                cryptKey = 48;
                break;
            case 4:
                cryptKey = 18;
                break;
            case 5:
                cryptKey = 94;
                break;
            default:
                cryptKey = 26;
            }
            ca[ix] = (char) (ca[ix] ^ (key ^ cryptKey));
        }
        return new String(ca).intern();
    }

}
