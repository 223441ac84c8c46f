/*
 * Declares three constants of a test kind, with no attached behaviour.
 */
package solsavo.viewer.presentation;

public enum TestType {
	SW,
	C,
	EQ
}
