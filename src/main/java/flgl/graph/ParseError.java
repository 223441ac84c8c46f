/*
 * Checked exception with a message, constructible only from within this package.
 */
package flgl.graph;

public class ParseError extends Exception {
    ParseError(String msg) {
	super(msg);
    }
}
