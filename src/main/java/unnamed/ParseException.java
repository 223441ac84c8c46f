/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
