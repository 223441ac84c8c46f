/*
 * Checked exception for viewer failures. The cause is kept in its own field returned by
 * getTheCause rather than passed to the superclass, and the error object may be null.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.ValueAndType;

public class ViewerException extends Exception {
   public ViewerException(String msg, Throwable cause) {
      this(msg, cause, null);
   }

   public ViewerException(String msg, Throwable cause, ValueAndType errorObject) {
      super(msg);
      theCause = cause;
      this.errorObject = errorObject;
   }

   public ValueAndType getErrorObject() {
      return errorObject;
   }

   public Throwable getTheCause() {
      return theCause;
   }

   private ValueAndType errorObject;

   private Throwable theCause;
}
// End ViewerException
