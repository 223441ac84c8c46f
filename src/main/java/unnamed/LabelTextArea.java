/*
 * A read-only, unfocusable, word-wrapping text area made to look like a JLabel. It copies a hidden
 * JLabel's font and background, and uses ColorUtils.copyWithAlpha on the label's foreground as its
 * disabled text color. updateUI refreshes the label and copies all three again after each
 * look-and-feel change.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.border.Border;

public class LabelTextArea extends AccessibleTextArea {

  public LabelTextArea(String text) {
      // accessibleName here is the static field below, which is set at class load before any
      // instance is built.
      super(text, accessibleName);
      setFont(label.getFont());
      setBackground(label.getBackground());
      setBorder(null);
      setDisabledTextColor(ColorUtils.copyWithAlpha(label.getForeground()));
      setLineWrap(true);
      setWrapStyleWord(true);
      setEditable(false);
      // Disabling makes the text draw in the disabled color taken from the label, which
      // setEditable(false) alone would not do.
      setEnabled(false);
      setSize(100, 100);
      setOpaque(false);
  }

  @Override
  public boolean isFocusable() {
      return false;
  }

  @Override
  public void setBorder(Border b) {
      super.setBorder(null);
  }

  /**
   * Used only to read look-and-feel values and never added to a container.
   */
  private JLabel label = new JLabel();

  @Override
  public void updateUI() {
      super.updateUI();
      // The JTextArea constructor calls updateUI before this class's field initializers run, so
      // label is still null at that point.
      if (label == null) {
          return;
      }
      label.updateUI();
      setFont(label.getFont());
      setBackground(label.getBackground());
      setDisabledTextColor(ColorUtils.copyWithAlpha(label.getForeground()));
  }

  /**
   * Copies the string to a char array and XORs its char with 0x40 only when there is exactly one.
   */
  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x40;
      }
      return chars;
  }

  /**
   * XORs each char in place with key ^ mask, cycling through seven masks by index modulo 7, and
   * interns the result.
   */
  private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
              case 0:
                  mask = 45;
                  break;
              case 1:
                  mask = 3;
                  break;
              case 2:
                  mask = 48;
                  break;
              case 3:
                  mask = 7;
                  break;
              case 4:
                  mask = 23;
                  break;
              case 5:
                  mask = 57;
                  break;
              default:
                  mask = 64;
                  break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }

  private static final String accessibleName =
      decodeString(119, toXorChars(""));

}
