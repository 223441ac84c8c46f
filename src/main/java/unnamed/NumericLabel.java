/*
 * Label that shows a number with at most three significant characters and keeps a fixed size.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

public class NumericLabel extends JLabel {

  private static final String placeholderText = xorDecode(0x34, toCharBuffer(""));

  /**
   * Rounds half up before truncating: 12.3 gives "12", 3.14 becomes 3.19 and gives "3.1", and
   * 0.456 becomes 0.461 and gives ".46".
   */
  private static String formatValue(double value) {
    if (value >= 9.5) {
      return String.valueOf((int) (value + 0.5));
    } else if (value >= 0.95) {
      value += 0.05;
      return (int) value + "." + (int) ((value - (int) value) * 10.0);
    } else {
      value += 0.005;
      return "." + (int) (value * 10.0) + (int) ((value * 10.0
                                                       - (int) (value * 10.0))
                                                       * 10.0);
    }
  }

  @Override
  public Dimension getMinimumSize() {
    // Returning the preferred size keeps layouts from shrinking the label.
    return getPreferredSize();
  }

  // Size for the placeholder text so the label does not change size with its value
  @Override
  public Dimension getPreferredSize() {
    // Builds a new label each call so the size depends only on the placeholder, font and border.
    JLabel sizer = new JLabel(placeholderText);
    sizer.setFont(getFont());
    sizer.setBorder(getBorder());
    return sizer.getPreferredSize();
  }

  public void setDisplayValue(double value) {
    setText(formatValue(value));
  }

  private static char[] toCharBuffer(final String s) {
    final char[] result = s.toCharArray();
    if (result.length == 1) result[0] ^= 0x49;
    return result;
  }

  private static String xorDecode(final int key, final char[] source) {
    final char[] buffer = source;
    for (int i = 0,
        romChars = buffer.length;
        romChars > i;
        ++i) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 0x44;
          break;
        case 1:
          mask = 0x76;
          break;
        case 2:
          mask = 0x45;
          break;
        case 3:
          mask = 0x25;
          break;
        case 4:
          mask = 0x72;
          break;
        case 5:
          mask = 0x49;
          break;
        default:
          mask = 0x49;
      }
      // Each character is XORed with the key and a mask that repeats every 7 positions.
      buffer[i] ^= key ^ mask;
    }
    return new String(buffer).intern();
  }
}
