/*
 * Unchecked exception that carries only a message, with no cause.
 */
package unnamed;

public class EvalError extends RuntimeException {
    public EvalError(String message) {
        super(message);
    }
}
