/*
 * Reads one registry value through the native library. A NativeException replaces each failure:
 * the library not loaded, the native method failing to link, or a null result for the key and
 * name.
 */
package nativ;

public final class RegistryReader
{
    private RegistryReader(
        )
    {
    }

    public static String readValue(
        RegistryRoot root,
        String key,
        String name
        )
        throws NativeException
    {
        if (!NativeLoader.isLoaded()) {
            throw new NativeException("native library not loaded");
        }
        String value;
        try {
            // The root's handle number is passed as it stands to the native reader.
            value = W32NativeDeclarations.readRegistryValueX(root.getHandle(), key, name);
        }
        catch (UnsatisfiedLinkError e) {
            throw new NativeException(e.getMessage(), e);
        }
        if (value == null) {
            throw new NativeException("no registry value " + key + "\\" + name);
        }
        return value;
    }
}
