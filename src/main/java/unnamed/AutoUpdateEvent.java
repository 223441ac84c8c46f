/*
 * Abstract AppEvent whose subclasses must supply a DebugContext on request.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

public abstract class AutoUpdateEvent extends AppEvent {
  public AutoUpdateEvent(ViewerCallbacks v) {
    super(v);
  }

  public abstract DebugContext getDebugContext();
}
