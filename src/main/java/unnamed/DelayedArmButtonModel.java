package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

// This model arms the button if its session is still active,
// its window is not focused, and the press was released
// within half a second.
//
class DelayedArmButtonModel extends DefaultButtonModel
	{
		private long pressTime;
		final ToolbarHost host;
		
		DelayedArmButtonModel(ToolbarHost host)
		{
			this.host = host;
		}
		@Override
		public void setPressed(boolean flag)
		{
			// The flag != isPressed() check stops repeated calls from resetting pressTime or
			// arming twice.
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
