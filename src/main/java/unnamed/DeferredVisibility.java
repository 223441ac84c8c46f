/*
 * Makes a component visible once show() has been called and a component has been set, in either
 * order; synchronized for callers on different threads.
 */
package unnamed;

import java.awt.Component;

public class DeferredVisibility {
  private Component pendingComponent;
  private boolean visibleRequested;

  public synchronized void show() {
    if (pendingComponent != null) {
      pendingComponent.setVisible(true);
      pendingComponent = null;
    }
    visibleRequested = true;
  }

  public synchronized void setComponent(Component component) {
    pendingComponent = component;
    // Once shown, every later component becomes visible at once.
    if (visibleRequested) {
      pendingComponent.setVisible(true);
      pendingComponent = null;
    }
  }
}
