package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

// This model arms the button if its session is still active,
// its window is not focused, and the press was released
// within half a second.
//
class PressTimingButtonModel extends DefaultButtonModel
{
	private long pressTime;
	final ToolbarHost host;
	
	PressTimingButtonModel(ToolbarHost host)
	{
		this.host = host;
	}
	@Override
	public void setPressed(boolean flag)
	{
		// This acts only on real press changes, so a repeated call with the same value leaves
		// pressTime alone.
		if (host.isSessionActive() && flag != isPressed()) {
			if (!SwingUtilities.getWindowAncestor(host).isFocused()) {
				if (flag) {
					pressTime = System.currentTimeMillis();
				}
				else if (System.currentTimeMillis() - pressTime < 500) {
					setArmed(true);
				}
			}
		}
		super.setPressed(flag);
	}
}
