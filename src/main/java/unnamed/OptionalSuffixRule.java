/*
 * After an operator, optionally skips modifiers, parses a type, and may read a binding name token
 * of kind 308. The result is a TypedBindingNode starting at the target's start and carrying the
 * analyzer's context.
 */
package unnamed;

class OptionalSuffixRule extends DepthExpression {
   OptionalSuffixRule(int depth, boolean exclusive) {
      // Passes false as a third flag to DepthExpression, unlike the two-argument rules.
      super(depth, exclusive, false);
   }

   @Override
   public ExprNode evaluate(
      ClassAnalyzer analyzer, ExprNode target, TokenSpan operator, ParseMode mode, boolean expectsValue
   ) throws ParseException {
      boolean hasModifiers = false;
      try {
         // Modifiers are assumed present when the next token has kind 275 or 64.
         if (analyzer.peekToken(0).kind == 275 || analyzer.peekToken(0).kind == 64) {
            hasModifiers = true;
            analyzer.skipModifiers();
         }
      } catch (ParseException e) {
         throw unwrapError(e);
      }

      ChainedToken type = ClassAnalyzer.parseType(analyzer, false, false, false);
      ValueElement binding = null;

      try {
         // Once modifiers were seen, expectToken is called for kind 308 whatever the next token
         // is; otherwise the binding is read only if a 308 token is next, and stays null if not.
         if (hasModifiers || analyzer.peekToken(0).kind == 308) {
            binding = analyzer.toValueElement(ClassAnalyzer.expectToken(analyzer, 308, new int[0]));
         }
      } catch (ParseException e) {
         throw unwrapError(e);
      }

      return new TypedBindingNode(target.getStart(), target, type, analyzer.context, binding);
   }

   private static ParseException unwrapError(ParseException error) {
      return error;
   }
}
