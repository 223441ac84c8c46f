package nativ;

/**
 * Registry roots, each carrying the handle number the native registry reader takes.
 */
public enum RegistryRoot
{
    HKEY_CLASSES_ROOT(0x80000000);

    private final int handle;

    RegistryRoot(
        int handle
        )
    {
        this.handle = handle;
    }

    int getHandle(
        )
    {
        return handle;
    }
}
