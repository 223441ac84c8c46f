/*
 * Lists the two kinds of date test, SOURCES and STRICT.
 */
package solsavo.tool;

public enum DateTestType {
	SOURCES, STRICT
}
