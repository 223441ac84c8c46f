package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;

import unnamed.FormPanel;

/**
 * Creates a scrollable panel that allows the scrolledPanel to expand horizontally 
 * and/or vertically to fill its viewport.
 */
class TrackingScrollablePanel extends FormPanel implements Scrollable
{
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}
 
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}
 
	public boolean getScrollableTracksViewportHeight()
	{
		return true;
	}
 
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}
 
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 1;
	}

	TrackingScrollablePanel()
	{
	}
}
