/*
 * The four kinds of selection: none, container, value or field.
 */
package solsavo.viewer.presentation;

public enum SelectionType {
	NONE,
	CONTAINER,
	VALUE,
	FIELD
}
