/*
 * Event object that carries a source and a single boolean flag, returned by getFlag.
 */
package unnamed;

import java.util.EventObject;

public class StateEvent extends EventObject {
  private boolean flag;

  public StateEvent(final Object source, final boolean flag) {
    super(source);
    this.flag = flag;
  }

  public boolean getFlag() {
    return flag;
  }
}
