/*
 * Checked exception that the native wrappers throw; one constructor also keeps a cause.
 */
package nativ;

public class NativeException extends Exception
{
    public NativeException(
        String message
        )
    {
        super(message);
    }

    public NativeException(
        String message,
        Throwable cause
        )
    {
        super(message, cause);
    }
}
