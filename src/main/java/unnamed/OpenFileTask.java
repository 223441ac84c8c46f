/*
 * Opens a run's output as a listener that runs after execution. The file checked is primary when a
 * FileSet is given, and otherwise the single file. It must exist and be modified after startTime.
 * If it is, the dialog is hidden and OutputViewer opens either the backup file or the single file.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;

import solsavo.tool.PostExecData;

public class OpenFileTask implements PostExecListener {

    private File file;
    private String message;
    private String title;
    private Component parent;
    private JDialog dialog;
    private long startTime;
    private FileSet files;

    public OpenFileTask(File f, String t, String m, long st, JDialog dlg, Component p, FileSet fs) {

        file = f;
        title = t;
        message = m;
        dialog = dlg;
        parent = p;
        startTime = st;
        files = fs;
    }
    
    @Override
    public void onPostExec(PostExecData postExecData) {

        File fileToOpen = file;
        
        if (files != null) {
            fileToOpen = files.primary;
        }
        
        // A missing or stale file shows an error only for a run that was not aborted; an aborted
        // run returns silently. In both cases the dialog stays visible.
        if (!fileToOpen.exists() || fileToOpen.lastModified() <= startTime) {

            if (!postExecData.wasAborted()) {
                MessageDialog.showError(parent, errorMessage);
            }

            return;
        }

        if (dialog != null) {
            dialog.setVisible(false);
        }

        // The backup is chosen only when a FileSet is present, allExist accepts primary, secondary
        // and tertiary, and the backup exists. Every other case, including files == null, opens
        // the single file.
        if (files != null && ExecutionContext.allExist(files.primary, files.secondary, files.tertiary)
                && files.backup.exists()) {

            OutputViewer.open(files.backup, title, message, parent);
        } else {
            OutputViewer.open(file, title, message, parent);
        }
    }

    /**
     * Decoded once at class load with key 92.
     */
    private static final String errorMessage;

    // XOR-decodes an obfuscated string
    private static String decode(int i1, char[] c) {

        int i2 = c.length;
        // Each char is XORed in place with i1 ^ a key picked by position mod 7, e.g. position 3
        // uses key 107.
        for (int i3 = 0; i2 > i3; i3++) {
            int i;
            switch (i3 % 7) {
                case 0: i = 41;
                    break;
                case 1: i = 46;
                    break;
                case 2: i = 29;
                    break;
                case 3: i = 107;
                    break;
                case 4: i = 69;
                    break;
                case 5: i = 112;
                    break;
                default: i = 30;
            }
            c[i3] = (char)(c[i3] ^ (i1 ^ i));
        }
        return new String(c).intern();
    }
    
    private static char[] toXorChars(String str) {

        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x1E);
        }
        return c;
    }
    
    static {
        errorMessage = decode(92, toXorChars(""));
    }
}
