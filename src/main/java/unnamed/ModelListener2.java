/*
 * Listener for model changes that are reported as a BooleanEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener2 extends EventListener
{
   public void changed(BooleanEvent e);
}
