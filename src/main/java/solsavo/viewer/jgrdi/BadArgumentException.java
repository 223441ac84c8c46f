/*
 * Viewer exception raised for a bad argument, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadArgumentException extends ViewerException
{
   public BadArgumentException(String msg)
   {
      super(msg, null);
   }
}
