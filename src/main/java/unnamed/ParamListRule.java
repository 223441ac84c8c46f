/*
 * Parses what follows an opening token. When isLambdaAhead reports a lambda, it consumes the
 * parameter part, requires a kind 339 token, and parses either a block or an expression body.
 * Otherwise it parses a cast or an expression closed by kind 41, wrapping the result in a
 * DelegatingNode. The two messages entries are passed to expectToken for the closing tokens.
 */
package unnamed;

import java.util.List;

class ParamListRule extends PrimaryRule {
   /**
    * Filled once by the static initializer; index 0 goes with the close after a plain expression,
    * index 1 with the block close.
    */
   private static final String[] messages;

   static {
      // Holds two parts; a packed string with more would index past the array.
      String[] decoded = new String[2];
      // Filling with empty strings keeps unused entries from being null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char partLength = '\u001a';
      int index = -1;
      // Each part is preceded by its length; the first length is fixed.
      while (length > 0) {
         index++;
         // Each part goes through decodeChars, then decodeString with key 127.
         String part = decodeString(127, decodeChars(packed.substring(index, index + partLength)));
         decoded[count++] = part;
         if ((index += partLength) >= length) {
            break;
         }
         // The char right after each part gives the next part's length.
         partLength = packed.charAt(index);
      }
      messages = decoded;
   }

   private ParamListRule() {
   }

   @Override
   public ExprNode parse(ClassAnalyzer analyzer, Cell open, ParseMode mode, boolean expectsValue) throws ParseException {
      boolean lambda;
      try {
         lambda = analyzer.isLambdaAhead();
         if (lambda) {
            // A kind 308 token followed by kind 44 goes to parseIdentifierList, then needs kind
            // 41. Any other start except 41 goes to parseParameterList. A leading 41 means no
            // parameters and is consumed directly.
            if (analyzer.peekToken(0).kind == 308 && analyzer.peekToken(1).kind == 44) {
               analyzer.parseIdentifierList();
               ClassAnalyzer.expectToken(analyzer, 41, new int[]{308});
            } else if (analyzer.peekToken(0).kind != 41) {
               analyzer.parseParameterList(true);
               ClassAnalyzer.expectToken(analyzer, 41, new int[]{44});
            } else {
               analyzer.nextToken();
            }
         }
      } catch (ParseException e) {
         throw unwrapError(e);
      }

      if (lambda) {
         TokenSpan arrow = ClassAnalyzer.expectToken(analyzer, 339, new int[0]);
         // A next token of kind 123 selects a block body closed by kind 125; any other token
         // starts an expression body parsed at depth -1.
         if (analyzer.peekToken(0).kind == 123) {
            TokenSpan blockOpen = analyzer.nextToken();
            List statements = analyzer.parseBlock();
            TokenSpan blockClose = ClassAnalyzer.expectToken(analyzer, 125, messages[1], new int[0]);
            return new LambdaBlockNode(open, arrow, blockOpen, statements, blockClose);
         }

         ExprNode body = analyzer.parseExpression(-1, mode, expectsValue);
         // The node's end position comes from the body expression.
         return new LambdaExpressionNode(open, arrow, body, body.getEnd());
      }

      ExprNode inner;
      // The cast check runs first; on the cast path, this method expects no closing token itself.
      if (analyzer.isCastAhead(0)) {
         inner = analyzer.parseCast(open);
      } else {
         inner = analyzer.parseExpression(-1, mode, expectsValue);
         ClassAnalyzer.expectToken(analyzer, 41, messages[0], new int[0]);
      }

      // Both the cast and the grouped expression are wrapped with the analyzer's current context.
      return new DelegatingNode(open, inner, analyzer.context);
   }

   /**
    * The tag is ignored.
    */
   ParamListRule(Marker tag) {
      this();
   }

   /**
    * Returns the error unchanged, so catch blocks rethrow the same exception.
    */
   private static ParseException unwrapError(ParseException error) {
      return error;
   }

   // Strings shorter than two characters get a single fixed mask.
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5d;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where mask cycles through seven fixed values by i % 7. The
    * result is interned, so equal texts share one String.
    */
   private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 48;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 66;
               break;
            case 3:
               mask = 49;
               break;
            case 4:
               mask = 79;
               break;
            case 5:
               mask = 6;
               break;
            default:
               mask = 93;
               break;
         }
         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
