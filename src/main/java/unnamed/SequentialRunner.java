/*
 * Runs a list of files one after another as a post-execution listener. Each time a run finishes,
 * the next file is started with this same object as its listener, so the chain continues by
 * itself. The chain stops when the list is used up, a run is aborted, or a run fails while
 * stopOnError is set.
 */
package unnamed;

import java.io.File;
import java.util.List;

import solsavo.tool.PostExecData;

class SequentialRunner implements PostExecListener
{
    private List<File>       files;
    /**
     * Index of the next file to run. It starts at 0, so the first callback runs the first file.
     */
    private       int              next;
    private       boolean          stopOnError;
    final RecursiveSearchChooser chooser;

    
    private static final String commandLine = decode('C', toKeyChars(""));

    SequentialRunner(RecursiveSearchChooser chooser, boolean stopOnError, List files)
    {
        this.chooser = chooser;
        this.stopOnError = stopOnError;
        this.files = files;
    }

    @Override
    public void onPostExec(PostExecData data)
    {
        // A run counts as successful only with no errors and exit value 0. A failure continues the
        // chain only when stopOnError is false.
        if (next < files.size() &&
            !data.wasAborted() &&
            (!data.hasErrors() && data.getExitValue() == 0 || !stopOnError))
            EditorPane2.runFile(files.get(next++).getAbsolutePath(), commandLine, 10, chooser, this,
                                null, null, null, true);
        else
            files = null;
    }

    private static char[] toKeyChars(String s)
    {
        final char[] cs;

        cs = s.toCharArray();
        // A one-character array is XORed with 100 before decoding.
        if (cs.length == 1)
            cs[0] ^= 100;
        return cs;
    }

    // XORs each character with the seed and a key that depends on its position
    private static String decode(final int variant, final char[] keyChars)
    {
        int key;

        // The position key repeats every seven characters and is combined with the variant seed.
        for (int i = 0; i < keyChars.length; i++)
        {
            switch (i % 7)
            {
                case 0:  key = 76;  break;
                case 1:  key = 119; break;
                case 2:  key = 118; break;
                case 3:  key = 65;  break;
                case 4:  key = 91;  break;
                case 5:  key = 22;  break;
                default: key = 100; break;
            }
            keyChars[i] ^= variant ^ key;
        }
        return new String(keyChars).intern();
    }
}
