package unnamed;

import java.awt.Window;

import solsavo.tool.SolsaVoDialog;

// Dialog to send hidden notification to owner during close.
class HideNotifyDialog extends SolsaVoDialog
{

	// Forwards to super constructor.
	HideNotifyDialog(ClassIndex classIndex, Window window)
	{
		super(window); this.classIndex = classIndex;
	}

	// Intercepts to send notification to owner.
	@Override
	public void setVisible(boolean show)
	{
		if(!show && isVisible())
			classIndex.updateVisibility(false);
		super.setVisible(show);
	}

	final ClassIndex classIndex;

}
