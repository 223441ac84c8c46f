/*
 * Resolves, creates and checks a root directory and the subdirectories under it, plus a separately
 * chosen directory, and keeps the results in static fields that callers read through getters.
 * checkDirectory runs setUpDirectories, which picks the root from an explicit path or from a
 * system property, possibly a native home location, creates each child with mkdir and returns the
 * first validateDirectory message or null. chooseDirectory checks a picked directory, showing
 * error dialogs, and probes it for writes. reset clears either the write flag or the resolved
 * paths. A string table built once at class load supplies the property keys, subdirectory names
 * and message fragments.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import nativ.NativeEnvironment;
import nativ.NativeException;

/**
 *
 * Sets up and verifies the configuration, cache, and data directories.
 *
 *
 */
public final class AppDirectories2 {

    /**
     * Root under which setUpDirectories creates every other subdirectory; set on each run and
     * nulled by reset(false).
     */
    private static File rootDir;

    private static File cacheDir;

    private static File configDir;

    /**
     * Set only by a chooseDirectory call that passes the first validation; chosenSubDir is a
     * fixed-name child of it.
     */
    private static File chosenDir;

    private static File chosenSubDir;

    /**
     * Becomes true in reset(false); no code in this class sets it back to false.
     */
    private static boolean cleared;

    private static File pluginDir;

    /**
     * Set true only after chooseDirectory's write probes succeed, and set false only by
     * reset(true).
     */
    private static boolean writable;

    /**
     * Filled once in the static block; every key, subdirectory name and message fragment in this
     * class is read from it by index.
     */
    private static final String[] STRINGS;

    static {
        // Each pass decodes one chunk and stores it at count. chunkLength starts as the first
        // chunk's length and is then reread from the character that follows each chunk, so pos++
        // skips that length character before the next substring, and Math.min clips the last chunk
        // to the data end. The default branch handles the first block; when that block is used up,
        // data, key and part switch to the second block, and case 0 publishes the table once that
        // block ends.
        String[] table = new String[55];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = 'O';
        int pos = -1;
        outer: while (true) {
            int key = 29;
            pos++;
            String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
            int part = -1;
            while (true) {
                String decoded = decode(key, toMaskedChars(chunk));
                switch (part) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second block of encoded strings
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '+';
                        pos = -1;
                        break;
                }
                key = 11;
                pos++;
                chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
                part = 0;
            }
        }
    }

    private AppDirectories2() {

    }

    /**
     * Probes writability by creating a temporary file in dir and deleting it; with a null suffix
     * File.createTempFile uses ".tmp". Any IOException inside the try makes the result false.
     */
    public static boolean canWriteTo(File dir) {
        try {
            FileUtils.deleteFile(File.createTempFile(STRINGS[37], null, dir), STRINGS[8]);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * true clears only the write flag; false drops the resolved root, plugin, config and cache
     * paths and marks the class cleared, leaving chosenDir, chosenSubDir and writable untouched.
     */
    public static void reset(boolean basicReset) {
        if (basicReset) {
            writable = false;
        } else {
            cleared = true;
            rootDir = null;
            pluginDir = null;
            cacheDir = null;
            configDir = null;
        }
    }

    public static File getChosenDir() {
        return chosenDir;
    }

    public static File getChosenSubDir() {
        return chosenSubDir;
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static File getConfigDir() {
        return configDir;
    }

    public static File getPluginDir() {
        return pluginDir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static boolean isCleared() {
        return cleared;
    }

    /**
     * Chooses the directory used to store application files.
     *
     * @param dir The path of the chosen directory.
     * @param parent The parent GUI component that will be used to display error dialogs.
     * @return {@code true} if the chosen directory is valid.
     */
    public static boolean chooseDirectory(String dir, Component parent) {
        // Checks run in order and stop at the first failure: a relative path, a path equal to the
        // current rootDir (File.equals compares paths, not existence), and a missing directory
        // that mkdir cannot create. mkdir makes only the last path element, so a missing parent
        // also fails here.
        File dirFile = new File(dir);
        if (!dirFile.isAbsolute()) {
            MessageDialog.showError(parent, STRINGS[2] + dir + STRINGS[46]);
            return false;
        } else if (dirFile.equals(rootDir)) {
            MessageDialog.showError(parent, STRINGS[52] + dir + STRINGS[0]);
            return false;
        } else if (!dirFile.exists() && !dirFile.mkdir()) {
            MessageDialog.showError(parent, STRINGS[53] + dir + STRINGS[14]);
            return false;
        }
        String m = validateDirectory(dirFile, STRINGS[44], true, parent);
        if (m != null) {
            return false;
        }
        // chosenDir and chosenSubDir are assigned before the subdirectory is validated, so a false
        // return from the next check leaves them set. A failed mkdir for the subdirectory is only
        // logged, because validateDirectory then reports it through a dialog.
        chosenDir = dirFile;
        chosenSubDir = new File(chosenDir, STRINGS[39]);
        if (!chosenSubDir.exists()) {
            if (!chosenSubDir.mkdir()) {
                ConsoleLog.logErrorLine(STRINGS[4] + chosenSubDir + STRINGS[25]);
            }
        }
        if ((m = validateDirectory(chosenSubDir, STRINGS[18], true, parent)) != null) {
            return false;
        }
        // writable is raised only here; if either probe fails it keeps its previous value and the
        // method still returns true.
        if (canWriteTo(chosenDir) && canWriteTo(chosenDir)) {
            writable = true;
        }
        return true;
    }

    /**
     * Sets up and checks the configuration and cache directories.
     *
     * @param configDirPath The configuration directory path, or {@code null} to use the default.
     * @return A message if an problem is found, otherwise {@code null}.
     */
    public static String checkDirectory(String configDirPath) {
        // Passes true so that a failing default root may be retried once on Windows.
        return setUpDirectories(configDirPath, true);
    }

    public static boolean isWritable() {
        return writable;
    }

    /**
     * Sets up the configuration and cache directories.
     *
     * @param configDirPath The configuration directory path, or {@code null}
     * to use the default.
     * @param fromProcessArgs If {@code true}, a failing default directory may be
     * retried under an environment-provided location on Windows.
     * @return A message if an error is found, otherwise {@code null}.
     */
    private static String setUpDirectories(String configDirPath, boolean fromProcessArgs) {
        // chose stays true only when no explicit path was given, and it selects the fallback
        // branches below.
        boolean chose = true;
        if (configDirPath != null) {
            chose = false;
        }
        String userDir = System.getProperty(STRINGS[42]);
        String homeDir = null;
        // The native home lookup is attempted only on the supported Java level. The parent of the
        // native path is kept only if it exists and differs from the property-derived directory;
        // otherwise homeDir stays null.
        if (Platform.isJava51Plus()) {
            try {
                String source = NativeEnvironment.getPath(STRINGS[38]);
                homeDir = new File(source).getParent();
            } catch (NativeException ex) {
                // no native location available
            }
            if (homeDir != null) {
                if (homeDir.equals(userDir)) {
                    homeDir = null;
                } else if (!new File(homeDir).exists()) {
                    homeDir = null;
                }
            }
        }
        if (configDirPath == null) {
            // The default root sits under the property directory. If it does not exist yet and an
            // existing root sits under the native home, that one is adopted, and userDir follows
            // it so that later fallbacks resolve there too.
            rootDir = new File(userDir, STRINGS[48]);
            if (homeDir != null && !rootDir.exists()) {
                File newRootDir = new File(homeDir, STRINGS[33]);
                if (newRootDir.exists()) {
                    rootDir = newRootDir;
                    userDir = homeDir;
                }
            }
        } else {
            rootDir = new File(configDirPath);
            if (!rootDir.isAbsolute()) {
                return STRINGS[43] + configDirPath + STRINGS[36];
            }
            // Explicit paths must be absolute and are normalized through FileUtils before use; a
            // relative one returns an error message at once.
            rootDir = FileUtils.normalize(rootDir);
        }
        // On mkdir failure, explicit paths and Windows defaults are only logged, leaving
        // validateDirectory to report them. On other platforms a default root is replaced by an
        // alternate name under userDir, which is created if needed.
        if (!rootDir.exists()) {
            if (!rootDir.mkdir()) {
                if (!chose) {
                    ConsoleLog.logErrorLine(STRINGS[28] + rootDir.getAbsolutePath() + STRINGS[25]);
                } else if (Platform.isWindows()) {
                    ConsoleLog.logErrorLine(STRINGS[17] + rootDir.getAbsolutePath() + STRINGS[50]);
                } else {
                    rootDir = new File(userDir, STRINGS[32]);
                    if (!rootDir.exists()) {
                        if (!rootDir.mkdir()) {
                            ConsoleLog.logErrorLine(STRINGS[28] + rootDir.getAbsolutePath() + STRINGS[25]);
                        }
                    }
                }
            }
        }
        String rootDirError = validateDirectory(rootDir, STRINGS[40], false, null);
        if (rootDirError != null) {
            // The retry happens only for a default root on Windows on the first call. The
            // recursive call passes a non-null path and false for fromProcessArgs, so chose is
            // false there and recursion stops after one level. If the environment variable is
            // unset, the original error is returned.
            if (chose && fromProcessArgs && Platform.isWindows()) {
                String localAppDataPath = System.getenv(STRINGS[29]);
                if (localAppDataPath != null) {
                    return setUpDirectories(localAppDataPath + File.separator + STRINGS[33], false);
                }
            }
            return rootDirError;
        }
        // The data directory and its two children are created best effort: failures are logged but
        // not validated, and the children are attempted only if the data directory exists.
        File dataDir = new File(rootDir, STRINGS[26]);
        if (!dataDir.exists()) {
            if (!dataDir.mkdir()) {
                ConsoleLog.logErrorLine(STRINGS[12] + dataDir.getAbsolutePath() + STRINGS[25]);
            }
        }
        if (dataDir.exists()) {
            File dbDir = new File(dataDir, STRINGS[47]);
            if (!dbDir.exists()) {
                if (!dbDir.mkdir()) {
                    ConsoleLog.logErrorLine(STRINGS[22] + dbDir.getAbsolutePath() + STRINGS[25]);
                }
            }
            File reportDir = new File(dataDir, STRINGS[51]);
            if (!reportDir.exists()) {
                if (!reportDir.mkdir()) {
                    ConsoleLog.logErrorLine(STRINGS[1] + reportDir.getAbsolutePath() + STRINGS[25]);
                }
            }
        }
        // The plugin, config and cache directories follow in that order, each created if missing
        // and then validated. The first failure returns its message, leaving the later fields at
        // their previous values, or null after reset(false).
        pluginDir = new File(rootDir, STRINGS[6]);
        if (!pluginDir.exists()) {
            if (!pluginDir.mkdir()) {
                ConsoleLog.logErrorLine(STRINGS[9] + pluginDir.getAbsolutePath() + STRINGS[25]);
            }
        }
        String pluginDirError = validateDirectory(pluginDir, STRINGS[10], false, null);
        if (pluginDirError != null) {
            return pluginDirError;
        }
        configDir = new File(rootDir, STRINGS[15]);
        if (!configDir.exists()) {
            if (!configDir.mkdir()) {
                ConsoleLog.logErrorLine(STRINGS[3] + configDir.getAbsolutePath() + STRINGS[25]);
            }
        }
        String configDirError = validateDirectory(configDir, STRINGS[23], false, null);
        if (configDirError != null) {
            return configDirError;
        }
        cacheDir = new File(rootDir, STRINGS[11]);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                ConsoleLog.logErrorLine(STRINGS[45] + cacheDir.getAbsolutePath() + STRINGS[25]);
            }
        }
        String cacheDirError = validateDirectory(cacheDir, STRINGS[31], false, null);
        if (cacheDirError != null) {
            return cacheDirError;
        }
        return null;
    }

    /**
     * Validates a directory and creates a message if there is a problem.
     *
     * @param dir Directory
     * @param dirName Directory name
     * @param showErrors If {@code true}, an error will be shown through a
     * message dialog.
     * @param parent The parent GUI component that will be used to display error
     * dialogs.
     * @return A message if an error is found, otherwise {@code null}.
     */
    private static String validateDirectory(File dir, String dirName, boolean showErrors, Component parent) {
        // Builds at most one message. A missing directory is described by whether its parent
        // exists or whether it has no parent, and an existing non-directory gets its own message.
        // For a directory, a null from File.list signals an I/O error or denied reading. Dialogs
        // appear only when showErrors is true, and the message is returned either way.
        String message = null;
        if (!dir.exists()) {
            File parent_ = dir.getParentFile();
            if (parent_ != null && !parent_.exists()) {
                message = STRINGS[49] + dirName + STRINGS[20] + dir.getAbsolutePath() + STRINGS[21] + parent_.getAbsolutePath() + STRINGS[41];
            } else if (parent_ != null) {
                message = STRINGS[35] + dirName + STRINGS[5] + dir.getAbsolutePath() + STRINGS[27] + parent_.getAbsolutePath() + STRINGS[30];
            } else {
                message = STRINGS[35] + dirName + STRINGS[5] + dir.getAbsolutePath() + STRINGS[7];
            }
        } else if (!dir.isDirectory()) {
            message = STRINGS[19] + dirName + STRINGS[24] + dir.getAbsolutePath() + STRINGS[54];
        } else {
            String[] files = dir.list();
            if (files == null) {
                message = STRINGS[13] + dirName + STRINGS[16] + dir.getAbsolutePath() + STRINGS[34];
            }
        }
        if (message != null && showErrors) {
            MessageDialog.showError(parent, message);
        }
        return message;
    }

    /**
     * Converts an encoded chunk to characters; a single character gets an extra mask.
     */
    private static char[] toMaskedChars(String chunk) {
        // A one-character chunk is XORed with 0x25 before decode applies its own mask.
        char[] chars = chunk.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * Decodes an encoded string with the given key and a 7-step rotating mask.
     */
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, where mask cycles through seven constants by index %
        // 7; index 9, for example, gives 9 % 7 = 2 and mask 44. Because XOR undoes itself,
        // applying the same key twice restores the input. intern returns the pooled String
        // instance.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
