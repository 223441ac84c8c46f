/*
 * Runs after a process ends and either saves its result or launches a second process that saves
 * afterwards. The source file must first be newer than the stamp in the shared SaveContext. If the
 * strings[6] file is absent under baseDir, the same event goes straight to a FileSaveTask.
 * Otherwise a command line is built and launched with a fresh FileSaveTask as its completion
 * listener. The stamp is updated so the next check compares against this moment.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

import solsavo.tool.PostExecData;

class ProcessLaunchTask implements PostExecListener {

    @Override
    public void onPostExec(PostExecData postExecData) {
        
        if (postExecData.wasAborted()) return;

        // This is the same staleness check as FileSaveTask, with a different message.
        if (context.sourceFile.lastModified() <= context.lastModified) {
            MessageDialog.showError(context.dialog, strings[3]);
            return;
        }

        // Storing the current time means any later check against this context passes only if the
        // source file changes again.
        context.lastModified = context.sourceFile.lastModified();
        
        if (!new File(context.baseDir, strings[6]).exists()) {
            new FileSaveTask(context).onPostExec(postExecData);
            return;
        }
        
        // Six slots: four strings, the source file path and an empty last entry. The loop puts
        // strings[4] before every slot except the first, so five separators appear, the last one
        // followed by the empty entry.
        String[] arrayOfString = new String[6];
        byte b = 0;
        // i = b++ leaves i = 0 and b = 1, so the later b++ writes fill slots 1 to 4 and b is 5 for
        // the final slot.
        int i = b++; 
        arrayOfString[i] = strings[0];
        arrayOfString[(b++)]  = strings[1];
        arrayOfString[(b++)] = context.sourceFile.getAbsolutePath();
        arrayOfString[(b++)] = strings[8];
        arrayOfString[(b++)] = strings[2];
        arrayOfString[b] = "";
        
        StringBuilder localStringBuilder = new StringBuilder();
        for (i = 0; i < arrayOfString.length; i++) {
            localStringBuilder.append(i > 0 ? strings[4] : "")
                    .append(arrayOfString[i])
                    .append("");
        }

        String str4 = "";
        
        // Set again just before launching. The FileSaveTask passed below therefore proceeds only
        // if the launched process changes the source file.
        context.lastModified = context.sourceFile.lastModified();

        // The launch receives the joined command, strings[7] and strings[5], the context's extra
        // args, working dir, dialog, base dir path and encoding, a new FileSaveTask on the same
        // context, the default charset and this task's execution context.
        ProcessLauncher.getLauncher().launch(localStringBuilder.toString(), strings[7], strings[5],
                null, context.extraArgs, context.workingDir, "",
                "", "", "", context.dialog, context.baseDir.getAbsolutePath(), "", "",
                "", "", "", str4, "", "", context.encodingName, 
                0, new FileSaveTask(context), null, 10, null, null,
                Charset.defaultCharset(), this.executionContext, null, false);
    }
    
    private SaveContext context;
    final ExecutionContext executionContext;

    ProcessLaunchTask(ExecutionContext executionContext, SaveContext context) {
        this.executionContext = executionContext;
        this.context = context;
    }

    private static final String[] strings;

    // XOR-decodes one entry of the string table
    private static String decode(int i1, char[] c) {
        int i2 = c.length;

        for (int i3 = 0; i2 > i3; i3++) {
            int i;
            switch (i3 % 7) {
                case 0 : i = 29;
                    break;
                case 1 : i = 48;
                    break;
                case 2 : i = 92;
                    break;
                case 3 : i = 93;
                    break;
                case 4 : i = 104;
                    break;
                case 5 : i = 2;
                    break;
                default : i = 122;
            }
            c[i3] = (char)(c[i3] ^ (i1 ^ i));
        }
        return new String(c).intern();
    }

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x7A);
        }
        return c;
    }
    
    static {
        // Nine entries are read from two sources, with keys 79 and then 25, each starting with a
        // segment length of 3.
        String[] arrayOfStrings = new String[9];
        java.util.Arrays.fill(arrayOfStrings, "");
        int i = 0;

        String str1 = "";
        String str2 = str1;
        int i1 = str2.length();

        char c1 = '\003';

        int i3 = -1;

        outer:
        while (true) {
            int i2 = 79;

            i3++;
            // Math.min caps the end at the source length, so a final segment that runs too long is
            // cut short rather than throwing.
            String str3 = str2.substring(i3, Math.min(i3 + c1, i1));
            int i4 = -1;

            while (true) {
                switch (i4) {
                case 0:
                    arrayOfStrings[(i++)] = decode(i2, toXorChars(str3));
                    
                    if ((i3 += c1) >= i1)
                        break outer;
                    c1 = str2.charAt(i3);
                    break;
                default:
                    arrayOfStrings[(i++)] = decode(i2, toXorChars(str3));
                    
                    if ((i3 += c1) < i1) {
                        c1 = str2.charAt(i3);
                        continue outer;
                    }

                    str1 = "";
                    str2 = str1;
                    i1 = str2.length();

                    c1 = '\003';

                    i3 = -1;
                }

                i2 = 25;

                i3++;
                str3 = str2.substring(i3, Math.min(i3 + c1, i1));
                i4 = 0;
            }
        }
        strings = arrayOfStrings;
    }
}
