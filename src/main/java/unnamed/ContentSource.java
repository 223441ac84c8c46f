package unnamed;

import java.nio.charset.Charset;

public class ContentSource implements Closable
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
