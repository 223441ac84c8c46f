/*
 * Three constants naming how an operation ended.
 */
package unnamed;

enum CommandResult {
	SUCCESS, FAILED, ABORTED
}
