/*
 * Event whose source is a JButton and which carries one double value, returned by getValue.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.JButton;

public class ButtonDoubleEvent extends EventObject {
  private double da;

  public ButtonDoubleEvent(final JButton button, final double da) {
    super(button);
    this.da = da;
  }

  public double getValue() {
    return da;
  }
}
