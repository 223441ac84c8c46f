/*
 * Parses what follows a binary operator token. If a type followed by a token of kind 338 lies
 * ahead, it parses that type, expects the 338 token and builds a suffix call on the left operand.
 * Otherwise it parses the right operand and joins both sides in a ChainNode.
 */
package unnamed;

class AssignmentRule extends DepthExpression {
   AssignmentRule(int depth, boolean exclusive) {
      super(depth, exclusive);
   }

   @Override
   public ExprNode evaluate(
      ClassAnalyzer analyzer, ExprNode left, TokenSpan operator, ParseMode mode, boolean expectsValue
   ) throws ParseException {
      int[] status = new int[]{0};
      int typeEnd = analyzer.scanType(0, status);
      // A type counts as ahead only when scanType returns a non-negative end offset and leaves
      // status[0] at 0.
      boolean typeAhead = typeEnd >= 0 && status[0] == 0;

      if (typeAhead) {
         int next = ClassAnalyzer.skipDims(analyzer, typeEnd, new boolean[]{false});
         boolean separatorAhead;
         try {
            separatorAhead = next >= 0 && analyzer.peekToken(next).kind == 338;
         } catch (ParseException e) {
            throw unwrapError(e);
         }

         if (separatorAhead) {
            analyzer.setTypeMode(false);
            analyzer.parseType();
            TokenSpan separator = ClassAnalyzer.expectToken(analyzer, 338, new int[]{91, 64});
            return ClassAnalyzer.parseSuffixCall(analyzer, left.getStart(), left, null, separator);
         }
      }

      int depth = this.getDepth();
      // Exclusive rules parse the right operand one level lower: depth 5 exclusive gives
      // parseExpression(4, ...), while non-exclusive gives 5.
      int offset = this.isExclusive() ? 1 : 0;

      ExprNode right = analyzer.parseExpression(depth - offset, mode, expectsValue);
      return new ChainNode(left, operator, right);
   }

   /**
    * Returns the error unchanged, so the catch block rethrows the same exception.
    */
   private static ParseException unwrapError(ParseException error) {
      return error;
   }
}
