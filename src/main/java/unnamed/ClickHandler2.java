/*
 * A mouse adapter that passes a qualifying press or release on an enabled component to onClick,
 * along with the event's coordinates.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ClickHandler2 extends MouseAdapter {
	// once the trigger has been seen on press, releases are no longer handled
	private boolean pressed;
	
	@Override
	public void mousePressed(MouseEvent evt) {
		// The pressed flag is set even when the component is disabled, and nothing ever clears it.
		if (MouseEvents.isPress(evt)) {
			pressed = true;
			Component component = evt.getComponent();
			if (component.isEnabled()) {
				onClick(component, evt.getX(), evt.getY());
			}
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent evt) {
		// Releases reach onClick only until the first qualifying press has been seen.
		if (MouseEvents.isPress(evt) && !pressed) {
			Component component = evt.getComponent();
			if (component.isEnabled()) {
				onClick(component, evt.getX(), evt.getY());
			}
		}
	}
	
	public abstract void onClick(Component component, int x, int y);
}
