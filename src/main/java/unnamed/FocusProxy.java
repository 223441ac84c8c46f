/*
 * Lets a component name the child that DeferredFocusRequest focuses in its place.
 */
package unnamed;

import java.awt.Component;

public interface FocusProxy {
	Component getFocusProxy();
}
