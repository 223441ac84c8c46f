/*
 * Event whose source is a JButton and which carries one int value, returned by getValue.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.JButton;

public class ButtonIntEvent extends EventObject {
  private int value;

  public ButtonIntEvent(final JButton button, final int value) {
    super(button);
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
