/*
 * An unchecked wrapper whose message, localized message, string form and stack-trace printing all
 * delegate to the wrapped exception. The cause is not passed to super, so getCause returns null,
 * and a null cause makes every override throw NullPointerException.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException {
    private Exception cause;

    public WrappedException(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String getLocalizedMessage() {
        return cause.getLocalizedMessage();
    }

    @Override
    public String getMessage() {
        return cause.getMessage();
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
        cause.printStackTrace(printStream);
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        cause.printStackTrace(printWriter);
    }

    @Override
    public String toString() {
        return cause.toString();
    }
}
