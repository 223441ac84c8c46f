package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the active name and notifies listeners when it changes.
 */
public class ActiveProjectTracker
{
	private static String activeName;
	private static List<Callback2> listeners;
	
	static
	{
		listeners = new ArrayList<Callback2>();
	}
	
	public static void addListener(Callback2 listener)
	{
		listeners.add(listener);
	}
	
	public static String getActiveName()
	{
		return activeName;
	}
	
	public static void removeListener(Callback2 listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Sets the active name and notifies the listeners if it changed.
	 * 
	 * @param projectName the new active name.
	 */
	public static void setActiveName(String projectName)
	{
		if (activeName == null && projectName == null)
			return;
		
        if (activeName != null)
        	if (activeName.equals(projectName))
        		return;
        
		activeName = projectName;
		
		TextEvent event = new TextEvent(activeName);
		
		for (Callback2 listener : listeners)
			listener.accept(event); 
	}
}
