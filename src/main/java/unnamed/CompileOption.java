/*
 * Four option constants with no fields or methods of their own.
 */
package unnamed;

enum CompileOption {
	CHECKED, APPLET, CANVAS, CANVAS_OPEN
}
