/*
 * Viewer exception raised for badly formatted input, built from a message alone.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadFormatException extends ViewerException
{
   public BadFormatException(String msg)
   {
      super(msg, null);
   }
}
