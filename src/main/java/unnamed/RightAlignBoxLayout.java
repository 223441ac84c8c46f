package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JMenu;

/**
 * Horizontal box layout that runs the normal layout, then moves the last component to the
 * container's right inner edge. It keeps the component's size and vertical position and skips
 * menus and hidden components.
 */
public class RightAlignBoxLayout extends BoxLayout
{
	public RightAlignBoxLayout(Container c)
	{
		super(c, BoxLayout.X_AXIS);
	}
	@Override
	public void layoutContainer(Container c)
	{
		super.layoutContainer(c);
		int ncomp = c.getComponentCount();
		if (ncomp < 1)
			return;
		Component comp = c.getComponent(ncomp - 1);
		// If not a menu and visible,
		// right align the last item.
		if (!(comp instanceof JMenu) && comp.isVisible()) {
			Dimension size = c.getSize();
			Insets ins = c.getInsets();
			// For example, width 400, right inset 2 and a component 50 wide give x = 348.
			comp.setBounds(
				size.width - ins.right - comp.getWidth(), comp.getY(),
				comp.getWidth(), comp.getHeight());
		}
	}
}
