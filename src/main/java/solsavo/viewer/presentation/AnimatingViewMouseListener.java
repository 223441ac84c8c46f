/*
 * Forwards each mouse press to the linked view's selection update, passing the view's state as
 * read at the time of the press.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnimatingViewMouseListener extends MouseAdapter
{
	public void mousePressed(MouseEvent e)
	{
		linkedView.updateSelection(e, linkedView.currentState);
	}


	AnimatingViewMouseListener(AnimatingLinkedView linkedView)
	{
		this.linkedView = linkedView;
	}


	// Outer class instance
	private final AnimatingLinkedView linkedView;
}
// End class AnimatingViewMouseListener.
