/*
 * Event object carrying two boolean flags with its source; getFirst returns the first constructor
 * flag and getSecond the second.
 */
package unnamed;

import java.util.EventObject;

public class BooleanPairEvent extends EventObject {
  private boolean flag1, flag2;

  public BooleanPairEvent(final Object source, final boolean flag1, final boolean flag2) {
    super(source);
    this.flag1 = flag1;
    this.flag2 = flag2;
  }

  public boolean getFirst() {
    return flag1;
  }

  public boolean getSecond() {
    return flag2;
  }
}
