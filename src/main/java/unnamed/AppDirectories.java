package unnamed;

import java.io.File;
import java.net.URI;

public final class AppDirectories
{
    private static File rootDir;
    private static URI rootUri;
    private static File homeDir;
    private static URI libUri;
    private static File libDir;
    private static File pluginDir;
    private static File toolsDir;
    private static File cacheDir;
    private static File logDir;
    private static final String[] STRINGS;

    private AppDirectories() {
        super();
    }

    public static File getToolsDir() {
        return AppDirectories.toolsDir;
    }
    
    public static File getLibDir() {
        return AppDirectories.libDir;
    }
    
    public static File getPluginDir() {
        return AppDirectories.pluginDir;
    }
    
    public static URI getLibUri() {
        return AppDirectories.libUri;
    }
    
    public static File getHomeDir() {
        return AppDirectories.homeDir;
    }
    
    public static File getCacheDir() {
        return AppDirectories.cacheDir;
    }
    
    public static File getRootDir() {
        return AppDirectories.rootDir;
    }
    
    public static URI getRootUri() {
        return AppDirectories.rootUri;
    }
    
    public static File getLogDir() {
        return AppDirectories.logDir;
    }
    
    public static void setHomeDir(final File homeDir) {
        AppDirectories.homeDir = homeDir;
    }
    
    public static void initDirs(final File rootDir) {
        AppDirectories.rootDir = rootDir;
        AppDirectories.rootUri = AppDirectories.rootDir.toURI();
        AppDirectories.libDir = new File(AppDirectories.rootDir, AppDirectories.STRINGS[6]);
        AppDirectories.libUri = AppDirectories.libDir.toURI();
        if (!AppDirectories.libDir.exists()) {
            ConsoleLog.logErrorLine(AppDirectories.STRINGS[8] + AppDirectories.libDir.getPath() + AppDirectories.STRINGS[2]);
            AccessChecker.exitProcess(1);
        }
        if (!AppDirectories.libDir.isDirectory()) {
            ConsoleLog.logErrorLine(new StringBuilder().append(AppDirectories.STRINGS[4]).append(AppDirectories.libDir.getPath()).append(AppDirectories.STRINGS[0]).toString());
            AccessChecker.exitProcess(1);
        }
        if (AppDirectories.libDir.list() == null) {
            ConsoleLog.logErrorLine(new StringBuilder().append(AppDirectories.STRINGS[3]).append(AppDirectories.libDir.getPath()).append(AppDirectories.STRINGS[10]).toString());
            AccessChecker.exitProcess(1);
        }
        AppDirectories.pluginDir = new File(AppDirectories.rootDir, AppDirectories.STRINGS[1]);
        if (!AppDirectories.pluginDir.exists() || !AppDirectories.pluginDir.isDirectory()) {
            AppDirectories.pluginDir = null;
        }
        AppDirectories.toolsDir = new File(AppDirectories.rootDir, AppDirectories.STRINGS[5]);
        AppDirectories.cacheDir = new File(AppDirectories.rootDir, AppDirectories.STRINGS[7]);
        AppDirectories.logDir = new File(AppDirectories.rootDir, AppDirectories.STRINGS[9]);
    }

    private static char[] mask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 126;
                    break;
                case 1:
                    salt = 3;
                    break;
                case 2:
                    salt = 69;
                    break;
                case 3:
                    salt = 53;
                    break;
                case 4:
                    salt = 3;
                    break;
                case 5:
                    salt = 12;
                    break;
                default:
                    salt = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

    // Decodes the string table used by this class.
    static {
        final String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (length > 0) {
            int key = 38;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decode(key, mask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 96;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    /** The program's library folder: a tool's class path starts there. */
    public static File get() {
        return AppDirectories.libDir;
    }
}
