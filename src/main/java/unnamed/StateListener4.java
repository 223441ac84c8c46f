/*
 * Listener that reports whether it is ready and receives AutoUpdateEvent changes.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener4 extends EventListener {
    boolean isReady();
    
    void notifyChange(AutoUpdateEvent event);
}
