/*
 * Toggle button, tied to an action bar, whose tooltip follows its selection state. Its two tooltip
 * strings are decoded into a static table when the class initializes, by a loop over
 * length-prefixed chunks that feeds each one through toKeyChars and decodeString.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class PanelToggleButton extends IconToggleButton2 {
   final ActionBar bar;
   private static final String[] tooltips;


   PanelToggleButton(ActionBar actionBar, ResizableIcon icon, ResizableIcon altIcon, String text, String altText, Component component) {
      super(icon, altIcon, text, altText, component);
      this.bar = actionBar;
   }

   @Override
   public String getToolTipText(MouseEvent event) {
      // Unselected shows slot 0 and selected shows slot 1; the mouse position plays no part.
      return this.isSelected()?tooltips[1]:tooltips[0];
   }

   private static char[] toKeyChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 125;
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      for(int limit = length; limit > index; ++index) {
         // A new seven-entry mask array is built on every pass and index % 7 picks from it; for
         // example, index 0 with key 97 XORs by 97 ^ 59 = 90.
         chars[index] = (char)(chars[index] ^ (key ^ (new int[]{59, 88, 67, 86, 27, 49, 125})[index % 7]));
      }

      return (new String(chars)).intern();
   }

   static {
      // This block sits after the methods, but it still runs once at class initialization, before
      // any instance can call getToolTipText.
      String[] values = new String[2];
      // Empty strings in every slot mean an unfilled tooltip is "" rather than null.
      java.util.Arrays.fill(values, "");
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunkLength = '&';
      int offset = -1;

      // Each chunk is prefixed by its own length.
      if (length > 0) do {
         ++offset;
         String value = decodeString(97, toKeyChars(encoded.substring(offset, offset + chunkLength)));
         values[count++] = value;
         offset += chunkLength;
         if(offset < length) {
            chunkLength = encoded.charAt(offset);
         }
      } while(offset < length);

      tooltips = values;
   }
}
