/*
 * Viewer exception raised when a type is not an array type, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotArrayTypeException extends ViewerException
{
   public NotArrayTypeException(String msg)
   {
      super(msg, null);
   }
}
