/*
 * Formats ActionRouter's bounds as x:y:width:height when enabled is false. For example, a
 * rectangle at 10,20 sized 800 by 600 gives 10:20:800:600.
 */
package unnamed;

import java.awt.Rectangle;

final class ScreenBoundsResolver extends ResolverBase {
	ScreenBoundsResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		Rectangle bounds = ActionRouter.getInstance().getBounds();
		return bounds.x + ":" + bounds.y + ":" +
			bounds.width + ":" + bounds.height;
	}
}
