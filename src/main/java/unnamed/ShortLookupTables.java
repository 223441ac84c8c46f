/*
 * Per-token-type tables, plus two passes that lex text with AdaLanguage. readText records token
 * labels and matched parenthesis pairs in SpanCostModel as it goes, then returns the lexer's
 * result. readChars hands the same lexer to CTextReader.readBlocks with '(' and ')' as the block
 * characters.
 */
package unnamed;

class ShortLookupTables {
	/**
	 * Sized so that every token type up to TOKEN_COMMENT has a slot, including character codes
	 * such as '(' that serve as types.
	 */
	static final boolean[] flags = new boolean[LanguageBase.TOKEN_COMMENT + 1];
	static final double[] weights = new double[LanguageBase.TOKEN_COMMENT + 1];
	static final double[] scales = new double[LanguageBase.TOKEN_COMMENT + 1];
	private static ShortTables table;

	static {
		// Every type weighs 1 unless it is set below: parentheses weigh half, and these
		// punctuation marks weigh nothing.
		java.util.Arrays.fill(weights, 1.0);
		weights['('] = 0.5;
		weights[')'] = 0.5;
		weights[';'] = 0.0;
		weights[':'] = 0.0;
		weights['.'] = 0.0;
		weights[','] = 0.0;
		// Comment tokens are the only type flagged.
		flags[LanguageBase.TOKEN_COMMENT] = true;
	}

	static SymbolMetrics getTable() {
		// Made on the first call and shared by later calls.
		if (table == null) {
			table = new ShortTables();
		}
		return table;
	}

	static String readText(AppState state, char[] text, int length, String fileName) {
		AdaLanguage lexer = new AdaLanguage();
		lexer.report(state, text, length, fileName, HighlightMode.CPG);
		int[] opened = new int[16];
		int depth = 0;
		Span2 token = new Span2();
		int type;
		// Stops at the end of input, or as soon as the lexer's status becomes 2.
		while ((type = lexer.nextToken(token)) != LanguageBase.TOKEN_END && lexer.getStatus() != 2) {
			// Types beyond the tables have no slot and get no label.
			if (type < flags.length) {
				// SpanCostModel drops positions outside the arrays it last allocated, so it must
				// already be sized to this text.
				SpanCostModel.setLabel(token.start, token.end, (short) type);
			}
			if (type == '(') {
				// Doubles the stack when it is full, so nesting deeper than 16 levels still works.
				if (depth == opened.length) {
					opened = java.util.Arrays.copyOf(opened, depth * 2);
				}
				opened[depth++] = token.start;
			} else if (type == ')' && depth > 0) {
				SpanCostModel.markPair(opened[--depth], token.end);
			}
		}
		return lexer.takeResult();
	}

	static String readChars(AppState state, char[] text, int length, String fileName) {
		AdaLanguage lexer = new AdaLanguage();
		CTextReader.readBlocks(lexer, state, text, length, fileName, '(', ')');
		return lexer.takeResult();
	}
}
