/*
 * Receives a rectangle when the implementer's bounds change.
 */
package unnamed;

import java.awt.Rectangle;

interface Locatable2 {
	void onBoundsChanged(Rectangle loc);
}
