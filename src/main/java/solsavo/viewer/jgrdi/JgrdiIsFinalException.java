/*
 * Viewer exception raised when a final field is involved, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiIsFinalException extends ViewerException
{
   public JgrdiIsFinalException(String msg)
   {
      super(msg, null);
   }
}
