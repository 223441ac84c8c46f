/*
 * Square swatch that paints a theme-derived color as a shaded gradient inside a thick themed
 * border with a two-pixel margin. Its size follows a shared empty label, and a null color leaves
 * it unpainted.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public
class GradientSwatch extends JPanel
{
	/**
	 * Shared by all swatches; only its height is used, as both sides of the square.
	 */
	private static JComponent sizeLabel = new JLabel ( "" );

	private Color color;

	private int shade;

	public
	GradientSwatch ( Color color )
	{
		super ( false );

		this.color = color;

		setBorder ( BorderFactory.createCompoundBorder ( BorderFactory.createEmptyBorder ( 2,2,2,2 ),
							Theme.getInstance ( ).getThickBorder ( ) ) );
    }

	public Dimension getMinimumSize ( )
	{
		Dimension size;

		( size = sizeLabel.getMinimumSize ( ) ).width = size.height;

		return ( size );
	}

	public Dimension getPreferredSize ( )
	{
		Dimension size;

		( size = sizeLabel.getPreferredSize ( ) ).width = size.height;

		return ( size );
	}

	public void paintComponent ( Graphics g )
	{
		Insets insets;
		Rectangle bounds;

		if ( color == null )  { return; }

		// getBounds is in parent coordinates, so x and y are reset to paint from this component's
		// own origin.
		bounds = getBounds ( );

		bounds.x = 0;
		bounds.y = 0;

		g.setColor ( getBackground ( ) );
		g.fillRect ( bounds.x,bounds.y,bounds.width,bounds.height );

		// The gradient covers only the area inside the border insets.
		insets = getInsets ( );
		bounds.x = insets.left;
		bounds.y = insets.top;
		bounds.width -= insets.left + insets.right;
		bounds.height -= insets.top + insets.bottom;

		( (Graphics2D)g ).setPaint ( ColorUtils.createShadowPaint ( Theme.getInstance ( ).deriveColor ( color ),
			bounds.x,bounds.y,bounds.width,bounds.height,shade ) );

		g.fillRect ( bounds.x,bounds.y,bounds.width,bounds.height );
	}

	/**
	 * Takes effect at the next paint; no repaint is requested here.
	 */
	public void setShade ( int shade ) 
	{ this.shade = shade; }

	public void updateUI ( )
	{
		// Keeps the shared label's size in step with look-and-feel changes.
		sizeLabel.updateUI ( );
		super.updateUI ( );
	}
}
