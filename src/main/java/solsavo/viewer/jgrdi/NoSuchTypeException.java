/*
 * Viewer exception raised when a named type is absent, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchTypeException extends ViewerException
{
   public NoSuchTypeException(String msg)
   {
      super(msg, null);
   }
}
