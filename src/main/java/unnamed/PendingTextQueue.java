package unnamed;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * A thread-safe queue of PendingText objects.
 */
public class PendingTextQueue
{
	public boolean enabled;
	
	public boolean logging;
	
	private Queue<PendingText> queue;
	
	/**
	 * 	Creates a new, empty pending text queue.
	 */
	public PendingTextQueue()
	{
		super();
		
		this.enabled = true;
		this.logging = true;
		this.queue = new LinkedList<PendingText>();
	}
	
	/**
	 * 	Empties the queue.
	 */
	public synchronized void clear()
	{
		this.queue.clear();
	}
	
	/**
	 * 	Adds the provided text entry to the end of the queue.
	 * 
	 *	@param text The text to add to the end of the queue.
	 *	@param charset The charset stored with the text.
	 */
	public synchronized void enqueue(String text, Charset charset)
	{
		this.queue.add(new PendingText(text, charset, 0, false));
	}
	
	/**
	 * 	Adds the provided text entry to the end of the queue.
	 * 
	 *	@param text The text to add to the end of the queue.
	 *	@param charset The charset stored with the text.
	 *	@param flags The flags stored with the text.
	 *	@param forwardWrite The forward-write flag stored with the text.
	 */
	public synchronized void enqueueWithFlags(String text, Charset charset, int flags, boolean forwardWrite)
	{
		this.queue.add(new PendingText(text, charset, flags, forwardWrite));
	}
	
	/**
	 * 	Returns and removes the next pending text.
	 * 
	 *  @return The next pending text, or null if the queue is empty.
	 */
	public synchronized PendingText dequeue()
	{
		try
		{
			return this.queue.remove();
		}
		catch (NoSuchElementException e)
		{
			return null;
		}
	}
}
