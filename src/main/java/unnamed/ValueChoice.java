/*
 * Describes an enabled flag plus per-index selectability, label and help text.
 */
package unnamed;

public interface ValueChoice extends MenuConstants {
    boolean isEnabled();

    boolean isSelectable(int index);

    String getLabel(int index);

    String getHelp(int index);
}
