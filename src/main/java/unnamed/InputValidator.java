/*
 * Validates a text value and returns a String result for it.
 */
package unnamed;

public interface InputValidator {
	String validate(String text);
}
