/*
 * A JDI Value whose only real content is a fixed text built at class load; type and virtualMachine
 * return null, so callers can use it only for display.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class PlaceholderValue2 implements Value
{
   
   
   /**
    * Built once by XORing the string's characters with key 111 and a seven-step offset cycle.
    */
   private static final String text = xorDecode(
      111,
      toChars("")
   );
   
   @Override
   public String toString()
   {
      return text;
   }

   @Override
   public Type type()
   {
      return null;
   }

   @Override
   public VirtualMachine virtualMachine()
   {
      return null;
   }

  /**
   * Only a one-character string is XORed with ')' before decoding.
   */
  private static char[] toChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= ')';
    }
    return chars;
  }

  private static String xorDecode(int key, char[] chars)
  {
    for (int index = 0; index < chars.length; index++)
    {
      chars[index] ^= key ^ offset(index % 7);
    }
    return new String(chars).intern();
  }

  private static int offset(int phase)
  {
    switch (phase)
    {
    case 0: return '\\';
    case 1: return 'K';
    case 2: return '\\';
    case 3: return '\32';
    case 4: return 'E';
    case 5: return '\7';
    default: return ')';
    }
  }
   
}
