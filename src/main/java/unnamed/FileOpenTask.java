/*
 * A minimal task that asks the controller to open one named file when accepted, and always returns
 * true. The file name is fixed at construction, and toString gives a label built once when the
 * class loads.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class FileOpenTask implements ContextFilter {

   final DebugController controller;
   final String filename;

   FileOpenTask(DebugController controller, String filename) {

      this.controller = controller;
      this.filename = filename;
   }

   @Override
   public boolean accept(DebugContext context) {

      // The name is not checked here; whatever the constructor received goes straight to openFile.
      controller.openFile(filename);
      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(98, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0xf;
      }
      return data;
   }

   /**
    * XORs every char with keyVal mixed with one of seven constants selected by position mod 7, so
    * indexes 0 and 7 share a constant. The result is interned.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 121;
               break;
            }
            case 1: {
               cc = 23;
               break;
            }
            case 2: {
               cc = 79;
               break;
            }
            case 3: {
               cc = 112;
               break;
            }
            case 4: {
               cc = 83;
               break;
            }
            case 5: {
               cc = 101;
               break;
            }
            default: {
               cc = 15;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
