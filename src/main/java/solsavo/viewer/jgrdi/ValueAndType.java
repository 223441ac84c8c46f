/*
 * Holds what DebugContext.evaluate returns: the resulting Value, its declared Type, and a
 * needParen flag.
 */
package solsavo.viewer.jgrdi;

public class ValueAndType
{
   private Value value;
   private Type declaredType;
   private boolean needParen;

   public ValueAndType(Value value, Type declaredType)
   {
      // The two-argument form sets needParen to true.
      this(value, declaredType, true);
   }
   public ValueAndType(Value value, Type declaredType, boolean needParen)
   {
      this.value = value;
      this.declaredType = declaredType;
      this.needParen = needParen;
   }

   public Type getDeclaredType()
   {
      return declaredType;
   }

   public boolean getNeedParen()
   {
      return needParen;
   }

   public Value getValue()
   {
      return value;
   }
}
