/*
 * Builds buttons that open a popup menu of size or scale choices and report the chosen number to a
 * listener. Each factory method creates the button and fills a JPopupMenu through MnemonicMenu
 * with a callback. It registers the popup with UiRefresher and makes a click on the button show
 * the popup just below it. The callback takes the leading number of the chosen item's action
 * command and passes it, with the button, to the listener inside an event. Button texts come from
 * the STRINGS table filled by the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * <p>Factory class for creating popup menu buttons.</p>
 *
 */
public class ButtonFactory {
   
   /**
    * Strings decoded in the static initializer.
    */
   private static final String[] STRINGS;
   
   // Decodes the string table, which is stored in two segments.
   static {
      // Pre-filling makes any slot the loop does not assign read as a non-null string instead of
      // null.
      final String[] decoded = new String[4];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int length = "".length();
      char chunk = '\u0011';
      int pos = -1;
      outer:
      while (length > 0) {
         // Chunks are length-prefixed: the char at pos holds the next chunk's length, pos++ skips
         // it, and the chunk is transformed with the seed for the current segment.
         int seed = 57;
         pos++;
         String part = data.substring(pos, pos + chunk);
         int segment = -1;
         while (true) {
            final String value = decodeString(seed, decodeChars(part));
            // Segment -1 is the first segment. When its data runs out, data, chunk and pos are
            // switched to the second segment and the seed becomes 64. Segment 0 stops the whole
            // loop once its data ends.
            switch (segment) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = data.charAt(pos);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = data.charAt(pos);
                     continue outer;
                  }
                  data = "";
                  length = "".length();
                  chunk = '\u0017';
                  pos = -1;
                  break;
            }
            seed = 64;
            pos++;
            part = data.substring(pos, pos + chunk);
            segment = 0;
         }
      }
      STRINGS = decoded;
   }
   
   /**
    * Creates a popup menu button with the given event
    * listener.
    * 
    * @param listener the event listener
    * @param useIcon true if toolbar button with icon should be created,
    * otherwise false to create a button for application area
    * @return a menu button
    */
   public static JButton createIntMenuButton(
      final IntValueListener listener,
      final boolean useIcon)
   {
      JButton result;
      
      /* Button depends on layout of application area versus toolbar. */
      if (useIcon) {
         // Toolbar variant: an icon button built from two table strings and the font-size icon.
         result = new ToolbarButton(
            STRINGS[3], 
            STRINGS[2],
            IconLoader.getIcon(IconKind.FONT_SIZE),
            0);
      }
      else {
         // Application-area variant: rollover is turned off, the button does not take focus on
         // click, and zero insets remove the padding around its content.
         result = new ScalableButton(
            null, IconLoader.getIcon(IconKind.FONT_SIZE), STRINGS[0]);
         result.setRolloverEnabled(false);
         result.setRequestFocusEnabled(false);        
         result.setMargin(new Insets(0, 0, 0, 0));
      }
      
      /* Add a popup menu with size options. */
      final JPopupMenu popup = new JPopupMenu();

      // Every item in the font-size list routes to handleIntSelection with this same button, so
      // the listener's event names the button that was used.
      MnemonicMenu.addItemsWithMnemonics(
         popup,
         AppState.getFontSizeOptions(), 
         (final ActionEvent event) -> {
            ButtonFactory.handleIntSelection(
               event, listener, result);
         }, false);
      UiRefresher.addComponent(popup);

      /* Show popup when mouse clicked in button. */
      result.addActionListener(
         (e) -> {
            final Component c = (Component)e.getSource();
            // Places the popup at x 0 and y equal to the clicked component's height, which is its
            // lower-left corner, so the menu opens directly beneath it.
            popup.show(c, 0, c.getSize().height);
         });
            
      return result;    
   }
   
   /**
    * Creates a popup menu button with scale options.
    * 
    * @param listener the event listener
    * @param text the component passed to the button
    * @return a menu button
    */
   public static JButton createDoubleMenuButton(
      final DoubleValueListener listener,
      final Component text)
   {
      // Same wiring as createIntMenuButton, but with a single icon-button kind, the font-scale
      // options and the given text component.
      final JButton result = new IconButton(
         NodeIcon.create(IconKind2.FONT_SCALE, 10),
         STRINGS[1],
         text);                                                        
      final JPopupMenu popup = new JPopupMenu();
      MnemonicMenu.addItemsWithMnemonics(
         popup,
         AppState.getFontScaleOptions(), 
         (final ActionEvent event) -> {
            ButtonFactory.handleDoubleSelection(
               event, listener, result);
         }, false);
      UiRefresher.addComponent(popup);
      result.addActionListener(
         (e) -> {
            final Component c = (Component)e.getSource();
            popup.show(c, 0, c.getSize().height);
         });
      return result;    
   }
   
   /**
    * Parses the action command up to its first space, so "12 pt" gives 12. If there is no space,
    * or it is at index 0, the whole command is parsed. A non-numeric command raises
    * NumberFormatException, which is swallowed, so the listener is not called.
    */
   private static void handleIntSelection(
      final ActionEvent event, 
      final IntValueListener listener, 
      final JButton button)
   {
      String command = event.getActionCommand();
      final int index = command.indexOf(' ');
      if (index > 0) {
         command = command.substring(0, index);
      }
      try {
         listener.onIndexChanged(new ButtonIntEvent(
            button, Integer.parseInt(command)));
      }
      catch(NumberFormatException e) {}
   }
   
   /**
    * Same parsing as handleIntSelection but to a double, so "1.5 x" gives 1.5. Unparsable commands
    * are ignored without calling the listener.
    */
   private static void handleDoubleSelection(
      final ActionEvent event, 
      final DoubleValueListener listener, 
      final JButton button)
   {
      String command = event.getActionCommand();
      final int index = command.indexOf(' ');
      if (index > 0) {
         command = command.substring(0, index);
      }
      try {
         listener.onValueChanged(new ButtonDoubleEvent(
            button, Double.parseDouble(command)));
      }
      catch(NumberFormatException e) {}
   }

   /**
    * Only a one-character input gets an extra XOR with 73 before decodeString runs. Longer inputs
    * are passed through unchanged.
    */
   private static char[] decodeChars(final String input) {
      final char[] result = input.toCharArray();
      if (result.length == 1) {
         result[0] = (char)(result[0] ^ 73);
      }
      return result;
   }

   // Decodes an obfuscated string in place.
   private static String decodeString(int seed, final char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         final char c = (char)chars[i];
         int key;
         // The key cycles through seven values by index mod 7, and each char is XORed with seed ^
         // key. Applying the same seed and key again restores the input.
         switch (i % 7) {
            case 0:
               key = 26;
               break;
            case 1:
               key = 46;
               break;
            case 2:
               key = 91;
               break;
            case 3:
               key = 114;
               break;
            case 4:
               key = 69;
               break;
            case 5:
               key = 85;
               break;
            default:
               key = 73;
         }
         chars[i] = (char)(c ^ (seed ^ key));
      }
      // Interning makes equal results share one String instance.
      return new String(chars).intern();
   }
}
