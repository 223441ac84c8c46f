/*
 * Toggle button from IconToggleButton2 whose tooltip is chosen by selection state from two strings
 * built once when the class loads. A static initializer splits a packed string into
 * length-prefixed parts and passes each through two private decoding steps. The tooltip arguments
 * given to the constructor go to the superclass, while getToolTipText reads only the decoded
 * array.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class IconToggleButton3 extends IconToggleButton2 {

   final ActionBar actionBar;

   private static final String[] toolTipTexts;

   // Unpacks the tooltip texts.
   static {
      String[] texts = new String[2];
      java.util.Arrays.fill(texts, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char partLength = '&';
      // Each part is preceded by one char that gives its length, except the first, whose length is
      // the initial partLength. Starting at -1 lets the increment reach the first part and skip
      // each later length char.
      int offset = -1;
      // The loop runs only while the packed data has length, and it stops once offset reaches its
      // end; any slot not filled keeps the value from Arrays.fill.
      while (length > 0) {
         offset++;
         String text = decodeString(46, decodeChars(packed.substring(offset, offset + partLength)));
         texts[count++] = text;
         if ((offset += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(offset);
      }
      toolTipTexts = texts;
   }

   IconToggleButton3(ActionBar actionBar, ResizableIcon icon, ResizableIcon selectedIcon,
         String tooltip, String selectedTooltip, Component other) {
      super(icon, selectedIcon, tooltip, selectedTooltip, other);
      this.actionBar = actionBar;
   }

   /**
    * Selected returns the second text and unselected the first; the mouse position is not used.
    */
   public String getToolTipText(MouseEvent event) {
      if (isSelected()) {
         return toolTipTexts[1];
      }
      return toolTipTexts[0];
   }

   /**
    * A single-character string is first XOR'd with a fixed char; longer strings pass through
    * unchanged.
    */
   private static char[] decodeChars(String encodedString) {
      char[] chars = encodedString.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 'i';
      }
      return chars;
   }

   /**
    * Each char is XOR'd with key ^ mask, where mask cycles through seven constants by index % 7;
    * the result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; ++index) {
         byte mask;
         switch (index % 7) {
            case 0:
               mask = 40;
               break;
            case 1:
               mask = 101;
               break;
            case 2:
               mask = 127;
               break;
            case 3:
               mask = 13;
               break;
            case 4:
               mask = 104;
               break;
            case 5:
               mask = 38;
               break;
            default:
               mask = 105;
         }

         chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
      }

      return (new String(chars)).intern();
   }

}
