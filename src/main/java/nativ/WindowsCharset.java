/*
 * Returns the encoding name that NativeLoader.getOEMEncoding reports.
 */
package nativ;

public final class WindowsCharset
{
    private WindowsCharset(
        )
    {
    }

    public static String getCharsetName(
        )
    {
        return NativeLoader.getOEMEncoding();
    }
}
