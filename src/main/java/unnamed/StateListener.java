package unnamed;

import java.util.EventListener;

/**
 * Listener of the state events.
 */
public interface StateListener extends EventListener
{
    /**
     * Executes when state is changed.
     */
    void onStateChanged(StateEvent e);
}
