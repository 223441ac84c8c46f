/*
 * Builds one-line descriptions of the running Java VM and the operating system from system
 * properties.
 */
package unnamed;

public final class SystemInfo {

    private SystemInfo() {}

    public static String getRuntimeInfo() {
        // A missing property shows up as "null" through string concatenation.
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.version")
                + " (" + System.getProperty("java.vendor") + ")";
    }

    public static String getPlatformInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " " + System.getProperty("os.arch");
    }
}
