package nativ;

import java.awt.Window;

/**
 * Declares the JNI entry points of the native library for the package's wrapper classes. Each is
 * static and package-private; a call whose native code is not linked throws UnsatisfiedLinkError,
 * which NativeEnvironment and RegistryReader turn into NativeException.
 */
final class W32NativeDeclarations
{
    private W32NativeDeclarations(
        )
    {
    }

    static native int compareFilenamesX(
        String filename1,
        String filename2
        );

    static native void deleteFilesX(
        String filenames,
        Window window
        );

    static native String getOEMEncodingX(
        );

    static native int getSysIconHX(
        );

    static native int getSysIconWX(
        );

    static native int getSysSmIconHX(
        );

    static native int getSysSmIconWX(
        );

    static native String getUserHomeX(
        );

    static native String getFolderPathX(
        String folderId
        );

    static native String readRegistryValueX(
        int root,
        String key,
        String name
        );

    static native void setupX(
        );
}
