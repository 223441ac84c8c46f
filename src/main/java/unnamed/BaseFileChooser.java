/*
 * Extends FileChooser to take icons from FileNodeFactory, to append labels[1] to the displayed
 * name of hidden files, to fall back through several sources when asked for the active filter, and
 * to build FileTypeFilter names from their extensions. The labels table is filled once by the
 * static initializer, before any instance reads it in getName. A rescan clears the FileDialogs
 * cache and the Swing directory model's cache before the superclass rescans.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicDirectoryModel;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * File chooser with custom icons, names and filter handling.
 */
@SuppressWarnings("serial")
public class BaseFileChooser extends FileChooser {
    /**
     * Forwards every argument unchanged except the second superclass parameter, which is always
     * passed as null.
     */
    public BaseFileChooser(final Component parent, final String title, final EnumSet<ChooserFlag> flags, final String mode, final String approveText, final char separator, final String language, final String dialogName, final boolean cpp) {
        super(parent, null, title, flags, mode, approveText, separator, language, dialogName, cpp);
    }

    public BaseFileChooser(final DialogType type, final Component parent, final String language) {
        super(type, parent, language);
    }

    public BaseFileChooser(final DialogType type, final Component parent, final String language, final EnumSet<ChooserFlag> flags) {
        super(type, parent, language, flags, null);
    }

    public BaseFileChooser(final DialogType type, final Component parent, final String language, final EnumSet<ChooserFlag> flags, final String extension) {
        super(type, parent, language, flags, extension);
    }

    /**
     * Get a custom icon for a given file.
     *
     * @param file
     *            the file to get an icon for
     * @return the icon to represent this file (return null for no icon)
     */
    @Override
    public Icon getIcon(final File file) {
        if (file == null) {
            return null;
        }

        // The icon is a node built by FileNodeFactory from the file and this chooser's current
        // node flags.
        return FileNodeFactory.nodeFor(file, getNodeFlags());
    }

    @Override
    public String getName(final File file) {
        final String name = super.getName(file);

        // Only hidden files, as ExecutionContext judges them, get the suffix.
        if (!ExecutionContext.isHidden(file)) {
            return name;
        }

        // The suffix is left off for the selected file when a particular caller asks.
        if (file == getSelectedFile()) {
            final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            if (stack.length > 1) {
                // extra is the stack index used in the bounds check below: 2 by default, or 1 when
                // the top frame's method name is not labels[0].
                int extra = 2;

                if (stack[0] != null && !stack[0].getMethodName().equals(labels[0])) {
                    extra--;
                }

                // When the frame at index 2 has the method name labels[2], the name is returned
                // without the suffix.
                if (stack.length > extra && stack[extra] != null && stack[2].getMethodName().equals(labels[2])) {
                    return name;
                }
            }
        }

        return name + labels[1];
    }

    public FileFilter getActiveFilter() {
        final FileFilter filter = getFileFilter();
        if (filter != null) {
            return filter;
        }

        // Used when no filter is selected; FileTypeFilter.of(-1) is the last resort if there is no
        // accept-all filter either.
        final FileFilter allFilter = getAcceptAllFileFilter();
        if (allFilter != null) {
            return allFilter;
        }

        return FileTypeFilter.of(-1);
    }

    @Override
    public void rescanCurrentDirectory() {
        // The shared cache is cleared first, so the model's cache and the superclass rescan that
        // follow do not reuse stale entries.
        FileDialogs.invalidateCache();

        final FileChooserUI ui = getUI();
        if (ui instanceof BasicFileChooserUI) {
            final BasicFileChooserUI basicUi = (BasicFileChooserUI) ui;
            final BasicDirectoryModel model = basicUi.getModel();

            model.validateFileCache();
        }

        super.rescanCurrentDirectory();
    }

    @Override
    protected List<String> getFilterNames(final FileFilter filter) {
        if (!(filter instanceof FileTypeFilter)) {
            return super.getFilterNames(filter);
        }

        final List<String> names = new ArrayList<String>();

        // One name per extension, kept in order; a filter with no extensions yields an empty list.
        for (final String extension : ((FileTypeFilter) filter).getExtensions()) {
            names.add("" + extension);
        }

        // The first entry is repeated at the end.
        if (names.size() > 0) {
            names.add(names.get(0));
        }

        return names;
    }

    private static String[] labels;

    // Decodes the string table.
    static {
        final String[] decoded = new String[3];
        // Every slot starts non-null, so labels never holds null, even when fewer than three
        // chunks are decoded.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '\r';
        int index = -1;
        // Each pass decodes chunkLength characters; the character after the chunk gives the next
        // chunk's length, and the loop stops once index reaches length.
        while (length > 0) {
            index++;
            final String value = xorDecode(21, toChars(encoded.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        labels = decoded;
    }

    private static char[] toChars(final String value) {
        final char[] characters = value.toCharArray();
        if (characters.length == 1) {
            // A chunk of one character gets an extra XOR with 4 before the main decoding.
            characters[0] ^= 4;
        }
        return characters;
    }

    private static String xorDecode(final int key, final char[] characters) {
        for (int counter = 0, length = characters.length; counter < length; counter++) {
            char current = characters[counter];

            int n;
            // The value XORed with key cycles through seven constants by position, so positions 0
            // and 7 use the same value.
            final int m = counter % 7;
            switch (m) {
            case 0:
                n = 51;
                break;
            case 1:
                n = 2;
                break;
            case 2:
                n = 54;
                break;
            case 3:
                n = 121;
                break;
            case 4:
                n = 110;
                break;
            case 5:
                n = 105;
                break;
            default:
                n = 4;
                break;
            }

            characters[counter] = (char) (current ^ (key ^ n));
        }
        // The result is interned, so equal decoded strings share a single instance.
        return new String(characters).intern();
    }

    private boolean modified;

    /** The format chosen to save in: the active file filter. */
    public FileFilter getSelectedFormat() {
        return getActiveFilter();
    }

    /** Whether what the chooser saves has changed since it was last written. */
    public void setModified(final boolean modified) {
        this.modified = modified;
    }
}
