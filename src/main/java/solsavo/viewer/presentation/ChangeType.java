/*
 * Two kinds of change: an item appeared new, or it moved.
 */
package solsavo.viewer.presentation;

public enum ChangeType {
	CHANGE_NEW,
	CHANGE_MOVED
}
