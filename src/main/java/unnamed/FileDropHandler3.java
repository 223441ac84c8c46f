/*
 * Handles file actions for one ExecutionContext and forwards most of them to the ActionRouter
 * singleton. confirmAndOpenFiles first asks the user through MessageDialog. It then passes each
 * file to the context and sends a single set of change notifications after the loop. Every other
 * method forwards its arguments to one context or router call. All message texts come from a
 * static table that is filled once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class FileDropHandler3 implements FileActionListener2 {
    /**
     * Every handler method acts on this context; it is set once by the constructor.
     */
    final ExecutionContext executionContext;

    FileDropHandler3(ExecutionContext ec) {

        this.executionContext = ec;
    }

    @Override
    public void confirmAndOpenFiles(Collection<File> paramCollection, Component paramComponent) {

        // An empty collection returns before any dialog, so nothing is asked or notified.
        if (paramCollection.size() == 0) return;
        
        String str;
        
        // For one file the question shows its absolute path, read through the iterator because
        // Collection has no index access. Otherwise it shows the count, e.g. three files give
        // strings[0] + "3" + strings[2] + the context display name.
        if (paramCollection.size() == 1) {
            Iterator<File> localIterator = paramCollection.iterator();
            str = "" + strings[3] + ((File)localIterator.next()).getAbsolutePath() + strings[4] + executionContext.getDisplayName() + "";
        }
        else {
            str = "" + strings[0] + paramCollection.size() + strings[2] + executionContext.getDisplayName() + "";
        }
        
        // Only choice 0 goes on; any other choice returns with no file processed and no
        // notification sent.
        if (MessageDialog.showQuestion(paramComponent, str, strings[1], strings[5], strings[6]).getChoice() != 0) {
            return;
        }
        for (File localFile : paramCollection) {
            executionContext.processFile(localFile, false);
        }
        // These calls run once for the whole collection after every file is processed, not once
        // per file.
        this.executionContext.filesChanged(paramCollection, null);
        this.executionContext.refresh();
        ActionRouter.getInstance().projectChanged(this.executionContext, true, false);
        ActionRouter.getInstance().updateActions();
    }
    
    @Override
    public void openFiles(List<File> paramList) {

        // New files are added at the view's current selection target.
        this.executionContext.addFiles(paramList, true, null, this.executionContext.view.getSelectionTarget());
        
        ActionRouter.getInstance().updateActions();
    }
    
    @Override
    public void reopenFiles(List<File> paramList) {

        ActionRouter.getInstance().openFileList(paramList, true, -1);
    }
    
    @Override
    public void openFileAt(String paramString, int paramInt) {

        ActionRouter.getInstance().goToLine(paramString, paramInt);
    }
    
    @Override
    public void setBookmarks(String paramString, List<Integer> paramList, boolean paramBoolean) {

        ActionRouter.getInstance().markLines(paramString, paramList, paramBoolean);
    }
    
    @Override
    public void toggleBookmarks(String paramString, List<Integer> paramList) {

        ActionRouter.getInstance().toggleLines(paramString, paramList);
    }
    
    @Override
    public void setInteractive(boolean paramBoolean) {

        // Passes the flag as the fourth argument, with the first three fixed at false, true, true.
        this.executionContext.update(false, true, true, paramBoolean);
    }

    /**
     * Seven entries; confirmAndOpenFiles reads all seven indices, 0 to 6.
     */
    private static final String[] strings;

    // XOR-decodes one entry of the string table
    private static String decode(int i1, char[] c) {
        int i2 = c.length;

        // Each char is XORed in place with i1 ^ a key picked by position mod 7. For example,
        // position 8 gives 8 % 7 = 1, key 89, so the char becomes c ^ (i1 ^ 89). The array passed
        // in is changed.
        for (int i3 = 0; i2 > i3; i3++) {
            int i4;
            switch (i3 % 7) {
                case 0 : i4 = 18;
                    break;
                case 1 : i4 = 89;
                    break;
                case 2 : i4 = 35;
                    break;
                case 3 : i4 = 26;
                    break;
                case 4 : i4 = 49;
                    break;
                case 5 : i4 = 30;
                    break;
                default : i4 = 75;
            }
            c[i3] = (char)(c[i3] ^ (i1 ^ i4));
        }
        return new String(c).intern();
    }

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();

        // Only a one-char string gets this extra XOR before decode; longer strings pass through
        // unchanged.
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x4B);
        }
        return c;
    }

    static {
        String[] arrayOfStrings = new String[7];
        // Prefilling with "" makes any slot the loop does not reach hold an empty string rather
        // than null.
        java.util.Arrays.fill(arrayOfStrings, "");
        int i = 0;

        String str1 = "";
        String str2 = str1;
        int i1 = str2.length();

        char c1 = '\r';

        int i3 = -1;

        // Reads length-prefixed segments. c1 holds the length of the current segment, and the char
        // just after a segment gives the next length. With c1 = 13, i3 becomes 0, and substring(0,
        // 13) is decoded. i3 then moves to 13, the char there is the next length, and the next
        // segment starts at 14.
        outer:
        while (i1 > 0) {
            int i2 = 114;

            i3++;
            String str3 = str2.substring(i3, i3 + c1);
            int i4 = -1;

            while (true) {
                switch (i4) {
                    case 0 :
                        arrayOfStrings[(i++)] = decode(i2, toXorChars(str3));
                        
                        if ((i3 += c1) >= i1)
                            break outer;
                        c1 = str2.charAt(i3);
                        break;
                    default :
                        arrayOfStrings[(i++)] = decode(i2, toXorChars(str3));
                        
                        // When the first source runs out, the loop switches to a second source
                        // with a first length of 9. i2 then becomes 121 and i4 becomes 0, so later
                        // segments take case 0, which leaves the outer loop once that source is
                        // used up.
                        if ((i3 += c1) < i1) {
                            c1 = str2.charAt(i3);
                            continue outer;
                        }

                        str1 = "";
                        str2 = str1;
                        i1 = str2.length();

                        c1 = '\t';

                        i3 = -1;
                }

                i2 = 121;

                i3++;
                str3 = str2.substring(i3, i3 + c1);
                i4 = 0;
            }
        }
        strings = arrayOfStrings;
    }
}
