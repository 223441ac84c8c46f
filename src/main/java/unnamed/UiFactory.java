/*
 * Builds toolbar controls from pairs of icons: two toggle buttons, each with on and off icons and
 * texts and sized against a reference component, and a panel made from a horizontal and a vertical
 * icon.
 */
package unnamed;

import java.awt.Component;

public class UiFactory {

	public static IconToggleButton2 createAlwaysOnTopItem(Component sizeReference) {
		return new IconToggleButton2(IconLoader.getIcon(IconKind.PIN), IconLoader.getIcon(IconKind.PIN_OFF),
				"Always on top: on", "Always on top: off", sizeReference);
	}

	public static IconToggleButton2 createEscapeEnterItem(Component sizeReference) {
		return new IconToggleButton2(IconLoader.getIcon(IconKind.EMBEDDED), IconLoader.getIcon(IconKind.UNEMBEDDED),
				"Embedded: on", "Embedded: off", sizeReference);
	}

	public static ToolbarPanel createBooleanPair() {
		return new ToolbarPanel(IconLoader.getIcon(IconKind.EXTRA_HORZ), IconLoader.getIcon(IconKind.EXTRA_VERT));
	}
}
