/*
 * Lists eight directory kinds, from sources and classes to help.
 */
package solsavo.tool;

public enum DirType {
	SRC, CLASSES, TMP, DOC, RES, TEST, BIN, HELP
}
