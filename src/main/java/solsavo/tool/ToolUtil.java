package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionHistory;
import unnamed.EditorPane2;
import unnamed.ExceptionMessages;
import unnamed.ClassPathUtil;
import unnamed.ExecutionContext;
import unnamed.FileUtils;
import unnamed.GmlListUtil;
import unnamed.ProjectSource;
import unnamed.RelativeFile;
import unnamed.SourceFileUtils;
import unnamed.StringEscapes;
import unnamed.TypeRegistry;

/**
 * Class ToolUtil provides static methods that give tools access to
 * solsaVo functionality.
 */
public class ToolUtil extends BasicToolUtil {
    
    /** Adds f to solsaVo project */
    public static void addToProject(final File f, 
                                    final boolean includeSubDirs, 
                                    final Conditions conds) {
        final ExecutionContext exContext = ((ProjectSource) conds).getExecutionContext();
        if (exContext == null) {
            return;
        }
        exContext.addFile(f, includeSubDirs, true);
        exContext.refresh();
    }
    
    /** Returns a String decoded from solsaVo encoding in freeString. */
    public static String decode(final String freeString, 
                                final int start,
                                final int numChars) {
        return GmlListUtil.decode(freeString, start, numChars);
    }
    
    /** Returns a String[] decoded from solsaVo encoding in freeArray. */
    public static String[] decodeArray(final String freeArray,
                                       final int start,
                                       final int numChars) {
        return GmlListUtil.decodeArray(freeArray, start, numChars);
    }
     
    /**
     * Creates a File based on the encoded path s
     * and baseDir.
     * @param s solsaVo encoded file path, possibly relative to baseDir.
     * @param baseDir File object to which s is relative.
     * @return File for s.
     */
    public static File decodeRelativeFile(final String s, final File baseDir) {
        return RelativeFile.create(s, baseDir);
    }
    
    /** Returns encoded version of given Unicode */
    public static String encode(final String unicode) {
        return GmlListUtil.encode(unicode);
    }
    
    /** Returns a String containing the encoded sequences of uArray. */
    public static String encodeArray(final String[] uArray) {
        return GmlListUtil.encodeArray(uArray);
    }
    
    /**
     * Returns a String representing the path given by f
     * relative to baseDir in solsaVo encoding.
     * Result is decodable with matching ToolUtil.decodeRelativeFile()
     * @param f File to encode relative to baseDir.
     * @param baseDir File object to which f is relative.
     */
    public static String encodeRelativeFile(final File f, final File baseDir) {
        final RelativeFile relFile = new RelativeFile(f, baseDir);
        return relFile.getEncodedPath();
    }
    
    /**
     * Get a List of file objects for classes associated with jafOrRoot.
     */
    public static List<File> getClassFiles(final File jafOrRoot, final ProjectState projState) {
        final List<File> fileList = new ArrayList<File>();
        final ExecutionContext exContext = ((ProjectSource) projState).getExecutionContext();
        ExecutionContext.collectClassFiles(jafOrRoot, false, false, fileList, 
                                   new Object[2], exContext);
        return fileList;
    }
    
    /**
     * Gets compiler environment identifier for the given File.
     */
    public static String getCompilerEnvironment(final File f) {
        return EditorPane2.getCompilerEnvironment(f);
    }
    
    /** Returns a string representation of the throwable exception. */
    public static String getDetailMessage(final Throwable throwable) {
        return ExceptionMessages.getErrorMessage(throwable);
    }
    
    /**
     * Returns the Java package of the file given by f.
     * @param f File to check.
     * @param characterSet charset to use if reading file;
     * if null, the charset for f is used.
     */
    public static String getJavaPackage(final File f,
                                        final Charset characterSet) {
        Charset effectiveCharset = characterSet;
        if (effectiveCharset == null) {
            effectiveCharset = EditorPane2.getCharset(f);
        }
        return SourceFileUtils.readFileCached(f, effectiveCharset);
    }
    
    
    private static String osName;
    private static File bundleDir;
    private static String bundleDirPath;
    
    /**
     * Gets list of likely locations of directory for current tool,
     * constructed from system property settings.
     */
    public static List<String> getLikelyHomeLocations() {
        final List<String> likelyLocations = new ArrayList<String>();
        if (bundleDirPath != null) {
            likelyLocations.add(bundleDirPath);
        }
        final String userHome = System.getProperty(lookupStrings[9]);
        if (osName.startsWith(lookupStrings[6])) {
            likelyLocations.add(lookupStrings[7]);
            likelyLocations.add(lookupStrings[0]);
            likelyLocations.add(lookupStrings[10]);
            likelyLocations.add(userHome + lookupStrings[11]);
            likelyLocations.add(userHome + lookupStrings[8]);
        }
        else {
            likelyLocations.add(userHome);
            likelyLocations.add(userHome + File.separator + lookupStrings[12]);
            likelyLocations.add(userHome + File.separator + lookupStrings[4]);
            likelyLocations.add(File.separator + lookupStrings[2]);
            likelyLocations.add(File.separator + lookupStrings[14] 
                                + File.separator + lookupStrings[2]);
            likelyLocations.add(File.separator + lookupStrings[3]
                                + File.separator + lookupStrings[1] 
                                + File.separator + lookupStrings[2]);
        }
        return likelyLocations;
    }
    
    /**
     * Method getPackageRoot.
     * @param f File object to search.
     * @param characterSet encoding character set to use.
     * @return String representing possible package root belonging to f.
     */
    public static String getPackageRoot(final File f, final Charset characterSet) {
        return SourceFileUtils.getSourceRoot(f, characterSet);
    }
    
    /**
     * Gets the root File associated with the given class.
     */
    public static File getRootFile(final Class<?> theObjectsClass) {
        return ClassPathUtil.getClassLocation(theObjectsClass);
    }
    
    /**
     * Method giving pathAsIs represented appropriately in context of baseDir.
     * If the result would have more separators than pathAsIs,
     * pathAsIs is returned.
     * @param pathAsIs String representing path to present appropriately
     * @param baseDir File Object for which method is to try to present path
     * appropriately; a directory.
     */
    public static String getSensibleFilename(final String pathAsIs, final File baseDir) {
        return getSensibleFilename(pathAsIs, baseDir, false);
    }
    
    /**
     * Method giving pathAsIs represented appropriately in context of baseDir.
     * If the result would have more separators than pathAsIs,
     * pathAsIs is returned.
     * @param pathAsIs String representing path to present appropriately
     * @param baseDir File Object for which method is to try to present path
     * appropriately; a directory.
     * @param emptyIfNone
     *       Returns empty string if the path equals baseDir
     */
    public static String getSensibleFilename(final String pathAsIs,
                                                    final File baseDir,
                                                    final boolean emptyIfNone) {
        final RelativeFile relFile = new RelativeFile(pathAsIs);

        if (emptyIfNone && relFile.equals(baseDir)) {
            return "";
        }
        relFile.rebase(baseDir);

        final String result = relFile.getDisplayPath();

        if (StringEscapes.countOccurrences(result, File.separatorChar)
            > StringEscapes.countOccurrences(pathAsIs, File.separatorChar)) {
            return pathAsIs;
        }
        else {
            return result;
        }
    }
    
    /**
     * Returns whether the file is modified in memory
     */
    public static boolean isModified(final File file) {
        final EditorPane2 editor = EditorPane2.forFile(file);
        if (editor == null) {
            return false;
        }
        return editor.isModified();
    }
    
    /** Returns whether the file f is recognized as part of a test. */
    public static boolean isTestFile(final File f, final Conditions conds) {
        return ExecutionContext.isTestFile(f, ((ProjectSource) conds).getExecutionContext());
    }
    
    /**
     * Makes path represented by f along with any required parents.
     * @param f File object representing directory path to make
     */
    public static boolean mkdirs(final File f) {
        return FileUtils.mkdirs(f);
    }
    
    /**
     * Records the specified action.
     * @param action String representing action
     * @param ideKindName name of the IDE or plugin associated with action
     */
    public static void recordToolAction(final String action, final String ideKindName) {
        int typeNumber = TypeRegistry.indexOfName(ideKindName);
        if (typeNumber < 0) {
            typeNumber = TypeRegistry.indexOfName(lookupStrings[5]);
        }
        ActionHistory.record(action, typeNumber);
    }
    
    /**
     * Sets compiler environment for tools to use for File identified by file.
     */
    public static void setCompilerEnvironment(final File file, 
                                              final String javaHome,
                                              final String classpath) {
        EditorPane2.setCompilerEnvironment(file, javaHome, classpath);
    }

    /**
     * Sets bundled directory of last resort, for home locations.
     */
    public static void setBundleDir(final File dir) {
        bundleDir = dir;
        bundleDirPath = (bundleDir == null) ? null : bundleDir.getAbsolutePath();
    }

    /**
     * Method isBundled.
     * @param f
     * @return whether File, f, appears to be a bundled resource
     * for current tool, based on the directory given to setBundleDir.
     */
    public static boolean isBundled(final File f) {
        if (bundleDir == null) {
            return false;
        }
        return FileUtils.contains(bundleDir, f);
    }
    
    static private char[] prepareChars(String from) {
        final char[] most = from.toCharArray();
        if (most.length == 1) {
            most[0] ^= 'X';
        }
        return most;
    }

    static private String unscrambleString(final int ct, 
                                                  final char[] transit) {
        for (int i = 0, len = transit.length; i < len; i++) {
            final int which;
            switch (i%7) {
                case 0: which = 5; break;
                case 1: which = 2; break;
                case 2: which = 31; break;
                case 3: which = 77; break;
                case 4: which = 87; break;
                case 5: which = 63; break;
                default: which = 88; break;
            }
            transit[i] = (char) (transit[i] ^ (ct ^ which));
        }
        return new String(transit).intern();
    }		
    private static final String[] lookupStrings;
    static {
        String[] marble = new String[15];
        java.util.Arrays.fill(marble, "");
        int index = 0;
        String ultimate0 = "";
        int length0 = "".length();
        char chunkLength1 = '\u0010';
        int offset1 = -1;
        outer:
        for (; length0 > 0;) {
            int key = 4;
            offset1++;
            String readable = ultimate0.substring(offset1, offset1 + chunkLength1);
            int stage = -1;
            for ( ; ; ) {
                String stageX = unscrambleString(key, prepareChars(readable));
                switch (stage) {
                case 0:
                    marble[index++] = stageX;
                    if ((offset1 += chunkLength1) < length0) {
                        chunkLength1 = ultimate0.charAt(offset1);
                        break;
                    }
                    break outer;
                default:
                    marble[index++] = stageX;
                    if ((offset1 += chunkLength1) < length0) {
                        chunkLength1 = ultimate0.charAt(offset1);
                        continue outer;
                    }
                    // second encoded block uses chunks of 7 and key 71
                    ultimate0 = "";
                    length0 = "".length();
                    chunkLength1 = '\u0007';
                    offset1 = -1;
                    break;
                }
                key = 71;
                offset1++;
                readable = ultimate0.substring(offset1, offset1 + chunkLength1);
                stage = 0;
            }
        }
        lookupStrings = marble;
        osName = System.getProperty(lookupStrings[13]);
    }
}
