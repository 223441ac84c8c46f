package unnamed;

public final class Platform {

    private static OperatingSystem platform;
    private static boolean fallback;
    private static boolean legacy;
    private static boolean ideLaunch;
    private static boolean java51Plus;
    private static boolean java6Plus;
    private static boolean java8Plus;
    private static boolean jdkBuild;

    static {
        // The constants are stored as length-prefixed chunks in two packed strings, each with its own key
        String[] strings = new String[14];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 117;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            strings[count++] = decodeString(key, toKeyChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            position = -1;
            key = 71;
        }

        String osName = System.getProperty(strings[10]);

        if (osName.startsWith(strings[3])) {
            platform = OperatingSystem.MAC;
        } else if (osName.startsWith(strings[4])) {
            platform = OperatingSystem.WIN;
            if (osName.endsWith(strings[5]) ||
                    osName.endsWith(strings[1]) ||
                    osName.endsWith(strings[9])) {
                fallback = true;
            } else {
                legacy = true;
                String javaVersion = System.getProperty(strings[7]);
                double previewVersion = 0;
                boolean versionParseFailed = false;

                try {
                    previewVersion = Double.parseDouble(javaVersion);
                }
                catch (NumberFormatException e) {
                    versionParseFailed = true;
                }

                if (versionParseFailed) {
                    if (osName.endsWith(strings[11]))
                        java51Plus = true;
                    else if (osName.endsWith(strings[6]) ||
                            osName.endsWith("")) {
                        java51Plus = true;
                        java6Plus = true;
                    }
                    else if (osName.endsWith("")) {
                        java51Plus = true;
                        java6Plus = true;
                        java8Plus = true;
                    }
                } else {
                    java51Plus = previewVersion >= 5.1;
                    java6Plus = previewVersion >= 6.0;
                    java8Plus = previewVersion >= 8.0;
                }

                javaVersion = System.getProperty(strings[2]);

                ideLaunch = javaVersion.equals(strings[13])
                        || javaVersion.equals(strings[0]);
            }
        } else if (osName.equals(strings[8])) {
            platform = OperatingSystem.LINUX;
        } else {
            platform = OperatingSystem.NOT_WIN_MAC_OR_LINUX;
        }

        jdkBuild = osName.equals(strings[12]);
    }

    private Platform() {}

    public static OperatingSystem getPlatform() {
        return platform;
    }

    public static boolean isFallback() {
        return fallback;
    }

    public static boolean isLegacy() {
        return legacy;
    }

    public static boolean isJdkBuild() {
        return jdkBuild;
    }

    public static boolean isLinux() {
        return platform == OperatingSystem.LINUX;
    }

    public static boolean isMac() {
        return platform == OperatingSystem.MAC;
    }

    public static boolean isWindows() {
        return platform == OperatingSystem.WIN;
    }

    public static boolean isPosixLike() {
        return platform == OperatingSystem.MAC
                || platform == OperatingSystem.LINUX
                || platform == OperatingSystem.NOT_WIN_MAC_OR_LINUX;
    }

    public static boolean isUnixLike() {
        return platform == OperatingSystem.LINUX
                || platform == OperatingSystem.NOT_WIN_MAC_OR_LINUX;
    }

    public static boolean isMacModern() {
        if (!isMac()) {
            return false;
        }

        Version currentVersion = Version.getCurrent();
        if (currentVersion.getMajor() >= 9) {
            return true;
        }
        if (currentVersion.getNumber(1) > 0) {
            return true;
        }
        return currentVersion.getBuildNumber() >= 60;
    }

    public static boolean isIde() {
        return ideLaunch;
    }

    public static boolean isJava51Plus() {
        return java51Plus;
    }

    public static boolean isJava6Plus() {
        return java6Plus;
    }

    public static boolean isJava8Plus() {
        return java8Plus;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
