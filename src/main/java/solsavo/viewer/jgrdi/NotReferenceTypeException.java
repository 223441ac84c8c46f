/*
 * Viewer exception raised when a type is not a reference type, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotReferenceTypeException extends ViewerException
{
   public NotReferenceTypeException(String msg)
   {
      super(msg, null);
   }
}
