/*
 * Viewer exception raised when a value is not an array, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnArrayException extends ViewerException
{
   public ValueIsNotAnArrayException(String msg)
   {
      super(msg, null);
   }
}
