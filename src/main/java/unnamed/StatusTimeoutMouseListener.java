package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// Mouse listener to clear status line after applicable timeout period.
class StatusTimeoutMouseListener extends MouseMotionAdapter
{

	// Creates a mouse listener given its parent.
	StatusTimeoutMouseListener(FileChooser chooser)
	{
		super(); this.chooser = chooser;
	}

	// Expires timer and clears status line as necessary.
	@Override
	public void mouseMoved(MouseEvent e)
	{
		if(chooser.statusTime > 0L && System.currentTimeMillis() > chooser.statusTime + 3000L)
		{
			chooser.statusTime = 0L;
			chooser.statusLabel.setText(" ");
		}
	}

	final FileChooser chooser;

}
