/*
 * Gives a constant both a string ID and an int index.
 */
package unnamed;

public interface IdentifiedEnum {
    String getID();

    int getIndex();
}
