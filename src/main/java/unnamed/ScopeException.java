package unnamed;

/**
 * The entries given for a scope do not make one.
 */
public class ScopeException extends Exception {
    public ScopeException(String message) {
        super(message);
    }
}
