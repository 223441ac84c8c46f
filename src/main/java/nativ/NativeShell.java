/*
 * Wraps NativeLoader: isAvailable reports whether its library is loaded, and moveToTrash passes
 * the paths and window to deleteFiles.
 */
package nativ;

import java.awt.Window;
import java.util.List;

public final class NativeShell
{
    private NativeShell(
        )
    {
    }

    public static boolean isAvailable(
        )
    {
        return NativeLoader.isLoaded();
    }

    public static void moveToTrash(
        List<String> paths,
        Window window
        )
    {
        NativeLoader.deleteFiles(paths, window);
    }
}
