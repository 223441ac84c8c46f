package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File filter based on a registered file type. Two special modes exist:
 * <ul>
 * <li>ALL_FILES -- every file is acceptable.
 * <li>SOURCE_FILES -- any file with a recognized type, or a file the
 * execution context treats as a source file.
 * </ul>
 */

public final class FileTypeFilter extends FileFilter {

    public static final int ALL_FILES = -1;
    public static final int SOURCE_FILES = -2;

    private static FileTypeFilter[] instances;
    private static FileTypeFilter[] extendedInstances;

    private int type;
    private boolean includeExtras;

    private FileTypeFilter(int inType, boolean inIncludeExtras) {
        type = inType;
        includeExtras = inIncludeExtras;
    }

    // --(API)-----------------------------------------------------------------
    public static FileTypeFilter of(int type) {
        if (instances == null)
            instances = new FileTypeFilter[TypeRegistry.getKindCount() + 2];
        if (instances[type + 2] == null)
            instances[type + 2] = new FileTypeFilter(type, false);
        return instances[type + 2];
    }

    /**
     * Like {@link #of(int)}, but a newly created filter also treats files
     * ending in labels[4] as type 3. Each is cached apart from the other.
     */
    public static FileTypeFilter ofExtended(int type) {
        if (extendedInstances == null)
            extendedInstances = new FileTypeFilter[TypeRegistry.getKindCount() + 2];
        if (extendedInstances[type + 2] == null)
            extendedInstances[type + 2] = new FileTypeFilter(type, true);
        return extendedInstances[type + 2];
    }

    /** Directories are always accepted. In SOURCE_FILES mode any recognized type is
     * accepted (type 8 only for source files), and an unrecognized file is accepted
     * if it is a source file or has a known suffix.
     */
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;

        if (this.type == FileTypeFilter.ALL_FILES)
            return true;

        List<Integer> types = FileDialogs.typesFor(FileUtils.getExtension(f), f.getName());

        if (includeExtras && f.getName().endsWith(labels[4]))
            types.add(Integer.valueOf(3));

        if (types.isEmpty()) {
            return type == SOURCE_FILES
                    && (ExecutionContext.isSourceFile(f) || FileSuffixes.hasKnownSuffix(f.getName()));
        }

        for (Integer t : types) {
            int value = t.intValue();
            if (type == SOURCE_FILES) {
                if (value == 8
                        && !ExecutionContext.isSourceFile(f))
                    continue;

                return true;
            } else if (value == type)
                return true;
        }

        return false;
    }

    public boolean equals(Object o) {
        if (!(o instanceof FileTypeFilter))
            return false;
        return type == ((FileTypeFilter) o).type;
    }

    public String getDescription() {
        if (type == FileTypeFilter.ALL_FILES)
            return labels[1];
        if (type == SOURCE_FILES)
            return labels[5];
        return TypeRegistry.getKey(type) + labels[2];
    }

    public String[] getExtensions() {
        if (type < 0)
            return new String[0];
        return TypeRegistry.getAliases(type);
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        if (type == FileTypeFilter.ALL_FILES)
            return labels[3];
        if (type == SOURCE_FILES)
            return labels[0];
        return TypeRegistry.getKey(type);
    }

    // --(BASICS)--------------------------------------------------------------

    public int hashCode() {
        return type;
    }

    public String toString() {
        return getDescription();
    }


    // --[labels]-------------------------------------------->

    private final static String[] labels;

    static {
        String[] stringTemp = new String[6];
        java.util.Arrays.fill(stringTemp, "");
        int stringCount = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\f';
        int position = -1;
        outer: while (true) {
            int key = 113;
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
                key = 79;
                position++;
                segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
                pass = 0;
            }
        }
    }

    // --<[labels]--------------------------------------------

    private static char[] decodeChars(String packed) {
        char[] chars = packed.toCharArray();
        int key = 66;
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
                cryptKey = 110;
                break;
            case 1:
                cryptKey = 5;
                break;
            case 2:
                cryptKey = 60;
                break;
            case 3:
                cryptKey = 64;
                break;
            case 4:
                cryptKey = 76;
                break;
            case 5:
                cryptKey = 63;
                break;
            default:
                cryptKey = 66;
            }
            ca[ix] = (char) (ca[ix] ^ (key ^ cryptKey));
        }
        return new String(ca).intern();
    }

}
