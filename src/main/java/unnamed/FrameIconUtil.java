/*
 * Sets a frame's icon; a PersistentWindow takes a shape kind through its own config, any other
 * frame goes through WindowSetup.
 */
package unnamed;

import java.awt.Frame;

import solsavo.GIconData;

public class FrameIconUtil {

	public static void setFrameIcon(Frame frame, GIconData icon) {
		WindowSetup.apply(frame, null, icon);
	}

	public static void setFrameIcon(Frame frame, ShapeKind kind) {
		if (frame instanceof PersistentWindow) {
			((PersistentWindow) frame).setConfig(kind);
		}
		else {
			WindowSetup.apply(frame, kind, null);
		}
	}
}
