/*
 * A JTabbedPane that reports the fixed x and y scale factors given at construction, and its
 * preferred size as the preferred dimension; the int is passed to JTabbedPane as the tab
 * placement.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class ScaledTabbedPane extends JTabbedPane implements ScaledComponent
{
	private double xScale;
	private double yScale;

	public ScaledTabbedPane(int i, double xScale, double yScale)
	{
		super(i);
		this.xScale = xScale;
		this.yScale = yScale;
	}

	@Override
	public double getYScale()
	{
		return yScale;
	}

	@Override
	public Dimension getPreferredDimension()
	{
		return getPreferredSize();
	}

	@Override
	public double getXScale()
	{
		return xScale;
	}
}
