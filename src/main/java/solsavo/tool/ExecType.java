/*
 * Lists three ways to execute: compile, run and debug.
 */
package solsavo.tool;

public enum ExecType {
	COMPILE, RUN, DEBUG
}
