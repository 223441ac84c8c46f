/*
 * Reads brace-delimited blocks of the text with an ObjcLanguage lexer through CTextReader, then
 * returns what the lexer collected.
 */
package unnamed;

import java.nio.charset.Charset;

class PurpleTextReader {
	static String read(AppState state, char[] text, int length, Charset charset, String fileName) {
		ObjcLanguage lexer = new ObjcLanguage(charset);
		CTextReader.readBlocks(lexer, state, text, length, fileName, '{', '}');
		return lexer.takeResult();
	}
}
