/*
 * A checked exception that carries only a message and no cause.
 */
package unnamed;

public class ToolException extends Exception {

	public ToolException(String message) {
		super(message);
	}
}
