/*
 * While the popup menu is showing, sets the editor pane's client property through
 * EditorPane.applyClientProperty, and clears it again when the menu hides.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupVisibilityListener implements PopupMenuListener
{
	final EditorPane editorPane;
	
	PopupVisibilityListener(EditorPane ep)
	{
		this.editorPane = ep;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		EditorPane.applyClientProperty(editorPane, false);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		EditorPane.applyClientProperty(editorPane, true);
	}
}
