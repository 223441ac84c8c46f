/*
 * Event whose source must be a ViewerDataImpl and which carries one boolean flag, returned by
 * getFlag.
 */
package unnamed;

import java.util.EventObject;

public class ViewerChangeEvent extends EventObject {
  private boolean flag;

  public ViewerChangeEvent(final ViewerDataImpl source, final boolean flag) {
    super(source);
    this.flag = flag;
  }

  public boolean getFlag() {
    return flag;
  }
}
