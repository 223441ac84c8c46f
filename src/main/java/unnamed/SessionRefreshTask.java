/*
 * A task whose only input is the controller: accepting it triggers a session refresh and returns
 * true. The DebugContext argument is ignored, so the refresh depends only on the controller's own
 * state.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class SessionRefreshTask implements ContextFilter {

   final DebugController controller;

   SessionRefreshTask(DebugController controller) {

      this.controller = controller;
   }

   @Override
   public boolean accept(DebugContext context) {

      // Each acceptance refreshes again; nothing here stops the same task from triggering repeated
      // refreshes.
      controller.refreshSession();
      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(85, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x2c;
      }
      return data;
   }

   /**
    * Each char is XORed in place with keyVal combined with a constant picked by index mod 7, and
    * the resulting String is interned.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 47;
               break;
            }
            case 1: {
               cc = 20;
               break;
            }
            case 2: {
               cc = 23;
               break;
            }
            case 3: {
               cc = 90;
               break;
            }
            case 4: {
               cc = 125;
               break;
            }
            case 5: {
               cc = 12;
               break;
            }
            default: {
               cc = 44;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
