/*
 * Event listener notified on attach, detach and change, each passing an ItemsResult.
 */
package unnamed;

import java.util.EventListener;

public abstract interface ModelListener extends EventListener {
  public abstract void onAttach(ItemsResult parameters);

  public abstract void onDetach(ItemsResult parameters);

  public abstract void onChange(ItemsResult parameters);
}
