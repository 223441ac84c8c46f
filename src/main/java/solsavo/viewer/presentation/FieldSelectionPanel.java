package solsavo.viewer.presentation;

import java.util.List;

/**
 * Check list of the fields of the viewed object, from which the user picks the fields shown beside
 * the structure. The fields the structure itself uses are hidden.
 */
class FieldSelectionPanel extends CheckBoxScrollPane {

	void setAllFields(List<NamedFlag> fields) {
		setItems(fields);
	}

	void setStructureFields(List<String> structureFields) {
		setHiddenNames(structureFields);
	}

	/**
	 * wrapperField is left out of the result even when it is checked.
	 */
	List<String> getDisplayFields(String wrapperField) {
		return getSelectedNamesExcept(wrapperField);
	}
}
