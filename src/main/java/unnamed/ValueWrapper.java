/*
 * A JDI Value that pairs a parenthesised display text with an ObjectReference; type and
 * virtualMachine return null.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class ValueWrapper implements Value
{
   
   private String text;
   private ObjectReference reference;
   /**
    * Wraps s in parentheses, e.g. "abc" becomes "(abc)", and both getText and toString return that
    * form.
    */
   public ValueWrapper( String s, ObjectReference ref )
   {
      this.text = "(" + s + ")";
      this.reference = ref;
   }
   public String getText()
   {
      return text;
   }
   public ObjectReference getReference()
   {
      return reference;
   }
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

}
