/*
 * Event carrying two strings and two boolean flags with its source. Each getter returns the
 * constructor argument in the matching position: getFirstText returns text1, getSecondText returns
 * text2, and the flags work the same way.
 */
package unnamed;

import java.util.EventObject;

public class DualTextEvent extends EventObject {
  private String text1, text2;
  private boolean flag1, flag2;

  public DualTextEvent(final Object source, final String text1, final String text2,
      final boolean flag1, final boolean flag2) {
    super(source);
    this.text1 = text1;
    this.text2 = text2;
    this.flag1 = flag1;
    this.flag2 = flag2;
  }

  public boolean getSecondFlag() {
    return flag2;
  }

  public boolean getFirstFlag() {
    return flag1;
  }

  public String getSecondText() {
    return text2;
  }

  public String getFirstText() {
    return text1;
  }
}
