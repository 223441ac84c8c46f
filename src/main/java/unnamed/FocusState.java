/*
 * Per-container record, kept by WindowUtil, of the last component seen gaining focus.
 */
package unnamed;

import java.awt.Component;

final class FocusState {
	private Component focused;
	
	FocusState() {}
	
	static Component setFocused(FocusState fs, Component c) {
		fs.focused = c;
		return c;
	}
	
	static Component getFocused(FocusState fs) {
		return fs.focused;
	}
}
