/*
 * A deferred task that asks the controller to create an array of the given type and size, then
 * passes the resulting identifier to a text callback. The constructor captures every input in
 * final fields, so the task can be built on one thread and run later. When accepted, it always
 * returns true. toString returns a fixed label that is computed once when the class loads.
 */
package unnamed;

import com.sun.jdi.ArrayType;

import java.awt.Component;

import solsavo.viewer.jgrdi.DebugContext;

class ArrayCreationTask implements ContextFilter {

   final DebugController controller;
   final TextCallback resultHandler;
   final Object targetObject;
   final int arraySize;
   final String workbenchName;
   final String[] genericParams;
   final Component locationRef;

   ArrayCreationTask(DebugController controller, Object targetObject, int arraySize, String workbenchName,
         String[] genericParams, Component locationRef, TextCallback resultHandler) {

      this.controller = controller;
      this.targetObject = targetObject;
      this.arraySize = arraySize;
      this.workbenchName = workbenchName;
      this.genericParams = genericParams;
      this.locationRef = locationRef;
      this.resultHandler = resultHandler;
   }

   @Override
   public boolean accept(DebugContext context) {

      // targetObject is cast to ArrayType only at this point, so passing any other kind of object
      // to the constructor fails with ClassCastException when the task runs, not when it is built.
      String collectionId = controller.createArray((ArrayType)targetObject, arraySize, workbenchName, genericParams, locationRef);
      // The value returned by createArray is handed to the callback unchanged, and the callback is
      // the only place it goes.
      DebugController.sendResult(resultHandler, collectionId);

      return true;
   }

   @Override
   public String toString() {

      return label;
   }

   private static final String label = decodeString(31, toXorChars(""));

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x6e;
      }
      return data;
   }

   /**
    * XORs each char in place with keyVal combined with one of seven fixed constants chosen by
    * position mod 7, so the pattern repeats every seven chars (index 8 uses the same constant as
    * index 1). It then returns the interned String.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 91;
               break;
            }
            case 1: {
               cc = 95;
               break;
            }
            case 2: {
               cc = 72;
               break;
            }
            case 3: {
               cc = 11;
               break;
            }
            case 4: {
               cc = 61;
               break;
            }
            case 5: {
               cc = 60;
               break;
            }
            default: {
               cc = 110;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
