/*
 * Maps between Java class names, source or class files and the root directories they sit under. It
 * also caches the text extracted from each source file. collectSourceFiles walks the inputs and
 * derives a root for each file. For a source file the root comes from the package name read
 * through readFileCached and getSourceRoot; for a class file it comes from the class name the
 * parser returns. File suffixes and runtime locations come from the strings table, which the
 * static initializer fills when the class is initialized, before any method can run; it creates
 * contentCache at the same time. getRuntimeLocation reads flags that checkLegacyRuntime sets on
 * its first call.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SourceFileUtils {

    /**
     * Keyed by File, so two File objects with the same path share one entry; assigned only at the
     * end of the static initializer.
     */
    private static TwoLevelCache<File, CachedContent> contentCache;
    /**
     * Twelve entries, each read by a fixed index; slots the initializer does not fill keep the
     * empty string.
     */
    private static final String[] strings;

    /**
     * The stored modification time is compared with the file's current one, and a mismatch forces
     * a fresh read.
     */
    private static class CachedContent {
        private long lastModified;
        private String content;
    }
    /**
     * Set on the first call to checkLegacyRuntime so that the class probe runs once; legacyRuntime
     * and runtimeFailed keep its outcome for later calls.
     */
    private static boolean initialized;
    private static boolean legacyRuntime;
    private static boolean runtimeFailed;

    private SourceFileUtils() {
    }

    /**
     * A null or empty package always matches. A file with no parent never matches. For package
     * "a.b" on Unix, the parent's absolute path must end with "/a/b".
     */
    public static boolean parentMatchesPackage(File f, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return true;
        }
        File parent = f.getParentFile();
        if (parent == null) {
            return false;
        }
        String pkgPath = packageName.replace('.', File.separatorChar);
        String parentPath = parent.getAbsolutePath();
        return parentPath.endsWith(File.separator + pkgPath);
    }

    public static String classNameToPath(String name, String extension) {
        // Character 46 is '.' and 36 is '$'; a name with no package keeps only the extension.
        if (extension != null && name.indexOf(46) < 0) {
            return extension;
        }
        int dollar = name.indexOf(36);
        if (dollar >= 0) {
            StringBuilder sb = new StringBuilder(name.length());
            int start = 0;
            int end = dollar;
            // Each pass appends from start up to the next '$' and then jumps to the following '.'.
            // For "a.B$C", the code appends "a.B", finds no later '.', and the result is "a.B".
            while (start >= 0) {
                sb.append(name, start, end);
                start = name.indexOf(46, end + 1);
                if (start >= 0) {
                    end = name.indexOf(36, start + 1);
                }
            }
            name = sb.toString();
        }
        // The extension replaces the simple name: "a.b.C" with extension X gives "a/b/X" on Unix.
        if (extension != null) {
            int lastDot = name.lastIndexOf(46);
            if (lastDot < 0) {
                return extension;
            }
            return name.substring(0, lastDot + 1).replace('.', File.separatorChar) + extension;
        }
        return name.replace('.', File.separatorChar) + strings[3];
    }

    /**
     * Result order comes from a HashSet except for the target's root, which is moved to the front.
     * targetClass is cut at its first '$' for the source-file match, while class files must match
     * it in full.
     */
    public static List<String> collectSourceFiles(Collection<? extends File> inputFiles, String targetClass) {
        Set<String> roots = new HashSet<>();
        String suffix = null;
        String sourceRoot = null;
        if (targetClass != null) {
            suffix = targetClass;
            int dollar = suffix.indexOf(36);
            if (dollar >= 0) {
                suffix = suffix.substring(0, dollar);
            }
        }
        // Copied into a list so that children can be appended and reached by the same index loop
        // without touching the caller's collection; directories are expanded only one level, since
        // child directories are skipped.
        List<File> queue = new ArrayList<>(inputFiles);
        for (int i = 0; i < queue.size(); i++) {
            File f = queue.get(i).getAbsoluteFile();
            String name = f.getName();
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                // listFiles yields null when the directory cannot be read, and such a directory is
                // skipped.
                if (children == null) continue;
                for (File child : children) {
                    if (child.isDirectory() || !StringEscapes.endsWithIgnoreCase(child.getName(), strings[6])) continue;
                    queue.add(child);
                }
                continue;
            }
            if (StringEscapes.endsWithIgnoreCase(name, strings[5])) {
                Charset charset = EditorPane2.getCharset(f);
                String root = SourceFileUtils.getSourceRoot(f, charset);
                if (root == null) continue;
                roots.add(root);
                // Only the first source file whose path ends in the target's package path plus the
                // source suffix sets sourceRoot.
                if (sourceRoot != null || suffix == null || !f.getPath().endsWith(File.separator + suffix.replace('.', File.separatorChar) + strings[5]))
                    continue;
                sourceRoot = root;
                continue;
            }
            if (StringEscapes.endsWithIgnoreCase(name, strings[6])) {
                String className = ClassFileParser.parseClassName(f, null, null, null, true);
                if (className == null) continue;
                String parentDir = f.getParent();
                if (parentDir == null) continue;
                String root = SourceFileUtils.stripLastSegment(parentDir, className);
                if (root == null) continue;
                roots.add(root);
                // The first class file whose parsed name equals targetClass exactly, '$' part
                // included, sets sourceRoot.
                if (sourceRoot != null || !className.equals(targetClass))
                    continue;
                sourceRoot = root;
                continue;
            }
            if (!StringEscapes.endsWithIgnoreCase(name, strings[11])) continue;
            // Adds the bare file name, not a directory path.
            roots.add(name);
        }
        List<String> result = new ArrayList<>(roots);
        // Swaps rather than inserts: [x, y, r] with sourceRoot r becomes [r, y, x].
        if (sourceRoot != null) {
            int idx = result.indexOf(sourceRoot);
            if (idx > 0) {
                String first = result.get(0);
                result.set(0, sourceRoot);
                result.set(idx, first);
            }
        }
        return result;
    }

    /**
     * An entry is reused only while the file's modification time is unchanged; a missing file
     * reports 0 and is cached under that time. Empty text and a null parse both store "", so a
     * freshly read entry is never null.
     */
    public static String readFileCached(File f, Charset charset) {
        CachedContent cached = contentCache.get(f);
        long lastModified = f.lastModified();
        if (cached == null || cached.lastModified != lastModified) {
            cached = new CachedContent();
            cached.lastModified = lastModified;
            TextContents tc = FileUtils.readText(f, charset);
            if (tc.getLength() == 0) {
                cached.content = "";
            } else {
                // Parses a qualified name out of the read buffer; getSourceRoot treats it as the
                // file's package.
                String s = JavaTokenizer.parseQualifiedName(tc.getBuffer(), tc.getLength());
                cached.content = s != null ? s : "";
            }
            contentCache.put(f, cached);
        }
        return cached.content;
    }

    public static String readTextCached(String filename, Charset charset) {
        return readFileCached(new File(filename), charset);
    }

    /**
     * Returns null when the probe found its class. Otherwise the legacy flag and the platform pick
     * one of six entries; the legacy branch tests Windows before Mac, the other branch tests Mac
     * first.
     */
    public static String getRuntimeLocation() {
        if (checkLegacyRuntime()) {
            return null;
        }
        if (legacyRuntime) {
            if (Platform.isWindows()) {
                return strings[9];
            }
            if (Platform.isMac()) {
                return strings[7];
            }
            return strings[0];
        }
        if (Platform.isMac()) {
            return strings[2];
        }
        if (Platform.isWindows()) {
            return strings[10];
        }
        return strings[8];
    }

    /**
     * For "a.b.C", the path becomes outputDir + "/a/b/C" + strings[4]; a class with no package
     * sits directly under outputDir.
     */
    public static int resolveFilePosition(String className, String suffix, int line, String location, String outputDir) {
        int lastDot = className.lastIndexOf(46);
        String pkg = null;
        String simpleName = className;
        if (lastDot >= 0) {
            pkg = className.substring(0, lastDot);
            simpleName = className.substring(lastDot + 1);
        }
        String path = outputDir + File.separator;
        if (pkg != null && pkg.length() > 0) {
            path = path + pkg.replace('.', File.separatorChar) + File.separator;
        }
        path = path + simpleName + strings[4];
        return ClassFileParser.resolvePosition(path, suffix, line);
    }

    /**
     * Dir "/src/a/b" with package "a.b" gives "/src". The leading separator stops "/srca/b" from
     * matching. A dir without that suffix comes back unchanged.
     */
    public static String stripPackageSuffix(String dir, String pkg) {
        if (pkg == null || pkg.length() == 0) {
            return dir;
        }
        String pkgPath = File.separatorChar + pkg.replace('.', File.separatorChar);
        if (dir.endsWith(pkgPath)) {
            return dir.substring(0, dir.length() - pkgPath.length());
        }
        return dir;
    }

    /**
     * Drops the simple name and strips the remaining package: dir "/out/a/b" with "a.b.C" gives
     * "/out".
     */
    public static String stripLastSegment(String dir, String qualifiedName) {
        int lastDot = qualifiedName.lastIndexOf(46);
        if (lastDot == -1) {
            return dir;
        }
        return SourceFileUtils.stripPackageSuffix(dir, qualifiedName.substring(0, lastDot));
    }

    /**
     * The package name read from the file is removed from the end of the parent path; the result
     * is null only when the file has no parent.
     */
    public static String getSourceRoot(File f, Charset charset) {
        String path = f.getAbsolutePath();
        String source = readTextCached(path, charset);
        if (source == null) {
            source = "";
        }
        String parent = f.getParent();
        if (parent == null) {
            return null;
        }
        return SourceFileUtils.stripPackageSuffix(parent, source);
    }

    /**
     * Keeps only files whose type set contains tag 3; the boxed Integer matches through equals.
     */
    public static Set<String> collectRootDirs(Set<? extends File> inputFiles) {
        Set<String> dirs = new HashSet<>();
        Integer tag = 3;
        for (File f : inputFiles) {
            if (!FileDialogs.getFileTypes(f.getPath(), f.getName()).contains(tag)) continue;
            Charset charset = EditorPane2.getCharset(f);
            String root = SourceFileUtils.getSourceRoot(f, charset);
            if (root == null) continue;
            dirs.add(root);
        }
        return dirs;
    }

    /**
     * The suffix test is case-sensitive, unlike the ignore-case checks in collectSourceFiles;
     * other names give null.
     */
    public static String getBaseName(File f) {
        String name = f.getName();
        if (!name.endsWith(strings[5])) {
            return null;
        }
        return name.substring(0, name.length() - strings[5].length());
    }

    /**
     * A null state only reports error 3; parsing still goes ahead with the null state.
     */
    public static ClassModel createScanner(AppState state, char[] data, int length, String fileName, EnumSet<FileFlag> flags) {
        if (state == null) {
            AppState.getInstance().reportError(3);
        }
        return ClassParser.parse(state, data, length, fileName, flags);
    }

    /**
     * The first call tries to load the class named by strings[1]. Finding it sets runtimeFailed,
     * and an UnsupportedClassVersionError sets legacyRuntime. getRuntimeLocation calls this first
     * so that legacyRuntime is set before it is read.
     */
    public static boolean checkLegacyRuntime() {
        if (initialized) {
            return runtimeFailed;
        }
        initialized = true;
        Throwable[] error = new Throwable[1];
        Object clazz = ReflectionHelper.forName(strings[1], error);
        if (clazz != null) {
            runtimeFailed = true;
        }
        if (error[0] instanceof UnsupportedClassVersionError) {
            legacyRuntime = true;
        }
        return runtimeFailed;
    }

    /**
     * "a.b.C" gives "a.b"; a name without a dot gives "".
     */
    public static String getPackageName(String fqn) {
        int lastDot = fqn.lastIndexOf(46);
        if (lastDot == -1) {
            return "";
        }
        return fqn.substring(0, lastDot);
    }

    /**
     * A one-character input is XORed with 70 here, before the position masks in xorDecode.
     */
    private static char[] toXorChars(String source) {
        char[] buffer = source.toCharArray();
        if (buffer.length == 1) {
            buffer[0] = (char) (buffer[0] ^ 70);
        }
        return buffer;
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling through seven values by position;
     * the result is interned.
     */
    private static String xorDecode(int key, char[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 70;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }

    // Decodes the string table and creates the content cache.
    static {
        // Slots are prefilled with "" so any the loops do not reach still hold a string.
        String[] results = new String[12];
        java.util.Arrays.fill(results, "");
        int index = 0;
        String base = "";
        int length = ""
                .length();
        char chunkLength = '\u00a6';
        int offset = -1;
        // Two passes over two encoded bases, with key 88 and then key 82. Each chunk's length is
        // read from the character just before it, and decoded chunks go into results in order. The
        // end of the second pass publishes strings and creates the cache.
        outer:
        while (true) {
            int xorKey = 88;
            offset++;
            String fragment = base.substring(offset, Math.min(offset + chunkLength, length));
            int stage = -1;
            while (true) {
                String decoded = xorDecode(xorKey, toXorChars(fragment));
                switch (stage) {
                    case 0:
                        results[index++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = base.charAt(offset);
                            break;
                        }
                        strings = results;
                        contentCache = new TwoLevelCache<>(100, 10000);
                        break outer;
                    default:
                        results[index++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = base.charAt(offset);
                            continue outer;
                        }
                        base = "";
                        length = ""
                                .length();
                        chunkLength = '\u0237';
                        offset = -1;
                        break;
                }
                xorKey = 82;
                offset++;
                fragment = base.substring(offset, Math.min(offset + chunkLength, length));
                stage = 0;
            }
        }
    }
}
