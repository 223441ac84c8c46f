package unnamed;

import java.awt.Dimension;

/**
 * A pane in a side split pane that says how it shares the space with its neighbours.
 */
public interface ResizeWeights {
	/**
	 * How a pane shares space with its neighbours in a side split pane.
	 */
	double getResizeWeight();

	double getMaxResizeWeight();

	Dimension getContentSize();
}
