package unnamed;

import java.nio.charset.Charset;

/**
 * 	A text waiting in a PendingTextQueue, with the charset, flags and forward-write flag it was queued with.
 */
public class PendingText
{
	public final String text;
	
	public final Charset charset;
	
	public final int flags;
	
	public final boolean forwardWrite;
	
	public PendingText(String text, Charset charset, int flags, boolean forwardWrite)
	{
		this.text = text;
		this.charset = charset;
		this.flags = flags;
		this.forwardWrite = forwardWrite;
	}
}
