/*
 * Scroller that always takes its background from its GraphView's content panel.
 */
package unnamed;

import flgl.ViewportScroller;

import java.awt.Color;

class BackgroundScroller extends ViewportScroller
{
	final GraphView graphView;

	BackgroundScroller (GraphView graphView,
			int hValue,
			int vValue,
			boolean flag)
	{
		// Assigned before super so getBackground can reach the view even while the superclass
		// constructor runs.
		this.graphView = graphView;

		super ( hValue, vValue, flag );

	}

	public Color getBackground ( ) 
	{ return ( graphView.contentPanel.getBackground ( ) ); }
}
