/*
 * An IconToggleButton2 whose tooltip depends on its selection: entry 0 of a class-level string
 * table while selected, entry 1 otherwise. The static block builds that table once at class load
 * through the two private helpers. The tooltip strings passed to the constructor go only to the
 * inherited accessible name.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class ToggleTooltipButton extends IconToggleButton2 {

  ToggleTooltipButton(ActionRouter actionRouter, ResizableIcon icon, ResizableIcon secondIcon, String tooltip1,
               String tooltip2, Component sizeReference) {
      this.router = actionRouter;
      super(icon, secondIcon, tooltip1, tooltip2, sizeReference);
  }

  final ActionRouter router;

  @Override
  public String getToolTipText(MouseEvent e) {
      // The constructor's tooltip arguments are not used here; both texts come from the static
      // table.
      return isSelected() ? tooltips[0] : tooltips[1];
  }

  /**
   * Copies the string to a char array and XORs its char with 0x53 only when there is exactly one;
   * longer strings reach decodeString unchanged.
   */
  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x53;
      }
      return chars;
  }

  /**
   * XORs each char in place with key ^ mask, where mask cycles through seven fixed values by index
   * modulo 7, and interns the result.
   */
  private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
              case 0:
                  mask = 33;
                  break;
              case 1:
                  mask = 1;
                  break;
              case 2:
                  mask = 53;
                  break;
              case 3:
                  mask = 3;
                  break;
              case 4:
                  mask = 94;
                  break;
              case 5:
                  mask = 58;
                  break;
              default:
                  mask = 83;
                  break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }

  private static final String[] tooltips;

  // Decodes the packed, length-prefixed string table.
  static {
      String[] decoded = new String[2];
      // Prefilled so that entries the loop does not reach are empty strings, not null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = ""
              .length();
      char chunkLength = '!';
      int start = -1;
      // The first chunk's length comes from chunkLength's initial value, and each later chunk
      // follows one char that holds its length; the loop stops once start reaches the packed
      // length.
      while (length > 0) {
          start++;
          String s = decodeString(43, toXorChars(packed.substring(start, start + chunkLength)));
          decoded[count++] = s;
          if ((start += chunkLength) >= length) {
              break;
          }
          chunkLength = packed.charAt(start);
      }
      tooltips = decoded;
  }

}
