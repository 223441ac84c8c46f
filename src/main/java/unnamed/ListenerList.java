package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * <p>A synchronized list of listeners. {@link #getListeners()} returns a copy,
 * so callers may iterate it while listeners are added or removed.</p>
 * 
 */
public class ListenerList<E extends EventListener>
{
	/**
	 * Creates a new instance of <code>ListenerList</code> class.
	 */
	public ListenerList()
	{
		listeners = null;
	}
			
	/**
	 * Adds a new listener to the end of this list
	 * 
	 * @param listener the listener to add
	 */
	public synchronized void addListener(E listener)
	{
		if(listeners == null)
		{
			listeners = new ArrayList<>();
		}
		
		listeners.add(listener);
	}
		
	/**
	 * Returns a copy of the underlying list of listeners as an <code>ArrayList</code>.
	 * 
	 * @return a new list holding the current listeners
	 */
	public synchronized List<E> getListeners()
	{
		if(listeners == null)
			return new ArrayList<>(0);
		
		return new ArrayList<>(listeners);
	}
	
	/**
	 * Removes <code>listener</code> from the list.
	 * 
	 * @param listener the listener to remove
	 */
	public synchronized void removeListener(E listener)
	{
		if(listeners == null)
			return;
		
		listeners.remove(listener);
	}	
	
	/**
	 * The underlying listeners list.
	 */
	private List<E> listeners;
}
