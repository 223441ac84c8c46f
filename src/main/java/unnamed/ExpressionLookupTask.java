/*
 * Looks up an expression through the controller relative to a UI component. When the lookup
 * returns a message, it shows that message as an error anchored to the same component. A null
 * result shows nothing. The task returns true in both cases, so the caller never learns whether a
 * message appeared.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.DebugContext;

class ExpressionLookupTask implements ContextFilter {

   final DebugController controller;
   final String expression;
   final Component locationRef;

   ExpressionLookupTask(DebugController controller, String ex, Component target) {

      this.controller = controller;
      this.expression = ex;
      this.locationRef = target;
   }

   @Override
   public boolean accept(DebugContext context) {

      // locationRef is used twice: as context for the lookup and as the parent of any error shown
      // below.
      String s = controller.lookupExpression(expression, locationRef);

      // Only a non-null return counts as an error text; null means the lookup had nothing to
      // report.
      if (s != null)
         DebugController.showError(locationRef, s);

      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(97, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 5;
      }
      return data;
   }

   /**
    * Each char is XORed in place with keyVal combined with a constant chosen by index mod 7, then
    * the result is interned.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 71;
               break;
            }
            case 1: {
               cc = 15;
               break;
            }
            case 2: {
               cc = 117;
               break;
            }
            case 3: {
               cc = 18;
               break;
            }
            case 4: {
               cc = 48;
               break;
            }
            case 5: {
               cc = 102;
               break;
            }
            default: {
               cc = 5;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
