/*
 * Three parse mode constants, with no fields or behaviour of their own.
 */
package unnamed;

public enum ParseMode {
	VALUE,
	STATEMENT,
	CASE_LABEL
}
