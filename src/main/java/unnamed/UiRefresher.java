package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTree;

/**
 * <p>UiRefresher refreshes UI components through registered updaters,
 * all open windows and registered components, in a fixed order.</p>
 * 
 */
public final class UiRefresher
{
	/**
	 * Private constructor to prevent instantiation
	 */
	private UiRefresher()
	{
	}

	/**
	 * <p>Adds pre-updater. Pre-updaters run first.</p>
	 * 
	 * @param updater updater
	 */
	public static void addPreUpdater(Updatable updater)
	{
		preUpdaters.add(updater);
	}

	/**
	 * <p>Adds post-updater. Post-updaters run after the windows are updated.</p>
	 * 
	 * @param updater updater
	 */
	public static void addPostUpdater(Updatable updater)
	{
		postUpdaters.add(updater);
	}

	/**
	 * <p>Adds component whose tree is updated last.</p>
	 * 
	 * @param component component.
	 */
	public static void addComponent(Component component)
	{
		components.add(component);
	}

	/**
	 * Removes pre-updater, if the pre-updater is registered otherwise nothing.
	 * 
	 * @param updater updater.
	 */
	public static void removePreUpdater(Updatable updater)
	{
		preUpdaters.remove(updater);
	}

	/**
	 * Removes post-updater, if the post-updater is registered otherwise nothing.
	 * 
	 * @param updater updater.
	 */
	public static void removePostUpdater(Updatable updater)
	{
		postUpdaters.remove(updater);
	}
	
	/**
	 * Removes component if it is registered otherwise nothing.
	 * 
	 * @param component component.
	 */
	public static void removeComponent(Component component)
	{
		components.remove(component);
	}
	
	/**
	 * Runs pre-updaters, updates the component trees of all windows, then
	 * runs post-updaters and updates the registered components.
	 */
	public static void updateAll()
	{
		// Pre-updaters.
		for(Updatable updater : preUpdaters)
		{
			updater.update();
		}
		
		// Component trees of all windows.
		for(Window window : Window.getWindows())
		{
			updateComponentTree(window);
			// Validate changes.
			window.validate();
		}
		
		// Post-updaters.
		for(Updatable updater : postUpdaters)
		{
			updater.update();
		}
		
		// Registered components.
		for(Component component : components)
		{
			updateComponentTree(component);
		}
	}
	
	/**
	 * Same as {@link #updateAll()} but leaves the windows out.
	 */
	public static void updateWithoutWindows()
	{
		// Pre-updaters.
		for(Updatable updater : preUpdaters)
		{
			updater.update();
		}
						
		// Post-updaters.
		for(Updatable updater : postUpdaters)
		{
			updater.update();
		}
		
		// Registered components.
		for(Component component : components)
		{
			updateComponentTree(component);
		}
	}
	
	/**
	 * <p>Updates a component and its children recursively.</p>
	 * 
	 * <p>An {@link Updatable} component is updated first, then a Swing
	 * component's UI is updated. Children come from
	 * <code>JMenu.getMenuComponents()</code> or
	 * <code>Container.getComponents()</code>. After the children, the
	 * component's UI is updated again.</p>
	 */
	private static void updateComponentTree(Component component)
	{
		Component[] children = null;
		if(component instanceof Updatable)
		{
			((Updatable)component).update();
		}
		if(component instanceof JComponent)
		{
			((JComponent)component).updateUI();
		}
		if(component instanceof JMenu)
		{
			JMenu menu = (JMenu)component;
			children = menu.getMenuComponents();
		}
		else if(component instanceof Container)
		{
			Container container = (Container)component;
			children = container.getComponents();
		}
		
		if(children != null)
		{
			for(Component child : children)
			{
				updateComponentTree(child);
			}
		}
		if(component instanceof JTree)
		{
			// A row height of 0 lets the renderer decide each row's height.
			((JComponent)component).updateUI();
			((JTree)component).setRowHeight(0);
		}
		else if(component instanceof JComponent)
		{
			((JComponent)component).updateUI();
		}
	}	
	
	/**
	 * Post-updaters.
	 */
	private static List<Updatable> postUpdaters = new ArrayList<Updatable>();
	
	/**
	 * Pre-updaters.
	 */
	private static List<Updatable> preUpdaters = new ArrayList<Updatable>();
	
	/**
	 * Registered components.
	 */
	private static List<Component> components = new ArrayList<Component>();
}
