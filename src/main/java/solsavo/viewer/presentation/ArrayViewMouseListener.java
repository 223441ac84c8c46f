/*
 * Passes each mouse press, along with the array view it was built for, to that view's static press
 * handler.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ArrayViewMouseListener extends MouseAdapter
{
	public void mousePressed(MouseEvent e)
	{
		SimplePresentationArrayView.handleMousePress(arrayView, e);
	}


	ArrayViewMouseListener(SimplePresentationArrayView arrayView)
	{
		this.arrayView = arrayView;
	}


	// Outer class instance
	private final SimplePresentationArrayView arrayView;
}
