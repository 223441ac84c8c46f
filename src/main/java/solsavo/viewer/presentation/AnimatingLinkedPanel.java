/*
 * Swing panel that takes its viewer size from the linked view and hands all painting to that view,
 * passing the view's current state.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.viewer.ViewerDefaultSize;

class AnimatingLinkedPanel extends JPanel implements ViewerDefaultSize
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see solsavo.viewer.ViewerDefaultSize#getViewerSize()
	 */
	@Override
	public Dimension getViewerSize()
	{
		return linkedView.getMainSize();
	}

	
	@Override
	public void paintComponent(Graphics g)
	{
		// Runs on every repaint, before the view paints.
		AnimatingLinkedView.refreshColors();
		
		linkedView.paintMainView(g, this, linkedView.currentState);
	}
	
	
	AnimatingLinkedPanel(AnimatingLinkedView linkedView)
	{
		this.linkedView = linkedView;
	}

	
	private final AnimatingLinkedView linkedView;
}
