/*
 * Draggable divider strip for SplitContainer that records whether it separates columns or rows and
 * which divider it is.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JPanel;

class SplitHandle extends JPanel
{
	public static final int VERTICAL = 0;

	public static final int HORIZONTAL = 1;

	private int kind;

	private int index;
	final SplitContainer splitContainer;

	SplitHandle ( SplitContainer splitContainer,int kind,int index )
	{
		// Assigned before super so getBackground can reach the container even while the superclass
		// constructor runs.
		this.splitContainer = splitContainer;

		super ( );

		this.kind = kind;
		this.index = index;

		// Cursor 11 is E_RESIZE_CURSOR for column dividers; 9 is S_RESIZE_CURSOR for row dividers.
		setCursor ( Cursor.getPredefinedCursor ( this.kind == 0 ? 11 : 9 ) );
	}

	/* The handle color is derived from the container background and cached. */
	public Color getBackground ( )
	{
		Color background;

		background = this.splitContainer.getBackground ( );
		if ( background == null )  { return ( Color.BLACK ); }

		// The color is recomputed only when the container background differs from the cached one.
		if ( background.equals ( SplitContainer.lastBackground ) ) {

			return ( SplitContainer.lastBorderColor );
		}

		SplitContainer.lastBackground = background;

		SplitContainer.lastBorderColor = ColorUtils.midLightness ( background );

		return ( SplitContainer.lastBorderColor );
	}

	static int getKind ( SplitHandle handle ) { return ( handle.kind ); }

	static int getIndex ( SplitHandle handle ) { return ( handle.index ); }
}
