/*
 * A checked exception that carries only a message, with no cause attached.
 */
package unnamed;

public class VersionFormatException extends Exception {
    public VersionFormatException(String message) {
        super(message);
    }
}
