/*
 * Saves a run's result text as a listener that runs after execution. Unless the run was aborted,
 * the source file must be newer than the recorded time. The result, sized by the source file
 * length, is then read from the dialog and written as UTF-8 to a file in outputDir. The dialog is
 * hidden only when every step succeeds, and each error is shown on that dialog.
 */
package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;

import solsavo.tool.PostExecData;

class FileSaveTask implements PostExecListener {

    @Override
    public void onPostExec(PostExecData postExecData) {
        
        if (postExecData.wasAborted()) return;

        // A source file that is not newer than the stored stamp counts as a failure, and the error
        // is shown with the dialog kept open.
        if (context.sourceFile.lastModified() <= context.lastModified) {
            MessageDialog.showError(context.dialog, strings[0]);
            return;
        }

        long fileSize = context.sourceFile.length();
        String content = context.dialog.readResult(fileSize);
        
        // A null result stops silently and leaves the dialog visible.
        if (content == null) return;
        
        // The file name is fileNamePrefix + strings[1]; writeText returns an error text, or null
        // on success.
        String error = FileUtils.writeText(new File(context.outputDir, context.fileNamePrefix + strings[1]), StandardCharsets.UTF_8, false, content);
       
        if (error != null) {
            MessageDialog.showError(context.dialog, strings[2] + error);
            return;
        }
        // Only reached after a successful write.
        context.dialog.setVisible(false);
    }

    private SaveContext context;
    
    FileSaveTask(SaveContext saveContext) {
        this.context = saveContext;
    }

    private static final String[] strings;

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x2D);
        }
        return c;
    }

    // XOR-decodes one entry of the string table
    private static String decode(int i1, char[] c) {
        int i2 = c.length;
        char[] arrayOfChar = c;
        int i = i1;
        for (int i3 = 0; i2 > i3; i3++) {
            int i4;
            switch (i3 % 7) {
                case 0 : i4 = 116;
                    break;
                case 1 : i4 = 12;
                    break;
                case 2 : i4 = 26;
                    break;
                case 3 : i4 = 70;
                    break;
                case 4 : i4 = 49;
                    break;
                case 5 : i4 = 94;
                    break;
                default : i4 = 45;
            }
            arrayOfChar[i3] = (char)(arrayOfChar[i3] ^ (i ^ i4));
        }
        return new String(arrayOfChar).intern();
    }

    static {
        // Three entries, decoded from a single source with key 57 and a first segment length of
        // 150.
        String[] arrayOfStrings = new String[3];
        java.util.Arrays.fill(arrayOfStrings, "");
        int i = 0;

        String str1 = "";
        int i1 = str1.length();

        char c1 = '\u0096';

        int i3 = -1;

        while (i1 > 0) {
            i3++;
            String str2 = str1.substring(i3, i3 + c1);
            arrayOfStrings[(i++)] = decode(57, toXorChars(str2));
            if ((i3 += c1) >= i1)
                break;
            c1 = str1.charAt(i3);
        }
        strings = arrayOfStrings;
    }
}
