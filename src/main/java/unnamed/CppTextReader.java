/*
 * Reads C++ source text by passing a CppLanguage lexer for the charset to CTextReader.readBlocks,
 * with braces as the block delimiters, then returns what the lexer collected.
 */
package unnamed;

import java.nio.charset.Charset;

class CppTextReader {
	static String readCharset(AppState state, char[] text, int length, Charset charset, String fileName) {
		CppLanguage lexer = new CppLanguage(charset);
		CTextReader.readBlocks(lexer, state, text, length, fileName, '{', '}');
		return lexer.takeResult();
	}
}
