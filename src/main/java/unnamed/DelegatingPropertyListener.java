/*
 * Property change listener that passes each event on to the frame's handler, looked up through
 * getHandler when the event arrives.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DelegatingPropertyListener implements PropertyChangeListener {

    final FrameUI frame;

    public DelegatingPropertyListener(FrameUI owner) {
        frame = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        frame.getHandler().propertyChange(event);
    }
}
