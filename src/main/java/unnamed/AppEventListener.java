package unnamed;

import java.util.EventListener;

/**
 * Listener for BooleanPairEvent notifications.
 */
public interface AppEventListener extends EventListener {
    void onEvent(BooleanPairEvent e);
}
