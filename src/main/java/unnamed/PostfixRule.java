/*
 * Handles the token after an operator that follows a target expression, choosing by that token's
 * kind. Kind 60 goes to parseMemberCall, 288 to a qualified new, 297 to a qualified access, and
 * 300 to a ConditionalNode. Kind 308 gives an invocation when kind 40 follows and a PairedNode
 * otherwise. Any other kind reports errorMessage over the token's range and throws. Every node
 * built starts at the target's start.
 */
package unnamed;

import java.util.List;

class PostfixRule extends DepthExpression {
   /**
    * Decoded once at class load with key 3.
    */
   private static final String errorMessage = decodeString(3, decodeChars(""));

   PostfixRule(int depth, boolean exclusive) {
      super(depth, exclusive);
   }

   @Override
   public ExprNode evaluate(
      ClassAnalyzer analyzer, ExprNode target, TokenSpan operator, ParseMode mode, boolean expectsValue
   ) throws ParseException {
      // The token is only peeked here; each case consumes it itself, except kind 60, which is left
      // for parseMemberCall.
      switch (analyzer.peekToken(0).kind) {
         case 60:
            return ClassAnalyzer.parseMemberCall(analyzer, target.getStart(), target, operator);
         case 288: {
            // After the keyword, any type arguments starting with kind 60 are skipped and not
            // passed on.
            TokenSpan keyword = analyzer.nextToken();
            try {
               if (analyzer.peekToken(0).kind == 60) {
                  analyzer.skipTypeArguments();
               }
            } catch (ParseException e) {
               throw unwrapError(e);
            }
            return ClassAnalyzer.parseQualifiedNew(analyzer, operator, keyword, target);
         }
         case 297: {
            TokenSpan keyword = analyzer.nextToken();
            return analyzer.parseQualifiedAccess(target.getStart(), target, operator, keyword);
         }
         case 300: {
            TokenSpan keyword = analyzer.nextToken();
            // Only the keyword is consumed; the false flag and the context go straight to the
            // node.
            return new ConditionalNode(target.getStart(), target, operator, keyword, false, analyzer.context);
         }
         case 308: {
            TokenSpan name = analyzer.nextToken();
            TokenSpan next = analyzer.peekToken(0);
            // A following kind 40 token makes this an invocation: parseArguments reads the
            // arguments, next is kept as the node's opening token, and null fills two positions.
            if (next.kind == 40) {
               List arguments = analyzer.parseArguments();
               return new InvokeNode(target.getStart(), null, target, operator, null, name, next, arguments, analyzer.context);
            }
            // Without that token, the name alone is paired with the target.
            return new PairedNode(target.getStart(), target, operator, name, analyzer.context);
         }
         default:
            // The error spans the offending token's start and end indexes, and the thrown
            // exception carries the error collector's result.
            analyzer.errors.reportError(errorMessage, analyzer.peekToken(0).getStartIndex(), analyzer.peekToken(0).getEndIndex());
            throw new ParseException(analyzer.errors.getResult());
      }
   }

   /**
    * Returns the error unchanged.
    */
   private static ParseException unwrapError(ParseException error) {
      return error;
   }

   // Strings shorter than two characters get a single fixed mask.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x70;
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
               mask = 21;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 123;
               break;
            case 3:
               mask = 38;
               break;
            case 4:
               mask = 51;
               break;
            case 5:
               mask = 37;
               break;
            default:
               mask = 112;
               break;
         }
         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
