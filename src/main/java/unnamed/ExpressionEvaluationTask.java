/*
 * Evaluates an expression through the controller, but only when a current stack frame exists and
 * the controller's findThread lookup for that frame's thread returns null. In either other case it
 * returns false without evaluating. Otherwise it forwards the expression, the access-check flag
 * and the notifier, then returns true.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class ExpressionEvaluationTask implements ContextFilter {

   final DebugController controller;
   final String expression;
   final boolean accessCheck;
   final NodeVisitor notifier;

   ExpressionEvaluationTask(DebugController controller, String ex, boolean accessCheck, NodeVisitor target) {

      this.controller = controller;
      this.expression = ex;
      this.accessCheck = accessCheck;
      this.notifier = target;
   }

   @Override
   public boolean accept(DebugContext context) {

      FrameContext stackFrame = controller.getCurrentFrame();
      // This null check has to come before the thread lookup, because the lookup dereferences the
      // frame.
      if (stackFrame == null) return false;

      // A non-null result from findThread blocks evaluation, and the false result tells the caller
      // that nothing was evaluated.
      if (controller.findThread(stackFrame.getThread()) != null) return false;

      controller.evaluateExpression(expression, accessCheck, notifier);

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
         data[0] ^= 0x54;
      }
      return data;
   }

   /**
    * XORs each char in place with keyVal mixed with one of seven per-position constants (index mod
    * 7), then returns the interned String.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 50;
               break;
            }
            case 1: {
               cc = 35;
               break;
            }
            case 2: {
               cc = 73;
               break;
            }
            case 3: {
               cc = 21;
               break;
            }
            case 4: {
               cc = 95;
               break;
            }
            case 5: {
               cc = 70;
               break;
            }
            default: {
               cc = 84;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
