/*
 * Listener contract with a single callback that receives a LafEvent.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener2 extends EventListener {
    void onSelection(LafEvent event);
}
