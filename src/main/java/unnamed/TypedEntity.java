/*
 * Exposes an entity's type, its display label and whether it is editable.
 */
package unnamed;

import solsavo.viewer.jgrdi.Type;

public interface TypedEntity {
    Type getType();

    String getLabel();

    boolean isEditable();
}
