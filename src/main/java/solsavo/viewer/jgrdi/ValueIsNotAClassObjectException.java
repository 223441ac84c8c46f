/*
 * Exception declared by Type.getSuperclassType; it passes only a message, with null as
 * ViewerException's second argument.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAClassObjectException extends ViewerException
{
   public ValueIsNotAClassObjectException(String msg)
   {
      super(msg, null);
   }
}
