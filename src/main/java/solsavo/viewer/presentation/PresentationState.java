/*
 * Mutable holder for what a node view shows: the value, its text, and primitive and error flags.
 * All access goes through static accessors taking the instance, and each setter returns the value
 * it stored. Outside code constructs it through the ConstructorMarker constructor, which ignores
 * its argument.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class PresentationState {

	private boolean error;
	private boolean primitive;
	private Value value;
	private String text;

	private PresentationState() {
	}

	static boolean isError(PresentationState state) {
		return state.error;
	}

	static boolean isPrimitive(PresentationState state) {
		return state.primitive;
	}

	static String getText(PresentationState state) {
		return state.text;
	}

	static boolean setError(PresentationState state, boolean flag) {
		return state.error = flag;
	}

	static boolean setPrimitive(PresentationState state, boolean flag) {
		return state.primitive = flag;
	}

	static String setText(PresentationState state, String text) {
		return state.text = text;
	}

	static Value getValue(PresentationState state) {
		return state.value;
	}

	static Value setValue(PresentationState state, Value value) {
		return state.value = value;
	}

	PresentationState(ConstructorMarker tag) {
		this();
	}

}
