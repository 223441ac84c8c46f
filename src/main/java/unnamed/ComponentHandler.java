/*
 * Single-method callback given one AWT component; a lambda can implement it.
 */
package unnamed;

import java.awt.Component;

interface ComponentHandler {
	void handleComponent(Component item);
}
