/*
 * An empty class; ClipboardPayload's package constructor takes one as its parameter.
 */
package flgl;

class SyntheticMarker {
	SyntheticMarker() { super(); }
}
