/*
 * Handles the end of an event by refreshing the console panel's text view, then showing the view's
 * status in the info button tooltip after a fixed prefix. notify and begin ignore their input, so
 * all the work happens in end. The tooltip prefix is decoded once, when the class loads.
 */
package unnamed;

class ToolTipUpdater2 implements EventHandler {
   final ConsolePanel consolePanel;
   private static final String tooltipPrefix = decryptString(19, toCharBuffer(""));


   ToolTipUpdater2(ConsolePanel panel) {
      this.consolePanel = panel;
   }

   @Override
   public void notify(int code, String first, String second) {}

   @Override
   public void begin() {}

   @Override
   public void end() {
      // Clears, recounts and resets the view before repainting, so the repaint comes last.
      this.consolePanel.textView.clearHighlights();
      this.consolePanel.textView.updateStats();
      this.consolePanel.textView.resetView();
      this.consolePanel.textView.repaintAll();
      // The info button may be absent, in which case only the view is refreshed.
      if(this.consolePanel.infoButton != null) {
         this.consolePanel.infoButton.setToolTipText(tooltipPrefix + this.consolePanel.textView.getStatus() + "");
      }

   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         // Only single-char input gets this extra XOR with 22 before decoding.
         chars[0] ^= 22;
      }

      return chars;
   }

   // XORs each char with the key and a 7-entry rotating mask
   private static String decryptString(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 62;
            break;
         case 1:
            mask = 52;
            break;
         case 2:
            mask = 89;
            break;
         case 3:
            mask = 38;
            break;
         case 4:
            mask = 53;
            break;
         case 5:
            mask = 65;
            break;
         default:
            mask = 22;
         }

         // For example, index 7 gives 7 % 7 = 0, so mask 62 together with key 19.
         chars[index] = (char)(current ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }
}
