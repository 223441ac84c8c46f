/*
 * Platform kinds; getIdentifier gives the constant's name, and the static checks ask Platform
 * about the running system.
 */
package unnamed;

public enum OperatingSystem {
    WIN,
    MAC,
    LINUX,
    NOT_WIN_MAC_OR_LINUX;

    /** The name the usage report gives the platform. */
    public String getIdentifier() {
        return name();
    }

    public static boolean isWindows() {
        return Platform.isWindows();
    }

    public static boolean isMac() {
        return Platform.isMac();
    }

    public static boolean isJava51Plus() {
        return Platform.isJava51Plus();
    }
}
