/*
 * Adds to PrimitiveValue a sign operation that each subclass applies in place to its stored
 * number.
 */
package unnamed;

import com.sun.jdi.Type;

public abstract class NumericValue extends PrimitiveValue {
   final EvalContext context;

   public NumericValue(EvalContext context, Type type) {
      super(context, type);
      this.context = context;
   }

   public abstract void applySign(char sign);
}
