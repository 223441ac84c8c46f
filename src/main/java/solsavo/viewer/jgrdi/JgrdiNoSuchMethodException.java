/*
 * Viewer exception raised when a named method is absent, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class JgrdiNoSuchMethodException extends ViewerException
{
   public JgrdiNoSuchMethodException(String msg)
   {
      super(msg, null);
   }
}
