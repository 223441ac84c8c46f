/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ParseError extends Exception {
    public ParseError(String message) {
        super(message);
    }
}
