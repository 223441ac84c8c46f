/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class XmlException extends Exception {
    public XmlException(String message) {
        super(message);
    }
}
