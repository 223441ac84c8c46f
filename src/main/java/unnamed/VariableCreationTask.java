/*
 * Registers a variable with the controller under a name, pairing it with a new VariableRequest
 * tied to the given view. A name the controller already reports having is skipped, so accepting
 * the task twice for one name adds it only once. It always returns true, whether or not anything
 * was added.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class VariableCreationTask implements ContextFilter {

   final DebugController controller;
   final String name;
   final VariableView view;

   VariableCreationTask(DebugController controller, String name, VariableView view) {

      this.controller = controller;
      this.name = name;
      this.view = view;
   }

   @Override
   public boolean accept(DebugContext context) {

      // The guard keeps a second VariableRequest from being built or registered for a name that is
      // already present.
      if (!controller.hasVariable(name)) {
         VariableRequest task = new VariableRequest(controller, view, name);
         controller.addVariable(task, name);
      }

      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(82, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x5e;
      }
      return data;
   }

   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 14;
               break;
            }
            case 1: {
               cc = 25;
               break;
            }
            case 2: {
               cc = 127;
               break;
            }
            case 3: {
               cc = 89;
               break;
            }
            case 4: {
               cc = 91;
               break;
            }
            case 5: {
               cc = 28;
               break;
            }
            default: {
               cc = 94;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
