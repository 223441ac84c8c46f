/*
 * Single-method source of a string that is fetched when it is needed.
 */
package unnamed;

public interface TextSupplier {

    String getText();
}
