/*
 * Declares five build flags that carry no data of their own.
 */
package unnamed;

enum BuildOption {
	RERUN, J2ME, DEBUG, CANVAS, CANVAS_OPEN
}
