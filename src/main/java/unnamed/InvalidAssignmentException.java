/*
 * EvalException carrying only a message; the first super argument is always null.
 */
package unnamed;

public class InvalidAssignmentException extends EvalException {
    public InvalidAssignmentException(String message) {
        super(null, message);
    }
}
