/*
 * Holds three mutable int fields with no behavior of their own.
 */
package solsavo.viewer.presentation;

class IndexTriple {
	int first;
	int second;
	int third;

	IndexTriple() {
	}

	IndexTriple(ConstructorMarker access) {
		this();
	}
}
