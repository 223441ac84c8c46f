package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The TaskScheduler singleton maintains a list of ActionTimer instances and
 * fires pending actions when their time limit has expired.
 *
 */
final class TaskScheduler
{
	static
	{
		threadNameSuffix = decode(32, toChars(""));
		instance = new TaskScheduler();
	}

	/**
	 * Private constructor for singleton implementation.
	 */
	private TaskScheduler()
	{
		startThread();
	}

	/**
	 * Returns shared instance of TaskScheduler.
	 */
	public static TaskScheduler getInstance()
	{
		return instance;
	}

	/**
	 * Adds a new task and initiates a change in the scheduler's wakeup
	 * scheduling.
	 * 
	 * @param task Timer task (action and time out specification).
	 */
	public synchronized void addTask(ActionTimer task)
	{
		if(tasks == null)
			tasks = new ArrayList<ActionTimer>();
		
		tasks.add(task);
		wakeScheduler();
	}

	/**
	 * Removes existing task from task pool.
	 * 
	 * @param task Timer task (action and time out specification).
	 */
	public synchronized void removeTask(ActionTimer task)
	{
		if(tasks == null)
			return;
		
		tasks.remove(task);
	}
	
	/**
	 * Hands this scheduler to {@link AccessChecker#check} while holding its lock.
	 */
	public synchronized void wakeScheduler()
	{
		AccessChecker.notifyAll(this);
	}

	/**
	 * Fires every pending timer whose deadline has passed and returns the
	 * earliest remaining deadline (in {@link System#nanoTime()} units), or
	 * {@link Long#MAX_VALUE} if there is none.
	 */
	private synchronized long computeNextDelay()
	{
		long delayNanos = Long.MAX_VALUE;
		if(tasks == null)
			return delayNanos;
		
		for(ActionTimer timer : tasks)
		{
			if(!timer.isPending())
				continue;
			
			if((timer.getDeadline() - System.nanoTime()) <= 0)
			{
				// Performs action.
				timer.fire();
			}
			else if(timer.getDeadline() < delayNanos)
				delayNanos = timer.getDeadline();
		}
		
		return delayNanos;
	}

	/**
	 * Starts the daemon scheduler thread. It holds the scheduler's lock, fires
	 * due timers and waits until the next deadline, repeating forever.
	 */
	private synchronized void startThread()
	{
		String baseName = ValueOverride.resolve("");
		Thread newThread = new Thread(() ->
		{
			synchronized(TaskScheduler.this)
			{
				while(true)
				{
					long delayNanos = computeNextDelay() - System.nanoTime();
					if(delayNanos < 1)
						delayNanos = 1;
					
					try
					{
						TaskScheduler.this.wait((long)(delayNanos / 1000000),
								(int) (delayNanos % 1000000));
					}
					catch(InterruptedException ioe)
					{}
				}
			}
		}, baseName + threadNameSuffix);
		
		newThread.setDaemon(true);
		newThread.setPriority(Thread.MAX_PRIORITY);
		newThread.start();
	}
	
	/**
	 * Prepares the characters of a scrambled string for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0xa;
		
		return chars;
	}
	
	/**
	 * Reverses the XOR scrambling of a string constant.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Thread name suffix.
	 */
	private static final String threadNameSuffix;
	
	/**
	 * The task scheduler instance.
	 */
	private static TaskScheduler instance;
	
	/**
	 * The tasks list.
	 */
	private List<ActionTimer> tasks;
}
