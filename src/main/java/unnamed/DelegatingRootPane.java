/*
 * A root pane whose opacity mirrors the DragTextBox it was made for; the ComponentModel reference
 * is only stored here.
 */
package unnamed;

import javax.swing.JRootPane;

class DelegatingRootPane extends JRootPane
{
	DelegatingRootPane(DragTextBox dragTextBox, ComponentModel componentModel)
	{
		this.dragTextBox = dragTextBox;
		this.componentModel = componentModel;
		super();
	}

	public boolean isOpaque()
	{
		return dragTextBox.isOpaque();
	}

	final ComponentModel componentModel;
	final DragTextBox dragTextBox;
}
