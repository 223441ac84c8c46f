/*
 * Holds a character buffer and a count as settings, with package-level static setters that return
 * the value they store.
 */
package unnamed;

public class CharBufferHolder
extends SettingsBase
{
	private char[] buffer;
	private int count;
	
	public CharBufferHolder()
	{
		super();
	}
	
	public char[] getBuffer()
	{
		// The stored array itself is returned, not a copy, so callers share it with the holder.
		return this.buffer;
	}
	
	public int getCount()
	{
		return this.count;
	}
	
	static char[] setBuffer(CharBufferHolder holder, char[] buffer)
	{
		holder.buffer = buffer;
		return buffer;
	}
	
	static char[] bufferOf(CharBufferHolder holder)
	{
		return holder.buffer;
	}
	
	static int setCount(CharBufferHolder holder, int count)
	{
		holder.count = count;
		return count;
	}
}
