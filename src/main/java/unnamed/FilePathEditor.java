package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathEditor extends JPanel implements EditableValue, ActionListener {
    final BasePanel outerPanel;
    private JTextField pathField;
    private JButton browseButton;
    private boolean directoryMode;
    private String title;
    private BaseFileChooser chooser;

    FilePathEditor(BasePanel panel, String preferredURL, boolean directoryMode,
            String title) {
        super(new BorderLayout(), false);
        outerPanel = panel;
        this.directoryMode = directoryMode;
        this.title = title;
        pathField = new AccessibleTextField(preferredURL);
        browseButton = new JButton(strings[6]);
        add(pathField, strings[0]);
        add(browseButton, strings[2]);
        browseButton.addActionListener(this);
		}

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(strings[3])) {
            if (chooser == null) {
                chooser = new BaseFileChooser(DialogType.CHOOSE, outerPanel, title,
                        EnumSet.noneOf(ChooserFlag.class));
                chooser.finishSetup();
                if (directoryMode) {
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    }
                chooser.setCurrentDirectory(DefaultDirectory.getCurrentFile());
                chooser.addActionListener(this);
                }
            chooser.setOpen(true);
        } else if (command.equals(strings[1])) {
            File file = chooser.getSelectedFile();
            if (file == null) {
                return;
                }

            String sourceDir = null;
            ExecutionContext context =
                    ExecutionContext.find(outerPanel.appState);
            if (context != null) {
                File sourceFile = context.getSourceFile();
                if (sourceFile != null) {
                    File parent = sourceFile.getParentFile();
                    if (parent != null) {
                        sourceDir = parent.getAbsolutePath();
                        }
                    }
                }
            String url = file.getAbsolutePath();
            if (sourceDir != null && url.startsWith(sourceDir)) {
                url = strings[4] +
                        url.substring(sourceDir.length());
                url = StringEscapes.replace(url, File.separatorChar, strings[5]);
                }
            pathField.setText(url);
            chooser.setOpen(false);
            }
        }

    @Override
    public Object getValue2() {
        return pathField.getText();
        }

    @Override
    public void setEditable(boolean editable) {
        pathField.setEditable(editable);
        browseButton.setEnabled(editable);
        if (!editable && chooser != null) {
            chooser.setOpen(false);
            }
        }

    @Override
    public void setValue2(Object value) {
        pathField.setText((String) value);
        }

    private static final String strings[];
    static {
        // Each segment's length is read from the character following the previous one.
        String[] a = new String[7];
        java.util.Arrays.fill(a, "");
        String b = "";
        int length = "".length();
        char k = '\u0006';
        int key = 50;
        for (int i = 0, j = -1; length > 0;) {
            j++;
            a[i++] = decodeString(key, xorChars(b.substring(j, j + k)));
            if ((j += k) < length) {
                k = b.charAt(j);
                continue;
                }
            if (key == 75) {
                break;
                }
            // The remaining entries come from a second table with another key.
            b = "";
            length = "".length();
            k = '\u0002';
            key = 75;
            j = -1;
            }
        strings = a;
		}
	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1)
			a[0] ^= 26;
		return a;
		}
    private static String decodeString(int i, char[] a) {
    	for (int m = 0, p = a.length; m < p;) {
    		final char c = a[m];
    		switch (m++ % 7) {
				case 0: a[m-1] = (char) (c ^ (i ^ 120)); break;
				case 1: a[m-1] = (char) (c ^ (i ^ 25)); break;
				case 2: a[m-1] = (char) (c ^ (i ^ 73)); break;
				case 3: a[m-1] = (char) (c ^ (i ^ 62)); break;
				case 4: a[m-1] = (char) (c ^ (i ^ 92)); break;
				case 5: a[m-1] = (char) (c ^ (i ^ 81)); break;
				default: a[m-1] = (char) (c ^ (i ^ 26)); break;
				}
    		}
    	return new String(a).intern();
    	}
	}
