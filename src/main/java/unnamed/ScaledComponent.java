/*
 * Components that report horizontal and vertical scale factors and a preferred size.
 */
package unnamed;

import java.awt.Dimension;

interface ScaledComponent {
	double getXScale();

	double getYScale();

	Dimension getPreferredDimension();
}
