/*
 * Handles what follows an infix token in one of two ways. If the next token has kind 123, it reads
 * a block up to a required kind-125 token and builds a LoopNode. Otherwise it parses a right-hand
 * expression at this rule's depth and wraps it in a WrapperNode.
 */
package unnamed;

import java.util.List;

class BraceBlockRule extends DepthExpression {
	/**
	 * Computed once at class load by running a literal through prepare and then decode with key
	 * 17. It is passed to expectToken as the label for the closing token.
	 */
	private static final String label = decode(17, prepare(""));
	
	BraceBlockRule(final int depth) {
		super(depth, true, false);
	}

	public ExprNode evaluate(final ClassAnalyzer parser, final ExprNode left,
			final TokenSpan token, final ParseMode mode, final boolean flag)
			throws ParseException {

		if (parser.peekToken(0).kind == 123) {
			final TokenSpan start = parser.nextToken();
			final List items = parser.parseBlock();
			final TokenSpan end = ClassAnalyzer.expectToken(parser, 125, label,
					new int[0]);

			return new LoopNode(left.getSpan(), token, start, items, end);
		} else {
			final int depth = getDepth();
			// An exclusive rule parses its right side one depth lower: depth 5 exclusive gives 4,
			// while depth 5 non-exclusive stays 5.
			final int newDepth = depth - (isExclusive() ? 1 : 0);
			final ExprNode right = parser.parseExpression(newDepth, mode, flag);

			return new WrapperNode(left.getSpan(), token, right,
					right.getEndSpan());
		}
	}

	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();

		// Only a one-char input gets the extra XOR with 0x6B; inputs of any other length pass
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x6B;
		}

		return chars;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed in place with the key combined with one of seven values chosen by
			// i % 7. Applying the same XOR again restores the input.
			chars[i] ^= (key ^ (i % 7 == 0 ? 42 : i % 7 == 1 ? 9 : i % 7 == 2 ? 111 : i % 7 == 3 ? 58 : i % 7 == 4 ? 121 : i % 7 == 5 ? 76 : 107));
		}

		return new String(chars).intern();
	}
}
