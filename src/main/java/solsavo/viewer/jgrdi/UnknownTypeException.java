/*
 * Viewer exception raised when a type is not known, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class UnknownTypeException extends ViewerException
{
   public UnknownTypeException(String msg)
   {
      super(msg, null);
   }
}
