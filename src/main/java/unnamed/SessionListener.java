/*
 * Event listener for attach, detach and change notifications, each carrying a ViewerChangeEvent.
 */
package unnamed;

import java.util.EventListener;

public abstract interface SessionListener extends EventListener {
  public abstract void onAttach(ViewerChangeEvent event);

  public abstract void onDetach(ViewerChangeEvent event);

  public abstract void onChange(ViewerChangeEvent event);
}
