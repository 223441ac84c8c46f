/*
 * Holds one ViewState reference, read and replaced through static accessors; the setter returns
 * the stored value.
 */
package solsavo.viewer.presentation;

final class StateHolder {
	private ViewState state;

	private StateHolder() {
	}

	static ViewState getState(StateHolder holder) {
		return holder.state;
	}

	/**
	 * Outside code must use this overload, since the no-argument constructor is private.
	 */
	StateHolder(ConstructorMarker access) {
		this();
	}

	static ViewState setState(StateHolder holder, ViewState state) {
		holder.state = state;
		return state;
	}
}
