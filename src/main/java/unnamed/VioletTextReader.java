/*
 * Pairs ScriptLexer tokens of type 308 with later tokens of type 309 in CSD mode, using a growing
 * stack of opener offsets. Each pair adds a flagged PackratCache link at the opener's start and a
 * plain link at the end of the last token that is not 308, 309 or 324, then the lexer's result is
 * returned.
 */
package unnamed;

class VioletTextReader {
	static String read(AppState state, char[] text, int length, String fileName) {
		ScriptLexer lexer = new ScriptLexer();
		lexer.report(state, text, length, fileName, HighlightMode.CSD);
		int[] opened = new int[16];
		int depth = 0;
		int lastEnd = -1;
		Span2 token = new Span2();
		int type;
		while ((type = lexer.nextToken(token)) != 0 && lexer.getStatus() != 2) {
			if (type == 308) {
				if (depth == opened.length) {
					opened = java.util.Arrays.copyOf(opened, depth * 2);
				}
				opened[depth++] = token.start;
			} else if (type == 309) {
				if (depth > 0) {
					PackratCache.addFlaggedLink(opened[--depth], 151782272);
					PackratCache.addLink(lastEnd, 100663296);
				}
			} else if (type != 324) {
				lastEnd = token.end;
			}
		}
		// Openers still open when the tokens run out are closed here too, innermost first, against
		// the same last end.
		while (depth > 0 && lexer.getStatus() != 2) {
			PackratCache.addFlaggedLink(opened[--depth], 151782272);
			PackratCache.addLink(lastEnd, 100663296);
		}
		return lexer.takeResult();
	}
}
