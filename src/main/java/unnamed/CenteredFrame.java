package unnamed;

import java.awt.GraphicsConfiguration;

import solsavo.GIconData;
import solsavo.tool.SolsaVoFrame;

// Frame that centers itself on its owner when shown.
class CenteredFrame extends SolsaVoFrame
{

	// Creates the frame.
	CenteredFrame(ExportDialog dialog, String title, GIconData iconData, GraphicsConfiguration config)
	{
		super(title, iconData, config); this.dialog = dialog;
	}

	// Packs on first show and centers on the owner.
	@Override
	public void setVisible(boolean show)
	{
		if(show)
		{
			if(!isVisible())
				pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(show);
	}

	final ExportDialog dialog;

}
