/*
 * Wraps an already computed TypedValue2 so it can stand where an AbstractVariable is needed;
 * computeValue returns the same stored result on every call, and the type is copied from that
 * result.
 */
package unnamed;

// Expression wrapping a precomputed TypedValue2 result with a constant flag
class CachedResultExpr extends AbstractVariable {
   private TypedValue2 result;
   private boolean flag;

   protected CachedResultExpr(TypedValue2 result, ExprType<?> exprType, boolean flag) {
      super(exprType);
      this.result = result;
      this.flag = flag;
      this.setType(this.result.getType());
   }

   @Override
   public TypedValue2 computeValue() throws EvalException2 {
      return this.result;
   }

   @Override
   public boolean isConstant() {
      return this.flag;
   }
}
