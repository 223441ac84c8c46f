/*
 * Declares the primary, secondary and accent colors that an implementation supplies.
 */
package unnamed;

import java.awt.Color;

public interface ColorScheme {
	
	Color getPrimaryColor();
	
	Color getSecondaryColor();
	
	Color getAccentColor();
}
