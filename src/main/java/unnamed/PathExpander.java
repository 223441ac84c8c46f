/*
 * Expands '%'-marked variables in a template string into a BuildConfig result. A static table of
 * OutputNamer rules, built once in the static initializer, pairs each variable name with a rule
 * whose format call returns the replacement text. expandInternal scans for '%', reads the optional
 * %<...> tag form, conditional directives kept on a ConditionState stack, and optional modifier
 * prefixes, then hands the name to the first matching rule and passes this instance along. Static
 * helpers assemble classpaths from jar directories and lazily cache a directory read from the
 * Windows registry. Errors are reported by setting the result's label and returning at once.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Stack;

import solsavo.tool.ToolUtil;
import nativ.NativeException;
import nativ.RegistryReader;
import nativ.RegistryRoot;

public class PathExpander {
    /**
     * Set once in the static initializer: a table entry on Windows, the empty string elsewhere.
     */
    static String shellName;
    /**
     * Scanned in array order, and the first rule whose name matches wins, so in the bare '%' form
     * a name that is a prefix of a later name shadows that later rule.
     */
    private static OutputNamer[] variables;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;
    private static final int FLAG_EIGHT = 8;
    private static final int FLAG_SIXTEEN = 16;
    /**
     * Static, so it applies to every instance; it is reset to "" at the end of class
     * initialization and afterwards changed only through setOverrideDir.
     */
    static String overrideDir;
    /**
     * Stays null until getInstallDir first runs; loadRegistryPath stores "" before any lookup, so
     * a failed lookup is cached as "" and never retried.
     */
    private static String installDir;
    FileNameInfo baseContext;
    FileNameInfo projectContext;
    /**
     * Either a FileNameInfo built from the working directory's absolute path or the same object as
     * projectContext, as chosen in the constructor.
     */
    FileNameInfo activeContext;
    String libDirs;
    String jarDirs;
    String extraClasspath;
    String pathPrefix;
    String pathSuffix;
    ExecutionContext workingDirectory;
    /**
     * Stays null when the requested charset equals the platform default.
     */
    String charsetName;
    String label;

    /**
     * XORs each char in place with the seed and with a mask chosen by index mod 7, then interns
     * the string; for example, index 8 gives 8 % 7 = 1, so that char is XORed with seed ^ 123. The
     * array passed in is modified.
     */
    private static String unscrambleString(int seed, char[] data) {
        int length = data.length;
        int index = 0;
        int current = seed;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 38;
                    break;
            }
            data[index] ^= current ^ mask;
            index++;
        }
        return new String(data).intern();
    }

    /**
     * A single-character input is XORed with 38 before unscrambleString applies its own masks;
     * longer inputs are returned unchanged.
     */
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 38;
        }
        return chars;
    }

    /**
     * Filled only in the static block; slots that are never written keep the "" from Arrays.fill,
     * so a lookup never yields null.
     */
    private static final String[] stringTable;

    static {
        // The string table is stored in two scrambled blocks; each piece is followed by the length of the next one.
        final String[] table = new String[101];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String currentChunk = "";
        int totalLength = currentChunk.length();
        // Length of the first piece. After each piece, the char at the current offset gives the
        // next length: offset starts at -1, becomes 0, piece [0,12) is read, offset moves to 12,
        // the char there is read as the next length, and the next offset++ skips that length char.
        int chunkSize = 12;
        int offset = -1;
        // The loop runs only for a non-empty block, and count must stay below the table size of
        // 101.
        while (totalLength > 0) {
            offset++;
            String decoded = unscrambleString(57, prepareChars(currentChunk.substring(offset, offset + chunkSize)));
            table[count++] = decoded;
            offset += chunkSize;
            if (offset >= totalLength) {
                break;
            }
            chunkSize = currentChunk.charAt(offset);
        }
        currentChunk = "";
        totalLength = currentChunk.length();
        // The second block uses a first piece length of 2 and seed 31, and keeps filling from the
        // count the first block reached.
        chunkSize = 2;
        offset = -1;
        while (totalLength > 0) {
            offset++;
            String decoded = unscrambleString(31, prepareChars(currentChunk.substring(offset, offset + chunkSize)));
            table[count++] = decoded;
            offset += chunkSize;
            if (offset >= totalLength) {
                break;
            }
            chunkSize = currentChunk.charAt(offset);
        }
        stringTable = table;

        PathExpander.shellName = Platform.isWindows() ? stringTable[83] : "";

        // The order of this array is the matching order used in expandInternal, so moving an entry
        // can change which rule handles a given name.
        variables = new OutputNamer[]{new StringRule(stringTable[0], stringTable[39])
        ,new ConstantRule("")
        ,new ConstantRule("")
        ,new ConstantRule("")
        ,new ConstantRule("", "")
        ,new ConstantRule("")
        ,new ConstantRule(stringTable[43], "")
        ,new ConstantRule(stringTable[32], "")
        ,new ConstantRule(stringTable[50], File.separator)
        ,new ConstantRule("", File.separator)
        ,new ConstantRule("", File.separator)
        ,new ConstantRule(stringTable[74], File.pathSeparator)
        ,new ConstantRule("", File.pathSeparator)
        ,new ConstantRule("", File.pathSeparator)
        ,new ConstantRule("", Platform.isWindows() ? stringTable[56] : stringTable[78])
        ,new ConstantRule(stringTable[31], Platform.isWindows() ? stringTable[62] : "")
        ,new ConstantRule(stringTable[67], (AppDirectories.getRootDir().getAbsolutePath() + File.separator) + stringTable[86])
        ,new ConstantRule(stringTable[16], Platform.isJdkBuild() ? "" : stringTable[34])
        ,new ValueRule(stringTable[81], ConnectionType.PIPE_CONNECT)
        ,new ValueRule(stringTable[96], ConnectionType.CONSOLE_CONNECT)
        ,new ValueRule(stringTable[29], ConnectionType.DOSWIN_CONNECT)
        ,new ValueRule(stringTable[68], ConnectionType.DEBUG_CONNECT)
        ,new ValueRule(stringTable[36], ConnectionType.CYGWIN_DOS_CONNECT)
        ,new ValueRule(stringTable[99], ConnectionType.CYGWIN_CONNECT)
        ,new ObjectRule(stringTable[18], EchoState.ECHO_ON)
        ,new ObjectRule(stringTable[20], EchoState.ECHO_OFF)
        ,new FlagRule(stringTable[25], FLAG_ONE)
        ,new IndexedPathResolver(stringTable[76], 93)
        ,new IndexedPathResolver(stringTable[64], 94)
        ,new IndexedPathResolver(stringTable[57], 95)
        ,new IndexedPathResolver(stringTable[10], 96)
        ,new IndexedPathResolver(stringTable[53], 97)
        ,new IndexedPathResolver(stringTable[60], 98)
        ,new IndexedPathResolver(stringTable[30], 99)
        ,new IndexedPathResolver(stringTable[1], 100)
        ,new ClasspathBuilder(stringTable[23], true, false)
        ,new ClasspathBuilder(stringTable[33], false, true)
        ,new ClasspathBuilder(stringTable[19], true, true)
        ,new PathResolver(stringTable[47])
        ,new QueryResolver(stringTable[65])
        ,new SharedTextResolver(stringTable[94], true)
        ,new CurrentResolver(stringTable[98])
        ,new DescriptionResolver(stringTable[71])
        ,new TitleResolver(stringTable[37])
        ,new NameResolver(stringTable[95])
        ,new SharedNameResolver(stringTable[38])
        ,new ProtectedResolveRule(stringTable[21])
        ,new StaticSourceResolver(stringTable[40])
        ,new StaticTargetResolver(stringTable[49])
        ,new DenyResolver(stringTable[11])
        ,new ParentDirResolver(stringTable[84], true)
        ,new WorkingDirResolver(stringTable[90])
        ,new WorkingDirOrNameResolver(stringTable[85])
        ,new ConfigDirResolver(stringTable[27])
        ,new UserNameResolver(stringTable[70])
        ,new HomeDirSlashResolver(stringTable[92])
        ,new ScreenBoundsResolver(stringTable[58])
        ,new TitleNameFormat(stringTable[63], true)
        ,new ExtensionNameFormat(stringTable[73], true)
        ,new DirectoryNameFormat(stringTable[87], true)
        ,new AbsolutePathFormat(stringTable[13])
        ,new RelativePathFormat(stringTable[4])
        ,new VersionNameFormat(stringTable[9])
        ,new SimpleNameFormat(stringTable[46])
        ,new PackageNameFormat(stringTable[55])
        ,new QualifiedNameFormat(stringTable[7])
        ,new ClassNameFormat(stringTable[88])
        ,new RelativePathFormatter(stringTable[54], true)
        ,new AbsolutePathFormatter(stringTable[14])
        ,new FileNameFormatter(stringTable[69])
        ,new RawStringFormatter(stringTable[59])
        ,new AltStringFormatter(stringTable[75])
        ,new StoredFieldFormatter(stringTable[28])
        };
        PathExpander.overrideDir = "";
    }

    /**
     * charset must not be null because equals is called on it; workingDir may be null.
     */
    public PathExpander(FileNameInfo baseContext, FileNameInfo projectContext, String libDirs, String jarDirs, String extraClasspath, String pathPrefix, String pathSuffix, Charset charset,
                            ExecutionContext workingDir, String label) {
        this.baseContext = baseContext;
        this.projectContext = projectContext;
        if (workingDir != null) {
            // Active context becomes the working directory's absolute path with its other two
            // parts null.
            this.activeContext = new FileNameInfo(workingDir.getDirectory().getAbsolutePath(), null, null);
        } else {
            this.activeContext = this.projectContext;
        }
        this.libDirs = libDirs;
        this.jarDirs = jarDirs;
        this.extraClasspath = extraClasspath;
        this.pathPrefix = pathPrefix;
        this.pathSuffix = pathSuffix;
        if (!charset.equals(Charset.defaultCharset())) {
            this.charsetName = charset.name();
        }
        this.workingDirectory = workingDir;
        this.label = label;
    }

    /**
     * A null argument is ignored and keeps the previous value.
     */
    public static void setOverrideDir(String dirPath) {
        if (dirPath != null) {
            overrideDir = dirPath;
        }
    }

    /**
     * Adds the directory itself and then every entry whose name ends, case-insensitively, with the
     * table suffix, each followed by File.pathSeparator. This leaves a trailing separator for the
     * caller to trim. Missing directories, non-directories, empty directories and unreadable ones
     * (listFiles returning null) add nothing, and entries are kept in listFiles order.
     */
    private static void appendJarPaths(File dir, StringBuilder sb) {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        sb.append(dir.getAbsolutePath());
        sb.append(File.pathSeparator);
        for (File f : files) {
            if (StringEscapes.endsWithIgnoreCase(f.getName(), stringTable[91])) {
                sb.append(f.getAbsolutePath());
                sb.append(File.pathSeparator);
            }
        }
    }

    /**
     * Directory order sets classpath precedence: the root settings folder, the chosen directory's
     * lib, the home lib subfolder, a lib beside the root, then the install subfolder before its
     * parent lib.
     */
    static String buildClasspath() {
        StringBuilder cp = new StringBuilder();
        File rootDir = AppDirectories2.getRootDir();
        if (rootDir != null) {
            File rootLib = new File(rootDir, stringTable[82]);
            File saveSettings=new File(rootLib, stringTable[79]);
            appendJarPaths(saveSettings, cp);
        }
        File binDir = AppDirectories2.getChosenDir();
        if (binDir != null) {
            File libDir=new File(binDir, stringTable[5]);
            appendJarPaths(libDir, cp);
        }
        File homeDir = AppDirectories.getHomeDir();
        if (homeDir != null) {
            File libDir = new File(homeDir, stringTable[5]);
            File prefsDir=new File(libDir, stringTable[51]);
            appendJarPaths(prefsDir, cp);
        }
        // AppDirectories.getRootDir() is dereferenced here and again below without a check, so it
        // must return a directory.
        File parentDir = AppDirectories.getRootDir().getParentFile();
        if (parentDir != null) {
            File librariesDir = new File(parentDir, stringTable[44]);
            File altLibDir=new File(librariesDir, stringTable[5]);
            appendJarPaths(altLibDir, cp);
        }
        File installRoot = AppDirectories.getRootDir();
        File contribDir=new File(installRoot, stringTable[26]);
        File installLib = new File(contribDir, stringTable[5]);
        // The nested directory is appended before its parent lib so that its jars come first.
        File systemDir=new File(installLib, stringTable[22]);
        appendJarPaths(systemDir, cp);
        appendJarPaths(installLib, cp);
        // Removes the single trailing separator; for example "a.jar:b.jar:" becomes "a.jar:b.jar",
        // and an empty builder stays "".
        int length = cp.length();
        if (length > 0) {
            cp.setLength(length - 1);
        }
        return cp.toString();
    }

    /**
     * Uses the same trailing-separator trim as buildClasspath, applied to just the tools
     * directory.
     */
    static String buildToolClasspath() {
        StringBuilder cp = new StringBuilder();
        appendJarPaths(AppDirectories.getToolsDir(), cp);
        int length = cp.length();
        if (length > 0) {
            cp.setLength(length - 1);
        }
        return cp.toString();
    }

    /**
     * Triggers the registry read only while installDir is null; later calls return the cached
     * value, which may be "".
     */
    static String getInstallDir() {
        if (installDir == null) {
            loadRegistryPath();
        }
        return installDir;
    }

    /**
     * With fileFlag false the path is returned untouched. Otherwise ToolUtil normalizes it and, if
     * trailingSlash is set, a separator is added to a non-empty result that lacks one; for example
     * "/x/y" becomes "/x/y/" on Unix.
     */
    static String resolveFilename(boolean fileFlag, String path, File contextDir, boolean trailingSlash) {
        if (!fileFlag) {
            return path;
        }
        String result = ToolUtil.getSensibleFilename(path, contextDir, trailingSlash);
        if (trailingSlash && result.length() > 0 && !result.endsWith(File.separator)) {
            result = result + File.separator;
        }
        return result;
    }

    private static void loadRegistryPath() {
        try {
            // Assigned before every check so that any early return or NativeException leaves ""
            // rather than null.
            installDir = "";
            if (!Platform.isJava51Plus()) {
                return;
            }
            // Takes the default value of the key in HKEY_CLASSES_ROOT, keeps the text between its
            // first two double quotes, then cuts at the last backslash; for example
            // "\"C:\a\b.exe\" %1" gives C:\a\b.exe and then C:\a.
            String regValue = RegistryReader.readValue(RegistryRoot.HKEY_CLASSES_ROOT, stringTable[15], "");
            int startQuote = regValue.indexOf('\"');
            if (startQuote < 0) {
                return;
            }
            int endQuote = regValue.indexOf('\"', startQuote + 1);
            if (endQuote < 0) {
                return;
            }
            regValue = regValue.substring(startQuote + 1, endQuote);
            int lastBackslash = regValue.lastIndexOf('\\');
            if (lastBackslash < 0) {
                return;
            }

            installDir = regValue.substring(0, lastBackslash);
        } catch (NativeException e) {
            // registry value not available; the directory stays empty
        }
    }

    /**
     * Calls the rules with the empty-mode flag and builds no text, so once the input contains '%'
     * only what the rules set on the result is returned, with no name.
     */
    public BuildConfig expand(String input) {
        return expandInternal(input, true, false, null, null, null, null);
    }

    /**
     * Builds text and enables the directive stack used by evaluateDirective.
     */
    public BuildConfig expandConditional(String input) {
        return expandInternal(input, false, true, null, null, null, null);
    }

    /**
     * Builds text without directive handling or file context.
     */
    public BuildConfig expandPlain(String input) {
        return expandInternal(input, false, false, null, null, null, null);
    }

    /**
     * Like expandPlain but passes file context through to the rules; dirHint reaches a rule only
     * when a directory modifier prefix is present.
     */
    public BuildConfig expandWithContext(String input, File contextDir, String contextLabel, String overrideFile, File openOrSaveFile) {
        return expandInternal(input, false, false, contextDir, contextLabel, overrideFile, openOrSaveFile);
    }

    /**
     * Returns null when the tag is not a directive, "" when the stack was updated, or a table
     * message when a directive has no open block. Each directive accepts two spellings.
     */
    private String evaluateDirective(String tagContent, Stack<ConditionState> stack) {
        if (!tagContent.equals(stringTable[72]) && !tagContent.equals(stringTable[3])) {
            if (!tagContent.equals(stringTable[100]) && !tagContent.equals(stringTable[17])) {
                if (!tagContent.equals(stringTable[93]) && !tagContent.equals(stringTable[41])) {
                    if (tagContent.equals(stringTable[24]) || tagContent.equals(stringTable[6])) {
                        if (stack.empty()) {
                            return stringTable[89];
                        }
                        // Closing directive: pops the block.
                        stack.pop();
                        return "";
                    } else {
                        return null;
                    }
                } else {
                    if (stack.empty()) {
                        return stringTable[77];
                    }
                    ConditionState state = stack.pop();
                    // Behaves like an else: it is taken only when no earlier branch was TRUE or
                    // DONE, including a block still at EVAL.
                    if (state == ConditionState.TRUE || state == ConditionState.DONE) {
                        stack.push(ConditionState.FALSE);
                    } else {
                        stack.push(ConditionState.TRUE);
                    }
                    return "";
                }
            } else {
                if (stack.empty()) {
                    return stringTable[66];
                }
                ConditionState state = stack.pop();
                // Behaves like an else-if: once a branch has been taken (TRUE or DONE) the block
                // becomes DONE and skips the rest; otherwise it becomes EVAL and tests the next
                // variable.
                if (state == ConditionState.TRUE || state == ConditionState.DONE) {
                    stack.push(ConditionState.DONE);
                } else {
                    stack.push(ConditionState.EVAL);
                }
                return "";
            }
        } else {
            // Opening directive: pushes EVAL so that the next variable decides the branch.
            stack.push(ConditionState.EVAL);
            return "";
        }
    }

    /**
     * Walks the input from cursor to each '%', copying literal text, then resolving the variable
     * at that point. The isolated flag handles a root value ending in a separator: for "%X%/bin"
     * with X resolving to "/", new File("/").getParent() is null, so the following '/' is skipped
     * and "/bin" results instead of "//bin".
     */
    private BuildConfig expandInternal(
            String input,
            boolean emptyMode,
            boolean ifCheck,
            File contextDir,
            String contextLabel,
            String fileHint,
            File dirHint
    ) {
        BuildConfig result = new BuildConfig();
        // Fast path: input without '%' becomes the name unchanged, even in empty mode.
        if (input.indexOf('%') == -1) {
            BuildConfig.setName(result, input);
            return result;
        }
        StringBuilder cache = null;
        if (!emptyMode) {
            cache = new StringBuilder();
        }
        int cursor = 0;
        boolean isolated = false;
        Stack<ConditionState> cStack = null;
        if (ifCheck) {
            cStack = new Stack<>();
        }
        int matchIndex;
        while ((matchIndex = input.indexOf('%', cursor)) != -1) {
            // A pending root value drops one separator at the start of the following literal text.
            if (isolated && matchIndex > cursor) {
                if (input.charAt(cursor) == File.separatorChar) {
                    cursor++;
                }
                isolated = false;
            }
            // Literal text is copied only outside conditions or when the innermost block is TRUE;
            // text inside FALSE, DONE or EVAL blocks is dropped.
            if (cache != null && !(cStack != null && !cStack.isEmpty() && cStack.peek() != ConditionState.TRUE)) {
                cache.append(input, cursor, matchIndex);
            }
            // A '%' at the very end is left for the final substring, so it is kept literally.
            if (matchIndex >= input.length() - 1) {
                cursor = matchIndex;
                break;
            }
            boolean isPercentTag = false;
            int percentEnd = -1;
            int gtIndex = 0;
            // Tag form: percentEnd is the tag's content length; for "%<ABC>" with '%' at i,
            // gtIndex is i+5 and percentEnd is 3. An unclosed tag stops scanning and the rest is
            // copied literally.
            if (input.charAt(matchIndex + 1) == '<') {
                isPercentTag = true;
                matchIndex++;
                gtIndex = input.indexOf('>', matchIndex + 1);
                if (gtIndex == -1) {
                    cursor = matchIndex;
                    break;
                }
                percentEnd = gtIndex - matchIndex - 1;
            }
            // Directives are recognized only in tag form and only when conditions are enabled; a
            // non-empty return is an error message that ends expansion.
            if (isPercentTag && cStack != null) {
                String directive = evaluateDirective(input.substring(matchIndex + 1, matchIndex + 1 + percentEnd), cStack);
                if (directive != null) {
                    if (directive.equals("")) {
                        // Moves past the '>': matchIndex points at '<', so content ends at
                        // matchIndex+percentEnd and '>' is the next char.
                        cursor = matchIndex + percentEnd + 2;
                        continue;
                    }
                    BuildConfig.setLabel(result, directive);
                    return result;
                }
            }
            boolean condMode = false;
            if (cStack != null) {
                if (!cStack.empty()) {
                    ConditionState state = cStack.peek();
                    // Variables inside a skipped branch are not evaluated; their name text is also
                    // dropped by the copy check above.
                    if (state == ConditionState.FALSE || state == ConditionState.DONE) {
                        cursor = matchIndex + 1;
                        continue;
                    }
                    if (state == ConditionState.EVAL) {
                        condMode = true;
                    }
                }
                // With conditions enabled, only a variable directly under an EVAL block reaches a
                // rule.
                if (!condMode && cache != null) {
                    cache.append("");
                    if (isPercentTag) {
                        cache.append("");
                    }
                    cursor = matchIndex + 1;
                    continue;
                }
            }
            // Optional modifier prefixes are checked in this fixed order, each with two spellings,
            // and each consumes its length from the position and from the tag length. A modifier
            // written out of this order is not recognized as one.
            boolean hasPrefix = false;
            boolean openFilenameOnly = false;
            String openPrefix=stringTable[97];
            if (input.regionMatches(matchIndex + 1, openPrefix, 0, 4) || input.regionMatches(matchIndex + 1, stringTable[61], 0, 4)) {
                hasPrefix = true;
                matchIndex += 4;
                if (isPercentTag) {
                    percentEnd -= 4;
                }
            }
            String closePrefix=stringTable[8];
            // This prefix also sets hasPrefix, so both directory prefixes forward dirHint to the
            // rule.
            if (input.regionMatches(matchIndex + 1, closePrefix, 0, 5) || input.regionMatches(matchIndex + 1, stringTable[12], 0, 5)) {
                hasPrefix = true;
                openFilenameOnly = true;
                matchIndex += 5;
                if (isPercentTag) {
                    percentEnd -= 5;
                }
            }
            boolean noDotDot = false;
            if (input.regionMatches(matchIndex + 1, stringTable[42], 0, 4) || input.regionMatches(matchIndex + 1, stringTable[45], 0, 4)) {
                noDotDot = true;
                matchIndex += 4;
                if (isPercentTag) {
                    percentEnd -= 4;
                }
            }
            boolean appendFileMode = false;
            if (input.regionMatches(matchIndex + 1, stringTable[48], 0, 5) || input.regionMatches(matchIndex + 1, stringTable[52], 0, 5)) {
                appendFileMode = true;
                matchIndex += 5;
                if (isPercentTag) {
                    percentEnd -= 5;
                }
            }
            boolean useRawFormat = false;
            if (input.regionMatches(matchIndex + 1, stringTable[80], 0, 5) || input.regionMatches(matchIndex + 1, stringTable[35], 0, 5)) {
                useRawFormat = true;
                matchIndex += 5;
                if (isPercentTag) {
                    percentEnd -= 5;
                }
            }
            String resolved = null;
            boolean hasValue = false;
            boolean matched = false;
            for (OutputNamer candidate : variables) {
                // In tag form the remaining length must equal the rule name exactly; for example
                // "%<PPPPNAME>" has 8, which drops to 4 after a 4-char prefix and then needs a
                // 4-char name.
                if (isPercentTag && percentEnd != OutputNamer.getName(candidate).length()) {
                    continue;
                }
                if (!input.regionMatches(matchIndex + 1, OutputNamer.getName(candidate), 0, OutputNamer.getName(candidate).length())) {
                    continue;
                }
                // The first flag is true only in expand() and never while a condition is being
                // evaluated.
                resolved = candidate.format(emptyMode && !condMode, result, this, appendFileMode, useRawFormat, contextDir, contextLabel, fileHint,
                        hasPrefix ? dirHint : null, openFilenameOnly, noDotDot
                );
                if (OutputNamer.isEnabled(candidate) && resolved != null) {
                    hasValue = true;
                }
                // Cursor moves just past the name; in tag form this is the '>', which is skipped
                // below.
                cursor = matchIndex + OutputNamer.getName(candidate).length() + 1;
                matched = true;
                // A rule that sets a label stops expansion and returns that label as the error.
                if (BuildConfig.getLabel(result) != null) {
                    return result;
                }
                break;
            }
            if (matched) {
                if (isPercentTag) {
                    cursor++;
                }
            } else if (isPercentTag) {
                // Unknown tag: the whole tag, '>' included, is skipped.
                cursor = gtIndex + 1;
            } else {
                // Unknown bare name: '%' and any consumed prefixes are dropped, and the name
                // itself is later copied as literal text.
                cursor = matchIndex + 1;
            }
            if (condMode) {
                cStack.pop();
                // The condition is TRUE only for a matched rule returning a non-empty string;
                // null, "" or no match makes it FALSE.
                if (!matched || resolved == null || resolved.length() <= 0) {
                    cStack.push(ConditionState.FALSE);
                    continue;
                }
                cStack.push(ConditionState.TRUE);
            } else {
                // A null result emits nothing.
                if (resolved == null) {
                    continue;
                }
                // A root value emitted just before this one drops this value's leading separator.
                if (isolated && resolved.length() > 0) {
                    if (resolved.charAt(0) == File.separatorChar) {
                        resolved = resolved.substring(1);
                    }
                    isolated = false;
                }
                // hasValue requires an enabled rule with a non-null result; whitespace after the
                // variable means the separator join is not needed.
                if (hasValue && cursor < input.length()) {
                    char next = input.charAt(cursor);
                    if (!Character.isWhitespace(next) && new File(resolved).getParent() == null && resolved.endsWith(File.separator)) {
                        isolated = true;
                    }
                }
                if (cache != null) {
                    cache.append(resolved);
                }
            }
        }
        // An open block at the end is reported through the label instead of a name.
        if (cStack != null && !cStack.isEmpty()) {
            BuildConfig.setLabel(result, stringTable[2]);
            return result;
        }
        // A trailing root value skips one separator in the remaining text.
        if (isolated && input.length() > cursor && input.charAt(cursor) == File.separatorChar) {
            cursor++;
        }
        // Empty mode builds no text, so only the rule effects on result are returned.
        if (cache == null) {
            return result;
        }
        // Appends whatever follows the last handled position, such as literal text or an unclosed
        // tag.
        cache.append(input.substring(cursor));
        BuildConfig.setName(result, cache.toString());
        return result;
    }
}
