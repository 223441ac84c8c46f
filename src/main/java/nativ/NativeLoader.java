package nativ;

import java.awt.Window;
import java.io.File;
import java.util.Collection;

import unnamed.ConsoleLog;
import unnamed.ExceptionMessages;
import unnamed.Platform;

public final class NativeLoader
{
    private static boolean loaded; // defaults to false
    private static final String[] strings;

    static {
        String[] tempStrings = new String[16];
        java.util.Arrays.fill(tempStrings, "");
        int stringCount = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000e';
        int position = -1;
        outer:
        for (;;) {
            int keyOffset = 21;
            ++position;
            String part = data.substring(position, Math.min(position + partLength, dataLength));
            int stage = -1;
            for (;;) {
                String decrypted = decryptString(keyOffset, toXorChars(part));
                switch (stage) {
                    case 0:
                        tempStrings[stringCount++] = decrypted;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = tempStrings;
                        break outer;
                    default:
                        tempStrings[stringCount++] = decrypted;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        // Switch to the second data block
                        data = "";
                        dataLength = "".length();
                        partLength = '\t';
                        position = -1;
                        break;
                }
                keyOffset = 50;
                ++position;
                part = data.substring(position, Math.min(position + partLength, dataLength));
                stage = 0;
            }
        }
    }

    private NativeLoader(
        )
    {
    }

    public static int compareFilenames(
        String filename1,
        String filename2
        )
    {
        int rc = filename1.compareToIgnoreCase(filename2); // fall back to the order without case
        try {
            rc = W32NativeDeclarations.compareFilenamesX(filename1, filename2);
        }
        catch (Throwable ignored) {
        }
        return rc;
    }

    public static void deleteFiles(
        Collection<String> filenames,
        Window window
        )
    {
        if (!loaded) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (String filename : filenames) {
            if (filename.indexOf('%') >= 0) {
                // Replace each '%' character in the filename
                for (int i = 0; i < filename.length(); ++i) {
                    char c = filename.charAt(i);
                    if (c == '%') {
                        builder.append(strings[15]);
                    }
                    else {
                        builder.append(c);
                    }
                }
            }
            else {
                builder.append(filename);
            }
            builder.append(strings[13]);
        }
        builder.append(strings[9]);

        W32NativeDeclarations.deleteFilesX(builder.toString(), window);
    }

    public static String getOEMEncoding(
        )
    {
        String oemEncoding = null;
        if (loaded) {
            try {
                oemEncoding = W32NativeDeclarations.getOEMEncodingX();
            }
            catch (Throwable ignored) {
            }
        }
        return oemEncoding;
    }

    public static int getSysIconH(
        )
    {
        int x = 0; // naturally set to 0
        if (loaded) {
            try {
                x = W32NativeDeclarations.getSysIconHX();
            }
            catch (Throwable ignored) {
            }
        }
        return x;
    }

    public static int getSysIconW(
        )
    {
        int x = 0; // naturally set to 0
        if (loaded) {
            try {
                x = W32NativeDeclarations.getSysIconWX();
            }
            catch (Throwable ignored) {
            }
        }
        return x;
    }

    public static int getSysSmIconH(
        )
    {
        int x = 0; // naturally set to 0
        if (loaded) {
            try {
                x = W32NativeDeclarations.getSysSmIconHX();
            }
            catch (Throwable ignored) {
            }
        }
        return x;
    }

    public static int getSysSmIconW(
        )
    {
        int x = 0; // naturally set to 0
        if (loaded) {
            try {
                x = W32NativeDeclarations.getSysSmIconWX();
            }
            catch (Throwable ignored) {
            }
        }
        return x;
    }

    public static String getUserHome(
        )
    {
        String userHome = null;
        if (loaded) {
            try {
                userHome = W32NativeDeclarations.getUserHomeX();
            }
            catch (Throwable ignored) {
            }
        }
        return userHome;
    }

    public static boolean isLoaded(
        )
    {
        return loaded;
    }

    public static String loadLibrary(
        File jarParentDirectory
        )
    {
        String message = "";
        StringBuilder nameBuilder = new StringBuilder();
        String[] nativ = strings;
        nameBuilder.append(System.getProperty(nativ[14]));
        nameBuilder.append(nativ[5]);
        String name = nameBuilder.toString();
        try {
            System.load(name);
        }
        catch (UnsatisfiedLinkError e) {
            String text = ExceptionMessages.getErrorMessage(e);
            nativ = strings; // access Strings
            if (!text.contains(nativ[11])) {
                message = message + nativ[6];
                ConsoleLog.logErrorLine(nativ[1] + text + nativ[10]);
            }
        }

        if (!Platform.isLegacy()) {
            message = message + nativ[4];
        }
        else {
            String libraryName = Platform.isIde() ? nativ[7] : nativ[8];
            nativ = strings; // access Strings
            File file = new File(jarParentDirectory, libraryName);
            try {
                System.load(file.getPath());
                message = message + libraryName;
                loaded = true;
            }
            catch (UnsatisfiedLinkError e) {
                ConsoleLog.logErrorLine(nativ[12] + libraryName + nativ[3] + e + "\n");
                message = message + libraryName + nativ[2];
            }
            if (loaded) {
                // Perform one-time setup in the native library.
                try {
                    W32NativeDeclarations.setupX();
                }
                catch (Throwable t) {
                    message = message + libraryName + nativ[0];
                    loaded = false;
                }
            }
        }
        return message;
    }

    private static char[] toXorChars(String obfuscated)
    {
        char[] toXor = obfuscated.toCharArray();
        if (toXor.length == 1) {
            toXor[0] ^= 'Z';
        }
        return toXor;
    }

    private static String decryptString(int keyOffset, char[] toXor)
    {
        for (int i = 0; i < toXor.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:  key = 0x20;
                         break;
                case 1:  key = 0x37;
                         break;
                case 2:  key = 0x41;
                         break;
                case 3:  key = 0x67;
                         break;
                case 4:  key = 0x1c;
                         break;
                case 5:  key = 0x78;
                         break;
                default: key = 0x5a;
                         break;
            }
            toXor[i] ^= keyOffset ^ key;
        }
        return (new String(toXor)).intern();
    }
}
