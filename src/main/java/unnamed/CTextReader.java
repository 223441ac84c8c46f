/*
 * Walks the tokens of C-like text, keeping open-brace spans on a stack that grows as needed. Each
 * matched pair records a link at the open and at the close. The first unmatched close, or
 * otherwise the innermost open left unclosed, becomes the lexer's result.
 */
package unnamed;

import java.nio.charset.Charset;

class CTextReader {
	static String readCharset(AppState state, char[] text, int length, Charset charset, String fileName) {
		CLanguage lexer = new CLanguage(charset);
		readBlocks(lexer, state, text, length, fileName, '{', '}');
		return lexer.takeResult();
	}

	static void readBlocks(ErrorReporter lexer, AppState state, char[] text, int length, String fileName, int open, int close) {
		lexer.report(state, text, length, fileName, HighlightMode.CSD);
		Span2[] opened = new Span2[16];
		int depth = 0;
		Span2 token = new Span2();
		int type;
		// Stops at token type 0, or once the lexer's status is 2; in that case the unclosed check
		// below is skipped too.
		while ((type = lexer.nextToken(token)) != 0 && lexer.getStatus() != 2) {
			if (type == open) {
				if (depth == opened.length) {
					// Doubles the stack when it is full, so the 17th open brace grows it from 16
					// to 32 slots.
					opened = java.util.Arrays.copyOf(opened, depth * 2);
				}
				opened[depth++] = token;
				// The pushed span stays on the stack, so the next token needs a fresh Span2.
				token = new Span2();
			} else if (type == close) {
				if (depth == 0) {
					lexer.setResult("unmatched " + (char) close, token);
					return;
				}
				Span2 start = opened[--depth];
				PackratCache.addFlaggedLink(start.start, 151782272);
				PackratCache.addLink(token.end, 100663296);
			}
		}
		if (depth > 0 && lexer.getStatus() != 2) {
			lexer.setResult("unclosed " + (char) open, opened[depth - 1]);
		}
	}
}
