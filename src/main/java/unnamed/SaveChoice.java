/*
 * Three choices, SAVE, DISCARD and CANCEL, in that ordinal order.
 */
package unnamed;

public enum SaveChoice {
	SAVE,
	DISCARD,
	CANCEL
}
