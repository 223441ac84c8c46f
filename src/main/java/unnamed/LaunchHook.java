/*
 * Receives command-line arguments and launch details with a class loader.
 */
package unnamed;

public interface LaunchHook {
    public void onArguments(String[] args);
    public void onLaunch(String libraryName, String pidOptionName,
            String pidShutdownSignalThreadName, ClassLoader loader);
}
