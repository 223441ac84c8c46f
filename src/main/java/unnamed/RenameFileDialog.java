package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public final class RenameFileDialog extends SolsaVoDialog {
    private JTextField nameField;

    private ExecutionContext file;

    private static final String[] strings;
    static {
        // The string table is decoded in two passes, each with its own key.
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 62;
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
                        encodedLength = ""
                                .length();
                        segmentLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 49;
                position++;
                segment = encoded.substring(position, Math.min(position + segmentLength, encodedLength));
                stage = 0;
            }
        }
    }

    private RenameFileDialog(Window parent, ExecutionContext document) {
        super(parent, true);
        this.file = document;
        buildUi();
    }

    public static void show(Component relativeTo, ExecutionContext document) {
        Window parent = ComponentUtil.getWindowAncestor(relativeTo);
        RenameFileDialog dialog;
        if (parent instanceof JFrame) {
            dialog = new RenameFileDialog(parent, document);
        } else if (parent instanceof JDialog) {
            dialog = new RenameFileDialog(parent, document);
        } else {
            dialog = new RenameFileDialog(null, document);
        }
        dialog.setLocationRelativeTo(relativeTo);
        dialog.setVisible(true);
    }

    private void onAction(ActionEvent e) {
        if (e.getActionCommand().equals(strings[0])) {
            String name = nameField.getText();
            if (!name.matches(strings[3])) {
                MessageDialog.showError(this, strings[2]);
                return;
            }
            File oldFile = file.getFile();
            File parent = oldFile.getParentFile();
            if (parent == null) {
                MessageDialog.showError(this, strings[8]);
                return;
            }
            File newFile = new File(parent, name + ExecutionContext.getExtension());
            boolean success = file.renameTo(newFile, this);
            if (success) {
                if (!oldFile.equals(file.getFile())) {
                    if (!oldFile.delete()) {
                        MessageDialog.showNotice(this, strings[12] + oldFile.getAbsolutePath() + strings[4]);
                    }
                    else {
                        FileDeleter.fireFilesChanged(Collections.singletonList(file.getFile()), Collections.singletonList(oldFile));
                    }
                }
                dispose();
            }
        } else if (e.getActionCommand().equals(strings[9])) {
            dispose();
        }
    }

    private void buildUi() {
        setTitle(strings[10]);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        FormPanel helper = new FormPanel();
        getContentPane().add(helper);
        helper.addLabel(strings[7] + file.getName() + strings[6], 34305
            );
        nameField = new AccessibleTextField(strings[11]);
        helper.add(nameField, 3);
        helper.addButtonGroup(strings[5], strings[1], 515,
            event -> { onAction(event); }
        );
        helper.resetConstraints();
        pack();
    }

    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 37);
        }
        return cArray;
    }

    private static String xorDecode(int n, char[] cArray) {
        int n2 = cArray.length;
        char[] cArray2 = cArray;
        int n3 = n;
        for (int i = 0; i < n2; ++i) {
            switch (i % 7) {
                case 0: {
                    int n5 = 71;
                    cArray2[i] = (char)(cArray2[i] ^ n5 ^ n3);
                    break;
                }
                case 1: {
                    int n6 = 87;
                    cArray2[i] = (char)(cArray2[i] ^ n6 ^ n3);
                    break;
                }
                case 2: {
                    int n7 = 110;
                    cArray2[i] = (char)(cArray2[i] ^ n7 ^ n3);
                    break;
                }
                case 3: {
                    int n8 = 86;
                    cArray2[i] = (char)(cArray2[i] ^ n8 ^ n3);
                    break;
                }
                case 4: {
                    int n9 = 70;
                    cArray2[i] = (char)(cArray2[i] ^ n9 ^ n3);
                    break;
                }
                case 5: {
                    int n10 = 107;
                    cArray2[i] = (char)(cArray2[i] ^ n10 ^ n3);
                    break;
                }
                default: {
                    int n11 = 37;
                    cArray2[i] = (char)(cArray2[i] ^ n11 ^ n3);
                }
            }
        }
        return new String(cArray).intern();
    }
}
