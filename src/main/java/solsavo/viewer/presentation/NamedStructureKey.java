/*
 * A composite map key of a name and a structure type, equal only when both parts are equal.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class NamedStructureKey {
    private StructureType structureType;
    private String name;

    NamedStructureKey(String name, StructureType structureType) {
	this.name = name;
	this.structureType = structureType;
    }
    
    public boolean equals(Object other) {
	if (!(other instanceof NamedStructureKey))
	    return false;
	NamedStructureKey onf = (NamedStructureKey) other;
	return this.name.equals(onf.name) && this.structureType.equals(onf.structureType);
    }

    public int hashCode() {
	// Consistent with equals; the int arithmetic may overflow and wraps silently, and a null name
	// or type throws.
	return structureType.hashCode() + 0x6ee9 * name.hashCode();
    }
}
