/*
 * Resolves a folder path through the native library: it throws NativeException when NativeLoader
 * reports the library unloaded, when the native method fails to link, or when the call returns
 * null.
 */
package nativ;

public final class NativeEnvironment
{
    private NativeEnvironment(
        )
    {
    }

    public static String getPath(
        String folderId
        )
        throws NativeException
    {
        if (!NativeLoader.isLoaded()) {
            throw new NativeException("native library not loaded");
        }
        String path;
        try {
            path = W32NativeDeclarations.getFolderPathX(folderId);
        }
        catch (UnsatisfiedLinkError e) {
            throw new NativeException(e.getMessage(), e);
        }
        if (path == null) {
            throw new NativeException("no folder for " + folderId);
        }
        return path;
    }
}
