/*
 * Opens the colour dialog on a click, titled with the swatch's accessible name and starting from
 * its colour; a cancelled dialog (null) changes nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicking an enabled {@link ColorSwatch} lets the user pick its colour. */
final class ColorPickHandler extends MouseAdapter {

	private final ColorSwatch swatch;

	ColorPickHandler(ColorSwatch swatch) {
		this.swatch = swatch;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!swatch.isEnabled()) {
			return;
		}
		Color picked = ColorChooserDialog.showColorDialog(swatch,
				swatch.getAccessibleContext().getAccessibleName(), swatch.color);
		if (picked != null) {
			// The mask drops alpha: opaque red 0xFFFF0000 is stored as 0xFF0000.
			swatch.setValue2(picked.getRGB() & 0xFFFFFF);
		}
	}
}
