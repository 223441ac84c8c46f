package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel in which the list view snapshots are displayed.
 */
class ListViewPanel extends JPanel
{
	/**
	 * Creates a new list view panel.
	 * 
	 * @param doubleBuffered Whether the panel should be double-buffered.
	 */
	ListViewPanel(BasicPresentationListView listView, boolean doubleBuffered)
	{
		super(doubleBuffered);
		this.listView = listView;
	}


	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);		// Prevent smearing
		listView.paintElements(g);
	}

	
	private final BasicPresentationListView listView;
}
