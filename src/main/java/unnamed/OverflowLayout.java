package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * A layout manager which displays an overflow button when the toolbar cannot
 * fit all of the controls.
 * 
 */
class OverflowLayout implements LayoutManager2, PropertyChangeListener, UIResource
{
	/**
	 * Instances the layout manager.
	 * 
	 * @param toolbar
	 *            the toolbar to use it.
	 * @param axis
	 *            the initial axis of the toolbar.
	 */
	OverflowLayout(ToolbarPanel toolbar, int axis)
	{
		this.toolbar = toolbar;
		setLayoutAxis(axis);
	}

	/**
	 * Adds the specified component to the layout.
	 * 
	 * @param comp
	 *            the component to be added
	 * @param constraint
	 *            the where to be added
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraint)
	{
	}

	/**
	 * Adds the specified component to the layout.
	 * 
	 * @param name
	 *            the name of the component
	 * @param comp
	 *            the component to be added
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	/**
	 * Returns the alignment along the x axis. This specifies how the component
	 * would like to be aligned relative to other components. The value should
	 * be a number between 0 and 1 where 0 represents alignment along the
	 * origin, 1 is aligned the furthest away from the origin, 0.5 is centered,
	 * etc.
	 * 
	 * @param target
	 *            the target container
	 * @return the x axis alignment of component
	 */
	@Override
	public float getLayoutAlignmentX(Container target)
	{
		if (layoutActive)
			return ((LayoutManager2) layout).getLayoutAlignmentX(target);

		return 0.5f;
	}

	/**
	 * Returns the alignment along the y axis. This specifies how the component
	 * would like to be aligned relative to other components. The value should
	 * be a number between 0 and 1 where 0 represents alignment along the
	 * origin, 1 is aligned the furthest away from the origin, 0.5 is centered,
	 * etc.
	 * 
	 * @param target
	 *            the target container
	 * @return the y axis alignment of component
	 */
	@Override
	public float getLayoutAlignmentY(Container target)
	{
		if (layoutActive)
			return ((LayoutManager2) layout).getLayoutAlignmentY(target);

		return 0.5f;
	}

	/**
	 * Marks this layout container as needing layout.
	 * 
	 * @param target
	 *            the target container
	 */
	@Override
	public void invalidateLayout(Container target)
	{
		if (layoutActive)
			((LayoutManager2) layout).invalidateLayout(target);
	}

	/**
	 * Lays out the components contained in the specified target container.
	 * 
	 * @param target
	 *            the target container
	 */
	@Override
	public void layoutContainer(Container target)
	{
		Dimension toolbarSize = minimumLayoutSize(target);
		Dimension targetSize = target.getSize();
		int gap = 4;
		boolean doesFit = true;

		boolean horizontalToolbar = toolbar.getOrientation() == SwingConstants.HORIZONTAL == toolbar.getComponentOrientation().isHorizontal();
		boolean reverseEffect = horizontalToolbar && !toolbar.getComponentOrientation().isLeftToRight();

		// Check whether all components fit along the toolbar axis.
		if (horizontalToolbar)
		{
			if (toolbarSize.width > targetSize.width)
				doesFit = false;
		} else
		{
			if (toolbarSize.height > targetSize.height)
				doesFit = false;
		}

		ComponentUtil.setEnabled(toolbar.overflowButton, !doesFit);

		layout.layoutContainer(target);

		// Find if any of the buttons overlap the overflow button. If they do, hide them.
		if (toolbar.overflowButton.isEnabled())
		{
			Dimension buttonSize = toolbar.overflowButton.getSize();
			Rectangle buttonBounds = toolbar.overflowButton.getBounds();
			Rectangle bounds;

			int componentLimit = horizontalToolbar ? reverseEffect ? target.getInsets().left : target.getInsets().right : target.getInsets().bottom;

			// Display the overflow button along the correct axis.
			if (horizontalToolbar)
			{
				if (reverseEffect)
					buttonBounds.x = componentLimit;
				else
					buttonBounds.x = targetSize.width - buttonSize.width - componentLimit;
			} else
			{
				buttonBounds.y = targetSize.height - buttonSize.height - componentLimit;
			}

			toolbar.overflowButton.setBounds(buttonBounds);

			// Analyze each of the components, excluding the overflow button.
			for (Component currComponent : toolbar.getComponents())
			{
				if (currComponent != toolbar.overflowButton)
				{
					bounds = currComponent.getBounds();

					// If the component overlaps the overflow button move it out of the way.
					if (horizontalToolbar && !reverseEffect && bounds.x + bounds.width + gap > buttonBounds.x || horizontalToolbar && reverseEffect && bounds.x < buttonBounds.x + buttonBounds.width + gap || !horizontalToolbar && bounds.y + bounds.height + gap > buttonBounds.y)
					{
						// Move the component out of view. (It will be rebuilt in the menu)
						if (horizontalToolbar)
						{
							if (reverseEffect)
								bounds.x = -bounds.width - 1;
							else
								bounds.x = targetSize.width + 1;
						} else
						{
							bounds.y = targetSize.height + 1;
						}
						currComponent.setBounds(bounds);

						// Update the visibility that the component has been hidden.
						if (currComponent instanceof Paintable)
						{
							((Paintable) currComponent).onVisibilityChanged(true);
						}
					} else
					{
						// Update the visibility that the component has been shown.
						if (currComponent instanceof Paintable)
						{
							((Paintable) currComponent).onVisibilityChanged(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the maximum dimensions for this layout given the components in
	 * the specified target container.
	 * 
	 * @param target
	 *            the target container
	 * @return the maximum dimension
	 */
	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		if (layoutActive)
			return ((LayoutManager2) layout).maximumLayoutSize(target);

		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}

	/**
	 * Returns the minimum dimensions to display all the components in the
	 * specified target container. The overflow button is left out of the
	 * calculation.
	 * 
	 * @param target
	 *            the target container
	 * @return the minimum dimension
	 */
	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		Dimension size = null;
		boolean overflowEnabled = toolbar.overflowButton.isEnabled();

		if (overflowEnabled)
			ComponentUtil.setEnabled(toolbar.overflowButton, false);

		size = layout.minimumLayoutSize(target);

		if (overflowEnabled)
			ComponentUtil.setEnabled(toolbar.overflowButton, true);

		return size;
	}

	/**
	 * Calculates the preferred size dimensions for the specified target
	 * container.
	 * 
	 * @param target
	 *            the target container
	 * @return the preferred dimension
	 */
	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension size = null;
		boolean overflowEnabled = toolbar.overflowButton.isEnabled();

		if (overflowEnabled)
			ComponentUtil.setEnabled(toolbar.overflowButton, false);

		size = layout.preferredLayoutSize(target);

		if (overflowEnabled)
			ComponentUtil.setEnabled(toolbar.overflowButton, true);

		return size;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// When the watched property changes, rebuild the layout and update the icon.
		if (evt.getPropertyName().equals(watchedProperty))
		{
			setLayoutAxis(((Integer) evt.getNewValue()));
			toolbar.overflowButton.setIcon(toolbar.getOrientation() == SwingConstants.HORIZONTAL ? toolbar.horizontalIcon : toolbar.verticalIcon);
		}
	}

	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp
	 *            the component to be removed
	 */
	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	/**
	 * Rebuilds the overflow menu with the hidden components.
	 */
	public void rebuildOverflowMenu()
	{
		if (toolbar.overflowMenu != null)
			toolbar.overflowMenu.removeAll();

		boolean horizontalToolbar = toolbar.getOrientation() == SwingConstants.HORIZONTAL == toolbar.getComponentOrientation().isHorizontal();
		boolean reverseEffect = horizontalToolbar && !toolbar.getComponentOrientation().isLeftToRight();
		final Component[] toolbarComponentsFinal = toolbar.getComponents();
		Rectangle bounds;
		Rectangle toolbarBounds = toolbar.getBounds();
		Component currComponent;

		for (int i = 0; i < toolbarComponentsFinal.length; i++)
		{
			currComponent = toolbarComponentsFinal[i];

			// Ignore the overflow button.
			if (currComponent != toolbar.overflowButton)
			{
				bounds = currComponent.getBounds();

				// If the item isnt displayed add a new menu item for it.
				if (horizontalToolbar && !reverseEffect && bounds.x >= toolbarBounds.width || horizontalToolbar && reverseEffect && bounds.x <= 0 || !horizontalToolbar && bounds.y >= toolbarBounds.height)
				{
					// Create the menu if it doesn't exist yet.
					if (toolbar.overflowMenu == null)
					{
						toolbar.overflowMenu = new JPopupMenu();
					}

					JMenuItem overflowItem = null;

					// Only create an overflow item if the component is visible.
					if (currComponent.isVisible())
					{
						if (currComponent instanceof JToggleButton)
						{
							final JToggleButton currToggleButton = (JToggleButton) currComponent;
							overflowItem = new JCheckBoxMenuItem();

							overflowItem.setSelected(currToggleButton.isSelected());
							overflowItem.setEnabled(currToggleButton.isEnabled());
							overflowItem.setIcon(currToggleButton.getIcon());
							overflowItem.setDisabledIcon(currToggleButton.getDisabledIcon() == null ? currToggleButton.getIcon() : currToggleButton.getDisabledIcon());
							overflowItem.setText(currToggleButton.getText());
							overflowItem.setActionCommand(currToggleButton.getActionCommand());
							overflowItem.setToolTipText(currToggleButton.getToolTipText());
							overflowItem.addActionListener(e -> currToggleButton.doClick());
						} else if (currComponent instanceof JButton)
						{
							final JButton currButton = (JButton) currComponent;
							overflowItem = new JMenuItem();

							overflowItem.setEnabled(currButton.isEnabled());
							overflowItem.setIcon(currButton.getIcon());
							overflowItem.setDisabledIcon(currButton.getDisabledIcon() == null ? currButton.getIcon() : currButton.getDisabledIcon());
							overflowItem.setText(currButton.getText());
							overflowItem.setActionCommand(currButton.getActionCommand());
							overflowItem.setToolTipText(currButton.getToolTipText());
							overflowItem.addActionListener(e -> currButton.doClick());
						}
						// Only add the separator if there is atleast one component above it.
						else if (currComponent instanceof JSeparator && toolbar.overflowMenu.getComponentCount() > 0 && i != toolbarComponentsFinal.length - 2)
						{
							toolbar.overflowMenu.addSeparator();
						}
						// Components that require a more explicit menu item
						else if (currComponent instanceof Highlightable)
						{
							final Highlightable highlight = (Highlightable) currComponent;
							toolbar.overflowMenu.add((JComponent) highlight.createMenuElement());
						}
					}

					// If needed, add the menu item to the popup.
					if (overflowItem != null)
					{
						toolbar.overflowMenu.add(overflowItem);
					}
				}
			}
		}

		// Validate the contents of the menu if it has been created.
		if (toolbar.overflowMenu != null)
			toolbar.overflowMenu.validate();
	}

	/**
	 * Changes the layout of the toolbar to accomodate the axis given.
	 * 
	 * @param axis
	 *            the axis representation of BoxLayout.
	 */
	private void setLayoutAxis(int axis)
	{
		if (axis == BoxLayout.Y_AXIS)
			layout = new BoxLayout(toolbar, BoxLayout.PAGE_AXIS);
		else
			layout = new BoxLayout(toolbar, BoxLayout.LINE_AXIS);

		layoutActive = true;
	}

	/** Flips the lowest char of a single-char string before decoding. */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5b;
		return chars;
	}

	/** Decodes the given chars in place with the given key. */
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key ^ xorKeyAt(i % 7);

		return new String(chars).intern();
	}

	private static int xorKeyAt(int index)
	{
		switch (index)
		{
			case 0:
				return 61;
			case 1:
				return 116;
			case 2:
				return 123;
			case 3:
				return 40;
			case 4:
				return 84;
			case 5:
				return 55;
			default:
				return 91;
		}
	}

	/** The layout manager for the toolbar. */
	private LayoutManager layout;
	/** Keeps track if the layout is active. */
	private boolean layoutActive;

	final ToolbarPanel toolbar;
	/** The property name that triggers a layout change. */
	private static final String watchedProperty = decodeString(80, toXorChars(""));
}
