/*
 * Viewer exception raised when the debugger is in the wrong state, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class WrongStateException extends ViewerException
{
   public WrongStateException(String msg)
   {
      super(msg, null);
   }
}
