package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.StructureType;

// Supplies a structure type, either the one set explicitly or a default.
abstract class StructureTypeProvider {
    protected StructureType structureType;

    private StructureTypeProvider() {}

    abstract public StructureType getStructureType();

    public void setStructureType(StructureType structureType) {
	this.structureType = structureType;
    }

    StructureTypeProvider(ConstructorMarker marker) {
	this();
    }
}
