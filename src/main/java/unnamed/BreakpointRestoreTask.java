/*
 * A deferred task that hands a file name, an index provider, an opaque data object and a
 * breakpoint list to the controller's line-breakpoint restore, then reports success. The fields
 * are set once and passed through untouched, so the list is the caller's own reference rather than
 * a copy. Any change the caller makes to it before the task runs is therefore what the restore
 * sees.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;

class BreakpointRestoreTask implements ContextFilter {

   final DebugController controller;
   final String filename;
   final IndexProvider bps;
   final Object data;
   final List breakpoints;

   BreakpointRestoreTask(DebugController controller, String filename, IndexProvider bps, Object data, List breakpoints) {

      this.controller = controller;
      this.filename = filename;
      this.bps = bps;
      this.data = data;
      this.breakpoints = breakpoints;
   }

   @Override
   public boolean accept(DebugContext context) {

      // The context argument is never consulted, and the result is true even if the restore finds
      // nothing to do.
      controller.restoreLineBreakpoints(filename, bps, data, breakpoints);
      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(103, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x1c;
      }
      return data;
   }

   /**
    * Each char is XORed with keyVal mixed with a constant picked by index mod 7, and the result is
    * interned so equal labels share one instance.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 93;
               break;
            }
            case 1: {
               cc = 127;
               break;
            }
            case 2: {
               cc = 32;
               break;
            }
            case 3: {
               cc = 82;
               break;
            }
            case 4: {
               cc = 41;
               break;
            }
            case 5: {
               cc = 38;
               break;
            }
            default: {
               cc = 28;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
