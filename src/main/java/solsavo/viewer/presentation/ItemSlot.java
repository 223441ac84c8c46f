package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

/**
 * One element of an array as the array view shows it.
 */
class ItemSlot {
	final Value value;
	final String text;
	final boolean used;
	final boolean object;
	/**
	 * The only field not fixed by the constructor; it can be set after the slot is made.
	 */
	boolean changed;

	ItemSlot(Value value, String text, boolean used, boolean object) {
		this.value = value;
		this.text = text;
		this.used = used;
		this.object = object;
	}
}
