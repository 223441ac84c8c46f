/*
 * Checked exception for local variables that cannot be read, carrying a flag that marks context
 * errors.
 */
package solsavo.viewer.jgrdi;

public class LocalsNotAvailableException extends Exception
{
   private boolean contextError;

   public LocalsNotAvailableException(String msg, boolean contextError)
   {
      super(msg);
      this.contextError = contextError;
   }

   public boolean isContextError()
   {
      return contextError;
   }
}
