/*
 * Viewer exception raised when a named field is absent, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiNoSuchFieldException extends ViewerException
{
   public JgrdiNoSuchFieldException(String msg)
   {
      super(msg, null);
   }
}
