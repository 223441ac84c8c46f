/*
 * Consumes nothing: parse ignores the analyzer, mode and flag, and returns an EmptyNode2 over the
 * opening token.
 */
package unnamed;

class WrapperRule extends PrimaryRule {
   private WrapperRule() {
   }

   @Override
   public ExprNode parse(ClassAnalyzer analyzer, Cell open, ParseMode mode, boolean expectsValue) {
      return new EmptyNode2(open);
   }

   /**
    * The tag is ignored.
    */
   WrapperRule(Marker tag) {
      this();
   }
}
