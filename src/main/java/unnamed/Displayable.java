/*
 * Exposes a display name, with getText2 defaulting to that same name.
 */
package unnamed;

public interface Displayable {
    String getDisplayName();

    default String getText2() {
        return getDisplayName();
    }
}
