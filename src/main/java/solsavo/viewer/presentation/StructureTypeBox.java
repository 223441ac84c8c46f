/*
 * A mutable holder for one StructureType, read and replaced through its public field.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class StructureTypeBox {
    public StructureType structureType;
    StructureTypeBox(StructureType st) {
	structureType = st;
    }
}
