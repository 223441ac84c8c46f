/*
 * Builds a SEARCH dialog where the user picks files and folders. On approval, it gathers the
 * matching files under the picked roots and passes them to a sequential runner after a
 * confirmation prompt. The constructor adds two checkboxes whose states are read inside the action
 * listener, and the listener wraps collection and the run between pushWait and popWait. Labels,
 * the approve command and the file-name suffix come from a string table filled by the static
 * initializer.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

public class RecursiveSearchChooser extends CharsetFileChooser {
    public RecursiveSearchChooser(Component owner) {
        // Passing null encoding commands skips the radio group. With no options, the base class
        // adds file-type filters but no charset or language controls.
        super(DialogType.SEARCH, owner, null, null, null,
                EnumSet.noneOf(ChooserOption.class), EnumSet.noneOf(ChooserFlag.class));
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        setStartDirectory(recursiveStrings[1]);
        setMultiSelectionEnabled(true);
        FormPanel builder = getLayoutBuilder();
        JCheckBox includeFiles = new JCheckBox(recursiveStrings[2], true);
        builder.add(includeFiles, 33817);
        JCheckBox recurseFolders = new JCheckBox(recursiveStrings[0], true);
        builder.add(recurseFolders, 33817);
        finishSetup();
        getDialog().setTitle(recursiveStrings[6]);
        setApproveButtonText(recursiveStrings[4]);
        setApproveButtonMnemonic('C');
        setApproveButtonToolTipText(recursiveStrings[7]);
        // Kind 3 is neither negative nor 8, so setFilterIndex selects FileTypeFilter.of(3) rather
        // than the accept-all filter.
        setFilterIndex(3);
        addActionListener(event -> {
            String command = event.getActionCommand();
            // Only the command equal to entry 5 of the table goes on to collect and run. Any other
            // command returns before the busy indicator is pushed.
            if (!command.equals(recursiveStrings[5])) {
                return;
            }
            BusyIndicator.pushWait();
            File[] roots = getSelectedFiles();
            ArrayList<File> files = new ArrayList<File>();
            // The first checkbox's state becomes the collector's recursion flag, while the second
            // checkbox's state is passed on to runSearch.
            collectFiles(files, roots, includeFiles.isSelected());
            boolean recursive = recurseFolders.isSelected();
            runSearch(files, recursive);
            BusyIndicator.popWait();
        });
    }

    private void runSearch(List<File> files, boolean recursive) {
        // If the confirmation returns false, nothing is started and the collected list is dropped.
        if (!ProcessLauncher.confirm(0, this,
                null, recursiveStrings[3], true)) {
            return;
        }
        new SequentialRunner(this, recursive, files).onPostExec(new ProcessLauncher.Result(false, false, 0));
    }

    private void collectFiles(List<File> output, File[] roots, boolean fileSearch) {
        // One set spans all roots. With recursion on, a folder reached from two selected roots is
        // scanned only once.
        HashSet<File> seenDirs = new HashSet<File>();
        for (File start : roots) {
            collectMatchingFiles(seenDirs, output, start, fileSearch);
        }
    }

    private void collectMatchingFiles(Set<File> seenDirs, List<File> output, File file, boolean allowRecursion) {
        // A non-directory is kept only when its name ends with entry 8, ignoring case. A file
        // picked directly as a root is tested the same way.
        if (!file.isDirectory()) {
            if (StringEscapes.endsWithIgnoreCase(file.getName(), recursiveStrings[8])) {
                output.add(file);
            }
            return;
        }
        // Folders are recorded only when recursing, since without recursion no subfolder is
        // entered and no cycle can form. A selected root folder is still listed when the flag is
        // false.
        if (allowRecursion) {
            if (seenDirs.contains(file)) {
                return;
            }
            seenDirs.add(file);
        }
        File[] children = file.listFiles();
        // File.listFiles returns null when the folder cannot be read or an I/O error occurs. Such
        // a folder adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Without recursion, subfolders are skipped, so only the direct files of each selected
            // folder are examined.
            if (child.isDirectory() && !allowRecursion) {
                continue;
            }
            collectMatchingFiles(seenDirs, output, child, allowRecursion);
        }
    }

    private static final String[] recursiveStrings;
    // Decodes the class's string table.
    static {
        // The table has nine slots, filled by the same two-pass chunk decoding as the other
        // choosers but with this class's own keys and chunk lengths.
        final String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        String s = "";
        int l = s.length();
        char chunkLength = '\u0013';
        int i2 = -1;
        label_2: while (true) {
            int xorKey = 47;
            ++i2;
            String s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
            int format = -1;
            while (true) {
                final String tmp = decodeRecursiveString(xorKey, toRecursiveXorChars(s2));
                switch (format) {
                case 0: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        break;
                    }
                    recursiveStrings = decoded;
                    break label_2;
                }
                default: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        continue label_2;
                    }
                    s = "";
                    l = s.length();
                    chunkLength = '\u0016';
                    i2 = -1;
                    break;
                }
                }
                xorKey = 20;
                ++i2;
                s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
                format = 0;
            }
        }
    }

    private static char[] toRecursiveXorChars(String s) {
        final char[] charArray = s.toCharArray();
        // Only single-character chunks get this extra fixed XOR.
        if (charArray.length == 1) {
            charArray[0] ^= 0x50;
        }
        return charArray;
    }

    private static String decodeRecursiveString(final int n, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int n2 = 0;
            switch (i % 7) {
                case 0: {
                    n2 = 125;
                    break;
                }
                case 1: {
                    n2 = 106;
                    break;
                }
                case 2: {
                    n2 = 88;
                    break;
                }
                case 3: {
                    n2 = 6;
                    break;
                }
                case 4: {
                    n2 = 123;
                    break;
                }
                case 5: {
                    n2 = 123;
                    break;
                }
                default: {
                    n2 = 80;
                    break;
                }
            }
            // Each character is XORed with the pass key combined with one of seven fixed values
            // chosen by index modulo 7. For example, index 7 uses slot 0, so with key 47 it is
            // XORed with 47 ^ 125 = 82.
            array[i] = (char) (array[i] ^ (n ^ n2));
        }
        return new String(array).intern();
    }
}
