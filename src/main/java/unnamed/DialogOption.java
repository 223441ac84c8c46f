/*
 * Flags for dialogs: one asks for input, one adds a don't-show-again checkbox.
 */
package unnamed;

public enum DialogOption {
	WANTS_INPUT,
	ADD_DONT_SHOW_AGAIN_CHECK
}
