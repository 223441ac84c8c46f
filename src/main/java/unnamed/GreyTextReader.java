/*
 * Lexes the text with a fresh VhdlLanguage, using '(' and ')' as block delimiters, and returns the
 * lexer's result.
 */
package unnamed;

class GreyTextReader {
	static String read(AppState state, char[] text, int length, String fileName) {
		VhdlLanguage lexer = new VhdlLanguage();
		CTextReader.readBlocks(lexer, state, text, length, fileName, '(', ')');
		return lexer.takeResult();
	}
}
