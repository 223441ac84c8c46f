/*
 * Primary rule that builds a FlagNode2 marked true and picks one of three paths from the next
 * token's kind. Kind 338 hands the flag node to Evaluator.parseSuffixCall. Kind 46 reads a member
 * token and gives either a call ReferenceNode or a PairedNode. Kind 40 gives a call ReferenceNode
 * without the flag node. Any other kind is reported with the token's range and raised as a
 * CheckException. The error text comes from the two private XOR helpers.
 */
package unnamed;

import java.util.List;

class PrimaryRule2 extends PrimaryRule {
    /**
     * Built once when the class loads and interned by xorToString.
     */
    private final static String ERROR_TEXT = xorToString(82, xorChars(""));

    public PrimaryRule2() {
        super(Evaluator.DEFAULT_CONTEXT);
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) throws CheckException {
        FlagNode2 flagNode = new FlagNode2(startCell, startCell, true, startCell);

        if (eval.peek(0).column == 338) {
            // This branch and the kind-46 branch take the token with next, while the kind-40
            // branches only peek before parseArguments.
            TokenSpan operator = eval.next();
            return Evaluator.parseSuffixCall(eval, flagNode.getStart(), flagNode, null, operator);
        } else if (eval.peek(0).column == 46) {
            TokenSpan dotToken = eval.next();
            TokenSpan afterDotMark;
            // Both modes expect kind 308, but non-strict mode also passes kind 60 to expectToken.
            if (eval.isStrict()) {
                afterDotMark = Evaluator.expectToken(eval, 308, new int[0]);
            } else {
                afterDotMark = Evaluator.expectToken(eval, 308, new int[]{60});
            }
            // A following kind-40 token turns the member access into a call that keeps the flag
            // node, the dot token and the member token.
            if (eval.peek(0).column == 40) {
                TokenSpan leftParen = eval.peek(0);
                List argList = eval.parseArguments();
                return new ReferenceNode(startCell, null, flagNode, dotToken, null, afterDotMark, leftParen, argList, eval.source);
            } else {
                return new PairedNode(startCell, flagNode, dotToken, afterDotMark, eval.source);
            }
        } else if (eval.peek(0).column == 40) {
            TokenSpan lparenToken = eval.peek(0);
            List argList = eval.parseArguments();
            return new ReferenceNode(startCell, null, null, null, null, null, lparenToken, argList, eval.source);
        }

        // Reached only when the next token matches none of the three kinds; it is reported at its
        // start and end index, and then the collected message is thrown.
        eval.errors.report(ERROR_TEXT, eval.peek(0).getStartIndex(), eval.peek(0).getEndIndex());
        throw new CheckException(eval.errors.message());
    }


    /**
     * Copies the string into a new char array and XORs its char with 117 only when the array holds
     * exactly one char.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= (char)(117);
        return chars;
    }
    // Each char is XORed with the key and a position-dependent mask cycling every 7 chars.
    private static String xorToString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key ^ (i % 7 == 0 ? 4 : i % 7 == 1 ? 31 : i % 7 == 2 ? 91 : i % 7 == 3 ? 99 : i % 7 == 4 ? 19 : i % 7 == 5 ? 78 : 117);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
