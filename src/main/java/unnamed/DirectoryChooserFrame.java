package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import solsavo.tool.SolsaVoFrame;

// Frame hosting the file chooser.
class DirectoryChooserFrame extends SolsaVoFrame implements Locatable2
{

	// Creates the frame.
	DirectoryChooserFrame(FileChooser chooser, String title, GraphicsConfiguration config)
	{
		super(title, null, config); this.chooser = chooser;
		setTitle(title); setAat(false);
	}

	// Packs normally or lets the chooser do it.
	@Override
	public void pack()
	{
		if(chooser.packEnabled)
			super.pack();
		else
			FileChooser.packDeferred(chooser);
	}

	// Rescans on later shows and positions the frame.
	@Override
	public void setVisible(boolean show)
	{
		if(show && !initialShow)
			chooser.rescanCurrentDirectory();
		if(show)
		{
			if(!isVisible())
				pack();
			setLocationRelativeTo(chooser.centerOnScreen ? null : getOwner());
		}
		initialShow = false;
		super.setVisible(show);
	}

	// Shows the frame positioned on the given bounds.
	@Override
	public void onBoundsChanged(Rectangle bounds)
	{
		if(!initialShow)
			chooser.rescanCurrentDirectory();
		if(!isVisible())
			pack();
		if(bounds != null)
			positionOn(bounds, chooser.defaultLocation);
		else
			setLocationRelativeTo(chooser.centerOnScreen ? null : getOwner());
		initialShow = false;
		super.setVisible(true);
	}

	private boolean initialShow = true;

	final FileChooser chooser;

}
