package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * An extension of JPanel that paints the SplashWindow's buffer,
 * scaled, if one exists.
 */
class SplashContentPane extends JPanel
{
	final SplashWindow splashWindow;

	SplashContentPane ( SplashWindow splashWindow,boolean isDoubleBuffered )
	{
		super ( isDoubleBuffered );

		this.splashWindow = splashWindow;
	}

	public void paint ( Graphics g )
	{
		if ( splashWindow.buffer != null )  {
			g.drawImage ( splashWindow.buffer,0,0,splashWindow.scaledWidth,
				splashWindow.scaledHeight,0,0,splashWindow.width,
				splashWindow.height,null );
		}
	}
}
