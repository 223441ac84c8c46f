/*
 * Checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ScopeError extends Exception {
    public ScopeError(String message) {
        super(message);
    }
}
