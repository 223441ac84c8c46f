/*
 * An unchecked exception carrying only a message, passed straight to RuntimeException.
 */
package unnamed;

public class WrappedMessageException extends RuntimeException {
    public WrappedMessageException(String message) {
        super(message);
    }
}
