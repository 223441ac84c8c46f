package unnamed;

import java.lang.reflect.Method;

/**
 * The ThreadUtils class, which is a utility class which contains functionality
 * for threads.
 *
 */
public final class ThreadUtils
{
	static
	{
		String methodName = decode(4, toChars(""));
		interruptMethod = ReflectionHelper.getMethod(Thread.class,
				methodName, null);
	}
	
	private ThreadUtils()
	{
	}
	
	/**
	 * Sleeps current thread for given period of time.
	 * 
	 * @param millis period in milliseconds.
	 */
	public static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch(InterruptedException ioe)
		{}
	}	
	
	/**
	 * Invokes the looked-up {@code Thread} method on the specified thread by
	 * reflection. Does nothing if the method was not found.
	 */
	public static void interruptThread(Thread thread)
	{
		if(interruptMethod == null)
			return;
		
		ReflectionHelper.invokeMethod(interruptMethod, thread, null);
	}
	
	/**
	 * Prepares the characters of a scrambled string for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x3d;
		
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
					mask = 49;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * The {@code Thread} method looked up by reflection.
	 */
	private static Method interruptMethod;
}
