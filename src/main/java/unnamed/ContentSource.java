/*
 * Pairs an AppState handler with a charset that starts as the AppState default; closing it closes
 * the handler only when one has been set.
 */
package unnamed;

import java.io.Closeable;
import java.nio.charset.Charset;

public class ContentSource implements Closeable
{
	public AppState getHandler()
	{
		return this.handler;
	}

	public Charset getCharset()
	{
		return this.charset;
	}

	@Override
	public void close()
	{
		if (this.handler != null)
			this.handler.close();
	}

	public AppState handler;
	public Charset charset = AppState.getDefaultCharset();
}
