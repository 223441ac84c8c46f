/*
 * Viewer exception raised when a value is not an object, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnObjectException extends ViewerException
{
   public ValueIsNotAnObjectException(String msg)
   {
      super(msg, null);
   }
}
