/*
 * Viewer exception raised when a value cannot be converted, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoConversionException extends ViewerException
{
   public NoConversionException(String msg)
   {
      super(msg, null);
   }
}
