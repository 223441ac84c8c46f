/*
 * Viewer exception raised when no matching constructor exists, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchConstructorException extends ViewerException
{
   public NoSuchConstructorException(String msg)
   {
      super(msg, null);
   }
}
