/*
 * Base for expressions that carry a name; computeValue always calls evaluate with resolve set to
 * true and returns the accessor's target, so subclasses supply evaluate and isArray.
 */
package unnamed;

abstract class NamedExpr extends AbstractVariable {
   protected String name;

   protected NamedExpr(String name, ExprType<?> exprType) {
      super(exprType);
      this.name = name;
   }

   @Override
   public TypedValue2 computeValue() throws EvalException2, ValueException {
      return this.evaluate(true).getTarget();
   }

   public abstract AbstractValueAccessor evaluate(boolean resolve) throws EvalException2, ValueException;

   public abstract boolean isArray();
}
