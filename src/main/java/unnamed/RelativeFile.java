package unnamed;

import java.io.File;

/**
 * a file that remembers how to make it's path relative to a given base.
 */
public class RelativeFile extends java.io.File {
    /**
     * if {@link #relative} is true the relative directory is stored in {@link #base},
     * else display paths just fall back to {@link #getAbsolutePath()}.
     */
    private boolean relative;

    /**
     * this is the encoded path. path separators and '%' characters of the relative part
     * are replaced with escape sequences from the string table.
     */
    private String prefix;

    /**
     * this is set if {@link #relative} is true.
     * it holds the relative directory part of the path (including the trailing separator).
     */
    private String base;

    private static final String[] lookupTable;

    /*
     * decodes the string table: the chunks of the first data string use key 20,
     * the chunks of the second one use key 78.
     */
    static {
        String[] a = new String[8];
        java.util.Arrays.fill(a, "");

        int i = 0;
        String data = "";
        int limit = data.length();
        int size = 2;
        int j = -1;
        int key = 20;
        boolean second = false;
        while (limit > 0) {
            j++;
            String raw = data.substring(j, j + size);
            a[i++] = decode(key, toChars(raw));

            j += size;
            if (j < limit) {
                size = data.charAt(j);
                continue;
            }
            if (second) {
                break;
            }
            data = "";
            limit = data.length();
            size = 4;
            j = -1;
            key = 78;
            second = true;
        }
        lookupTable = a;
    }


    /**
     * create a new relative file and immediately init it as relative to the given base path.
     *
     * @param parent       the full file path
     * @param relativeRoot the base path relatives are assumed to base relative to
     */
    public RelativeFile(File parent, File relativeRoot) {
        super(parent.getAbsolutePath());
        rebase(relativeRoot);
    }

    public RelativeFile(String pathname) {
        super(pathname);
        relative = false;
        if (pathname.startsWith(lookupTable[3])) {
            prefix = lookupTable[2] + pathname;
        } else {
            prefix = pathname;
        }
    }

    /**
     * create a new relative file from the given encoded value.
     *
     * @param pathname the path
     * @param base     the base path the encoded value is relative to
     * @return a relative file
     */
    public static RelativeFile create(String pathname, File base) {
        RelativeFile result;

        if (pathname.startsWith(lookupTable[6])) {
            result = new RelativeFile(pathname.substring(4));

        } else if (pathname.startsWith(lookupTable[4]) && base != null) {
            int length = pathname.length();
            File b = base.isDirectory() ? base : base.getParentFile();
            if (b == null) {
                b = base;
            }
            File parent = b;
            // each leading "%u" moves one directory up
            int j = 2;
            while (j < length - 1 && pathname.charAt(j) == '%' && pathname.charAt(j + 1) == 'u') {
                j += 2;
                parent = parent.getParentFile();
                if (parent == null) {
                    break;
                }
            }

            // decode the rest: "%s" is a separator, "%x" stands for x
            char[] c = new char[length];
            int p = 0;
            while (j < length) {
                char ch = pathname.charAt(j);
                if (ch == '%' && j != length - 1) {
                    ch = pathname.charAt(++j);
                    if (ch == 's') {
                        c[p++] = File.separatorChar;
                    } else {
                        c[p++] = ch;
                    }
                } else {
                    c[p++] = ch;
                }
                j++;
            }

            File file = new File(parent, new String(c, 0, p));
            result = new RelativeFile(file, b);

        } else {
            result = new RelativeFile(pathname);
        }
        return result;
    }

    /**
     * create a relative file from a relative file path defined by the given root.
     */
    public static RelativeFile ofRelative(String relativePath, File relativeRoot) {
        String path;
        if (relativePath.startsWith("")) {
            path = new File(relativeRoot, relativePath).getAbsolutePath();
        } else {
            path = relativePath;
        }
        String normalized = FileUtils.normalizePath(path);
        return new RelativeFile(normalized);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof File) {
            if (o instanceof RelativeFile) {
                RelativeFile other = (RelativeFile) o;
                return other.relative == relative && super.equals(o) && other.prefix.equals(prefix);
            } else {
                return super.equals(o);
            }
        } else {
            return false;
        }
    }

    /**
     * create a copy of this file.
     */
    public RelativeFile copy() {
        RelativeFile copy = new RelativeFile(this, null);
        copy.relative = this.relative;
        copy.prefix = prefix;
        copy.base = base;
        return copy;
    }

    /**
     * same as getParent but also handles case of root.
     *
     * @return parent path (including slash(es))
     */
    public String getParentPath() {
        if (base == null) {
            File f = isDirectory() ? this : getParentFile();
            if (f == null) {
                return "";
            }
            String ap = f.getAbsolutePath();
            if (ap.endsWith(File.separator)) {
                return ap;
            }
            return ap + File.separatorChar;

        } else {
            return base;
        }
    }

    /**
     * get name if this is a file else an emtpy {@link String}.
     */
    public String getNameOrEmpty() {
        if (isDirectory()) { return ""; }

        return getName();
    }

    /**
     * get the encoded path representation.
     */
    public String getEncodedPath() {
        return prefix;
    }

    /**
     * get the path that is suitable for display purposes. a trailing separator of a
     * relative directory path is dropped.
     */
    public String getDisplayPath() {
        if (relative) {
            String s = base + (isDirectory() ? "" : getName());

            if (s.length() == 0) { return ""; }

            if (s.endsWith(File.separator) && isDirectory()) {
                if (s.length() > 1) {
                    return s.substring(0, s.length() - 1);
                } else {
                    return s;
                }
            } else {
                return s;
            }
        } else {
            return getAbsolutePath();
        }
    }

    /**
     * true if this file is relative.
     */
    public boolean isRelative() {
        return relative;
    }

    /**
     * rebase this path relative to the given absolute path.
     * if the given path is a file its folder is the base.
     */
    public void rebase(File base) {
        relativizeTo(base);
    }

    public boolean relativizeTo(File basePath) {
        relative = false;
        base = null;

        String path = getAbsolutePath();
        if (isDirectory() && !path.endsWith(File.separator)) { path += File.separatorChar; }

        if (basePath == null) {
            if (path.startsWith(lookupTable[3])) {
                prefix = lookupTable[2] + path;
            } else {
                prefix = path;
            }
            return true;
        }

        File basefile = basePath.isDirectory() ? basePath : basePath.getParentFile();
        if (basefile == null) {
            basefile = basePath;
        }

        // both will at this point aways be a folder
        basefile = FileUtils.canonicalFile(basefile);
        String base = basefile.getAbsolutePath();
        if (!base.endsWith(File.separator)) { base += File.separatorChar; }

        StringBuilder pb = new StringBuilder(lookupTable[3]);
        StringBuilder bb = new StringBuilder();

        // walk up from the base until it contains the path
        while (!path.startsWith(base)) {
            basefile = basefile.getParentFile();

            if (basefile == null) {
                if (path.startsWith(lookupTable[3])) {
                    prefix = lookupTable[2] + path;
                } else {
                    prefix = path;
                }
                return false;
            }
            base = basefile.getAbsolutePath();
            if (!base.endsWith(File.separator)) { base += File.separatorChar; }

            pb.append(lookupTable[5]);
            bb.append(lookupTable[7]).append(File.separatorChar);
        }

        this.relative = true;

        String sub = path.substring(base.length());
        bb.append(sub);
        this.base = bb.toString();

        int fileNameIndex = this.base.lastIndexOf(File.separatorChar);
        if (fileNameIndex >= 0 && fileNameIndex < this.base.length() - 1) {
            this.base = this.base.substring(0, fileNameIndex + 1);
        } else if (fileNameIndex == -1) {
            this.base = "";
        }

        int l = sub.length();
        for (int j = 0; j < l; j++) {
            char ch = sub.charAt(j);
            if (ch == File.separatorChar) {
                pb.append(lookupTable[0]);
            } else {
                if (ch == '%') {
                    pb.append(lookupTable[1]);
                } else {
                    pb.append(ch);
                }
            }
        }
        prefix = pb.toString();
        return true;
    }

    /**
     * like {@link #rebase(File)} but does nothing if the file is not relative
     *
     * @param basefile the base path
     */
    public void rebaseIfRelative(File basefile) {
        if (!relative) { return; }
        rebase(basefile);
    }

    @Override
    public String toString() {
        if (relative) {
            if (base.startsWith("")) {
                return base + (isDirectory() ? "" : getName());
            } else {
                return "" + File.separatorChar + base + (isDirectory() ? "" : getName());
            }
        } else {
            return getAbsolutePath();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
