/*
 * Holds a name bound to a Value; arrays of these are the named inputs passed to
 * DebugContext.evaluate.
 */
package solsavo.viewer.jgrdi;

public class NameToValue
{
   private String name;
   private Value value;

   public NameToValue(String name, Value value)
   {
      this.name = name;
      this.value = value;
   }

   public String getName()
   {
      return name;
   }

   public Value getValue()
   {
      return value;
   }
}
