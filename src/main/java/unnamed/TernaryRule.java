/*
 * Parses the rest of a conditional after the question token. It reads a middle expression,
 * requires a kind 58 token, then parses the last operand at this rule's depth, and builds a
 * TernaryNode from the left, middle and last parts. The constructor always marks the rule
 * exclusive.
 */
package unnamed;

class TernaryRule extends DepthExpression {
   /**
    * Message given to expectToken when the kind 58 token is missing; decoded once at class load
    * with key 51.
    */
   private static final String errorMessage = decodeString(51, decodeChars(""));

   TernaryRule(int depth) {
      super(depth, true);
   }

   @Override
   public ExprNode evaluate(
      ClassAnalyzer analyzer, ExprNode left, TokenSpan questionToken, ParseMode packMode, boolean expectsValue
   ) throws ParseException {
      // The middle operand is parsed at depth -1 with expectsValue false, whatever the caller
      // passed.
      ExprNode first = analyzer.parseExpression(-1, packMode, false);
      ClassAnalyzer.expectToken(analyzer, 58, errorMessage, new int[0]);
      // Unlike AssignmentRule, the depth is not lowered for the exclusive flag: depth 3 parses at
      // 3.
      ExprNode second = analyzer.parseExpression(this.getDepth(), packMode, expectsValue);
      return new TernaryNode(left, first, second);
   }

   // Strings shorter than two characters get a single fixed mask.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x1f;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where mask is chosen by i % 7, then interns the result.
    */
   private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 30;
               break;
            case 1:
               mask = 112;
               break;
            case 2:
               mask = 21;
               break;
            case 3:
               mask = 30;
               break;
            case 4:
               mask = 32;
               break;
            case 5:
               mask = 49;
               break;
            default:
               mask = 31;
               break;
         }
         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
