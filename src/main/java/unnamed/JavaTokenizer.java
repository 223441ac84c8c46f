/*
 * Splits Java source text into integer-coded tokens. It works in two ways: over a whole buffer for
 * parsing, through report followed by repeated nextToken calls, or one line at a time for
 * highlighting, through match, which writes a style code into each cell of a parallel text cache.
 * All reading goes through advance, which keeps one character of lookahead, decodes backslash-u
 * escapes and counts newlines. The static tables supply keyword matchers indexed by a small hash,
 * a per-character class table and the sets of legal escape letters. Only the first lexical error
 * is kept as formatted text, and status then becomes 2.
 */
package unnamed;

import java.util.EnumSet;

/**
 * Lexical analyser for Java source code, implementing the MatchStep and ErrorReporter interfaces for per-line tokenisation with error reporting.
 */
public class JavaTokenizer implements ErrorReporter, MatchStep {

	private static final int STATE_SCANNING = 1;
	private static final int STATE_DONE = 2;
	/**
	 * Class of each character code 0 to 255; nextToken reads it only after checking that the code
	 * fits in one byte.
	 */
	private static CharClass[] charClasses;
	/**
	 * Open hash table of 128 slots keyed by the identifier hash computed in nextToken; a null slot
	 * means no keyword hashes there, and each matcher pairs a keyword's text with its token type.
	 */
	private static CharMatcher[] keywords;
	/**
	 * Indexed by token type; marks the types whose text is hashed into computeCost's key instead
	 * of only their type.
	 */
	private static boolean[] tokenHasValue;
	/**
	 * Checked only when allowContextualI is set, and only for identifiers whose hash is 53,
	 * because it is kept out of the keywords table.
	 */
	private static CharMatcher contextualKeywordI;
	/**
	 * Checked only when allowContextualJ is set, and only for identifiers whose hash is 15.
	 */
	private static CharMatcher contextualKeywordJ;
	private static final int MIN_KEYWORD_LENGTH = 2;
	private static final int MAX_KEYWORD_LENGTH = 12;
	private static final int NO_TOKEN = -1;
	/**
	 * Indexed by character code; true for the letters b t n f r s, the quote marks, backslash and
	 * the octal digits 0 to 7, which may follow a backslash in string and char literals.
	 */
	private static boolean[] validEscapeChars;
	/**
	 * Same as validEscapeChars, plus CR and LF, so a backslash can end a line inside a text block.
	 */
	private static boolean[] validTextBlockEscapeChars;

	/**
	 * Error and keyword texts, filled once by the static initializer and read by index only.
	 */
	private static final String[] messages;

	// Decodes the message table, then builds the character, keyword and escape tables.
	static {
		String t = "";
		int len = "".length();
		char last = 7;
		int index = -1;
		String[] result = new String[70];
		// Presetting every slot means an index the loop never fills reads as an empty string, not
		// null.
		java.util.Arrays.fill(result, "");
		int count = 0;
		outer:
		for (; len > 0;) {
			int i = 30;
			String v = t.substring(index += 1, index + last);
			int j = -1;
			for (;;) {
				// decipher XORs the segment with a key mixed with a seven-step mask; key 30
				// applies to the first run of segments, and key 54 applies after the inner loop
				// switches runs.
				String decoded = decipher(i, toCipherChars(v));
				switch (j) {
					case 0:
						result[count++] = decoded;
						if ((index += last) < len) {
							last = t.charAt(index);
							break;
						}
						break outer;
					default:
						result[count++] = decoded;
						if ((index += last) < len) {
							last = t.charAt(index);
							continue outer;
						}
						t = "";
						len = "".length();
						last = 5;
						index = -1;
						break;
				}
				i = 54;
				v = t.substring(index += 1, index + last);
				j = 0;
			}
		}
		messages = result;
		charClasses = new CharClass[] { CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.Y, CharClass.N, CharClass.N, CharClass.N, CharClass.Y,
				CharClass.Y, CharClass.N, CharClass.N, CharClass.Y, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.O, CharClass.Y, CharClass.N, CharClass.N, CharClass.N, CharClass.O, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.Y, CharClass.N, CharClass.Y, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.Y, CharClass.N,
				CharClass.Y, CharClass.O, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N,
				CharClass.N, CharClass.N, CharClass.N, CharClass.N, CharClass.N };

		// Slot = (first char * 31 + length * 7 + (second char << 2)) & 127. For the identifier
		// "ab": 97*31 + 2*7 + 98*4 = 3413, and 3413 & 127 = 85. keywords[85] is null, so "ab"
		// stays an identifier.
		keywords = new CharMatcher[128];
		keywords[0] = new CharMatcher(JavaTokenizer.messages[23], 287);
		keywords[1] = new CharMatcher(JavaTokenizer.messages[9], 310);
		keywords[2] = new CharMatcher(JavaTokenizer.messages[43], 271);
		keywords[3] = null;
		keywords[4] = new CharMatcher(JavaTokenizer.messages[17], 284);
		keywords[5] = null;
		keywords[6] = null;
		keywords[7] = new CharMatcher(JavaTokenizer.messages[63], 272);
		keywords[8] = null;
		keywords[9] = new CharMatcher(JavaTokenizer.messages[40], 290);
		keywords[10] = null;
		keywords[11] = null;
		keywords[12] = new CharMatcher(JavaTokenizer.messages[58], 293);
		keywords[13] = null;
		keywords[14] = new CharMatcher(JavaTokenizer.messages[54], 292);
		keywords[15] = null;
		keywords[16] = null;
		keywords[17] = null;
		keywords[18] = null;
		keywords[19] = new CharMatcher(JavaTokenizer.messages[24], 303);
		keywords[20] = null;
		keywords[21] = new CharMatcher(JavaTokenizer.messages[27], 282);
		keywords[22] = null;
		keywords[23] = new CharMatcher(JavaTokenizer.messages[45], 291);
		keywords[24] = null;
		keywords[25] = null;
		keywords[26] = null;
		keywords[27] = null;
		keywords[28] = null;
		keywords[29] = new CharMatcher(JavaTokenizer.messages[25], 263);
		keywords[30] = null;
		keywords[31] = null;
		keywords[32] = null;
		keywords[33] = new CharMatcher(JavaTokenizer.messages[15], 275);
		keywords[34] = new CharMatcher(JavaTokenizer.messages[46], 305);
		keywords[35] = null;
		keywords[36] = new CharMatcher(JavaTokenizer.messages[68], 264);
		keywords[37] = new CharMatcher(JavaTokenizer.messages[56], 299);
		keywords[38] = null;
		keywords[39] = null;
		keywords[40] = null;
		keywords[41] = null;
		keywords[42] = null;
		keywords[43] = new CharMatcher(JavaTokenizer.messages[62], 278);
		keywords[44] = new CharMatcher(JavaTokenizer.messages[10], 307);
		keywords[45] = new CharMatcher(JavaTokenizer.messages[52], 277);
		keywords[46] = new CharMatcher(JavaTokenizer.messages[18], 285);
		keywords[47] = new CharMatcher(JavaTokenizer.messages[0], 276);
		keywords[48] = new CharMatcher(JavaTokenizer.messages[20], 294);
		keywords[49] = new CharMatcher(JavaTokenizer.messages[11], 281);
		keywords[50] = null;
		keywords[51] = null;
		keywords[52] = null;
		keywords[53] = new CharMatcher(JavaTokenizer.messages[2], 283);
		keywords[54] = null;
		keywords[55] = null;
		keywords[56] = null;
		keywords[57] = new CharMatcher(JavaTokenizer.messages[44], 265);
		keywords[58] = null;
		keywords[59] = null;
		keywords[60] = null;
		keywords[61] = null;
		keywords[62] = new CharMatcher(JavaTokenizer.messages[69], 306);
		keywords[63] = null;
		keywords[64] = null;
		keywords[65] = null;
		keywords[66] = new CharMatcher(JavaTokenizer.messages[50], 313);
		keywords[67] = null;
		keywords[68] = null;
		keywords[69] = new CharMatcher(JavaTokenizer.messages[29], 289);
		keywords[70] = null;
		keywords[71] = null;
		keywords[72] = new CharMatcher(JavaTokenizer.messages[12], 300);
		keywords[73] = new CharMatcher(JavaTokenizer.messages[49], 261);
		keywords[74] = null;
		keywords[75] = new CharMatcher(JavaTokenizer.messages[35], 260);
		keywords[76] = new CharMatcher(JavaTokenizer.messages[22], 274);
		keywords[77] = null;
		keywords[78] = null;
		keywords[79] = new CharMatcher(JavaTokenizer.messages[3], 301);
		keywords[80] = new CharMatcher(JavaTokenizer.messages[66], 266);
		keywords[81] = new CharMatcher(JavaTokenizer.messages[16], 279);
		keywords[82] = null;
		keywords[83] = null;
		keywords[84] = null;
		keywords[85] = null;
		keywords[86] = new CharMatcher(JavaTokenizer.messages[5], 302);
		keywords[87] = null;
		keywords[88] = null;
		keywords[89] = null;
		keywords[90] = null;
		keywords[91] = null;
		keywords[92] = new CharMatcher(JavaTokenizer.messages[39], 267);
		keywords[93] = new CharMatcher(JavaTokenizer.messages[38], 280);
		keywords[94] = new CharMatcher(JavaTokenizer.messages[57], 262);
		keywords[95] = null;
		keywords[96] = null;
		keywords[97] = new CharMatcher(JavaTokenizer.messages[30], 269);
		keywords[98] = null;
		keywords[99] = null;
		keywords[100] = new CharMatcher(JavaTokenizer.messages[41], 297);
		keywords[101] = null;
		keywords[102] = new CharMatcher(JavaTokenizer.messages[7], 270);
		keywords[103] = new CharMatcher(JavaTokenizer.messages[53], 295);
		keywords[104] = null;
		keywords[105] = new CharMatcher(JavaTokenizer.messages[14], 304);
		keywords[106] = null;
		keywords[107] = null;
		keywords[108] = new CharMatcher(JavaTokenizer.messages[31], 286);
		keywords[109] = null;
		keywords[110] = null;
		keywords[111] = null;
		keywords[112] = new CharMatcher(JavaTokenizer.messages[28], 310);
		keywords[113] = new CharMatcher(JavaTokenizer.messages[6], 268);
		keywords[114] = null;
		keywords[115] = new CharMatcher(JavaTokenizer.messages[26], 298);
		keywords[116] = null;
		keywords[117] = new CharMatcher(JavaTokenizer.messages[59], 296);
		keywords[118] = null;
		keywords[119] = null;
		keywords[120] = null;
		keywords[121] = null;
		keywords[122] = null;
		keywords[123] = new CharMatcher(JavaTokenizer.messages[64], 288);
		keywords[124] = null;
		keywords[125] = null;
		keywords[126] = null;
		keywords[127] = new CharMatcher(JavaTokenizer.messages[55], 258);
		// Size 345 covers every token type nextToken can return, from 0 up to 344.
		tokenHasValue = new boolean[345];
		tokenHasValue[308] = true;
		tokenHasValue[312] = true;
		tokenHasValue[343] = true;
		tokenHasValue[309] = true;
		tokenHasValue[311] = true;
		contextualKeywordI = new CharMatcher(JavaTokenizer.messages[32], 259);
		contextualKeywordJ = new CharMatcher(JavaTokenizer.messages[51], 273);
		validEscapeChars = new boolean[256];
		validTextBlockEscapeChars = new boolean[256];

		validEscapeChars[98] = true;
		validEscapeChars[116] = true;
		validEscapeChars[110] = true;
		validEscapeChars[102] = true;
		validEscapeChars[114] = true;
		validEscapeChars[34] = true;
		validEscapeChars[39] = true;
		validEscapeChars[92] = true;
		validEscapeChars[115] = true;
		validEscapeChars[48] = true;
		validEscapeChars[49] = true;
		validEscapeChars[50] = true;
		validEscapeChars[51] = true;
		validEscapeChars[52] = true;
		validEscapeChars[53] = true;
		validEscapeChars[54] = true;
		validEscapeChars[55] = true;
		// The text-block table starts as a copy of the string table, so the two tables differ only
		// in the two entries set below.
		System.arraycopy(validEscapeChars, 0, validTextBlockEscapeChars, 0, validEscapeChars.length);
		validTextBlockEscapeChars[10] = true;
		validTextBlockEscapeChars[13] = true;
	}

	public static String unscrambleChars(final char[] chars, int i, final int length) {
		char[] c = new char[length - i + 1];
		int backslashes = 0;
		int idx = 0;
		for (; i <= length; i++) {
			if (chars[i] != '\\') {
				// Any non-backslash breaks a run of backslashes, so only a backslash at an odd
				// position in its run can start an escape.
				backslashes = 0;
				c[idx++] = chars[i];
			} else {
				backslashes++;
				if (((backslashes & 1) != 0) && (i + 1 <= length) && (chars[i + 1] == 'u')) {
					backslashes = 0;
					i += 1;
					while ((chars[i] == 'u') && (i <= length))
						i++;
					int u = 0x00;
					// Takes up to four hex digits and stops early at a non-hex char; the digits
					// read so far still form the value.
					for (int j = 0; (j < 4) && (i <= length); j++) {
						char ch = chars[i++];
						byte b = ErrorFormatter.hexDigitValue(ch);
						if (b < 0) {
							break;
						}
						u = (char) (u << 4) + b;
					}
					// Steps back one, because the for loop's i++ will move past the last consumed
					// char.
					i--;
					c[idx++] = (char) u;
					continue;
				}
				// A backslash that starts no escape is copied literally.
				c[idx++] = '\\';
			}
		}
		return new String(c, 0, idx);
	}

	/**
	 * Scans the buffer with a non-strict tokenizer until it reaches token 289, and then collects
	 * the identifiers joined by '.' that follow it. For the token run 289, x, '.', y, ';' the
	 * result is "x.y". It returns null when the scan ends without 289 or stops on an error token
	 * (341).
	 */
	public static String parseQualifiedName(final char[] chars, final int startIndex) {
		JavaTokenizer j = new JavaTokenizer();
		// A null context leaves the contextual keywords and arrow operators disabled.
		j.report(null, chars, startIndex, "", HighlightMode.CSD);
		int t;
		Span2 lr = new Span2();
		do {
			t = j.nextToken(lr);
		} while ((t != 0) && (t != 289) && (t != 341));
		if (t == 289) {
			StringBuilder sb = new StringBuilder();
			while (true) {
				t = j.nextToken(lr);
				if (t == 308) {
					sb.append(new String(chars, lr.start, lr.end - lr.start + 1));
					t = j.nextToken(lr);
					if (t == 46) {
						sb.append('.');
					} else {
						break;
					}
				} else {
					break;
				}
			}
			// Releases the buffer reference and clears any error text left from the scan.
			j.takeResult();
			// Reaching 341 here means the sequence ended on a lexical error, so no name is
			// returned.
			return (t != 341) ? sb.toString() : null;
		} else {
			j.takeResult();
			return null;
		}
	}

	/**
	 * The comment and text-block flags persist between calls; match sets them from the previous
	 * line's context before scanning.
	 */
	private boolean inBlockComment, singleLine, useAlternate;
	private boolean strictMode;
	private boolean inTextBlock;
	private boolean allowContextualI, allowContextualJ, allowArrowOps;
	private int braceDepth, lineNumber;
	/**
	 * curChar is the char being consumed and lookahead the one after it (-1 at the limit).
	 * charIndex is the source index of lookahead, nextPos the next raw index to read, and the
	 * tokenStart field the index of curChar.
	 */
	private int backslashRun, nextPos, lookahead, charIndex, tokenStart, curChar, status;
	private char[] sourceChars, tokenBuffer;
	private String resultText, sourceName;
	private HighlightMode scanMode;
	private int sourceLimit;
	private int tokenLength;

	/**
	 * 100 chars is only the starting size; nextToken doubles the buffer whenever an identifier
	 * outgrows it.
	 */
	public JavaTokenizer() {
		tokenBuffer = new char[100];
	}

	/**
	 * Highlights the cells start to end of one line. The previous line's state arrives in
	 * blockContext: 1 means inside a block comment, 2 inside a text block. The return value uses
	 * the same codes, so it can be fed to the next line's call. The index of the first cell whose
	 * low six style bits change is reported to scanState, or -1 if none changed.
	 */
	@Override
	public int match(ValueChoice javaContext, char[] bcache, char[] textCache,
			int start, int end, int blockContext, int previousContext,
			ScanState scanState) {

		scanMode = HighlightMode.CSD;
		// Strict mode folds keywords into 342 and operators into 344, and it lets comments and
		// text blocks continue across line boundaries.
		strictMode = true;
		allowContextualI = javaContext.isSelectable(66);
		allowContextualJ = javaContext.isSelectable(67);
		allowArrowOps = javaContext.isSelectable(68);
		inBlockComment = blockContext == 1;
		inTextBlock = blockContext == 2;
		// Remember whether the line began inside a comment or text block, so the first token is
		// not marked as a token start.
		boolean flag1 = inBlockComment;
		boolean flag2 = inTextBlock;
		sourceChars = bcache;
		sourceLimit = end;
		braceDepth = 0;
		backslashRun = 0;

		// Cells flagged 512 are left untouched; leading runs of them are skipped before scanning
		// starts.
		for (nextPos = start; (nextPos < sourceLimit) && ((textCache[nextPos] & 512) != 0); ++nextPos) {
			;
		}

		// Primes lookahead, so nextToken's first advance moves it into curChar.
		advance();
		int i = -1;
		int i2 = charIndex;
		Span2 lr = new Span2();
		int t;

		while ((t = nextToken(lr)) != 0) {
			// Cells between tokens get their low byte cleared, unless they are flagged 512 or 256,
			// which keeps their high byte.
			for (; i2 < lr.start; ++i2) {
				char c = textCache[i2];
				if (((c & 512) == 0) && ((c & 256) == 0)) {
					textCache[i2] &= 65280;
					// Only the first changed cell matters, so the check stops once i is set.
					if ((i < 0) && ((textCache[i2] & 63) != (c & 63))) {
						i = i2;
					}
				}
			}
			int j = 0;
			// Maps the token type to a style code: parentheses 14, brackets 15, braces 13,
			// identifiers 6, numbers 4, strings 1, keywords 2, comments 3, operators 5; any other
			// type clears the style to 0.
			switch (t) {
				case 40:
				case 41:
					j = 14;
					break;
				case 91:
				case 93:
					j = 15;
					break;
				case 123:
				case 125:
					j = 13;
					break;
				case 308:
					j = 6;
					break;
				case 309:
					j = 4;
					break;
				case 312:
					j = 1;
					break;
				case 342:
					j = 2;
					break;
				case 343:
					j = 3;
					break;
				case 344:
					j = 5;
					break;
			}
			i2 = lr.start;
			while (i2 <= lr.end) {
				char c = textCache[i2];
				if (((c & 512) == 0) && ((c & 256) == 0)) {
					textCache[i2] &= 65280;
					textCache[i2] |= j;
					if ((i < 0) && ((textCache[i2] & 63) != (c & 63))) {
						i = i2;
					}
				}
				++i2;
			}
			// Bit 128 marks a token's last cell, but only for tokens that closed on this line.
			if (!inBlockComment && !inTextBlock) {
				textCache[lr.end] |= 128;
			}
			// A continued comment or text block at the line's start gets no start bit 64; every
			// later token does.
			if (flag1 || flag2) {
				flag1 = false;
				flag2 = false;
			} else {
				textCache[lr.start] |= 64;
			}
		}

		// Clears the styles after the last token up to end, so stale styles from an earlier edit
		// do not linger.
		for (; i2 < end; ++i2) {
			char c = textCache[i2];
			if (((c & 512) == 0) && ((c & 256) == 0)) {
				textCache[i2] &= 65280;
				if ((i < 0) && ((textCache[i2] & 63) != (c & 63))) {
					i = i2;
				}
			}
		}
		// Drops the reference to the caller's line buffer once scanning is done.
		sourceChars = null;
		if (scanState != null) {
			scanState.setFirstChange(i);
		}
		if (inBlockComment) {
			return 1;
		}
		return inTextBlock ? 2 : 0;
	}

	/**
	 * Returns the first recorded error text, if any, and clears it so a later scan starts fresh.
	 */
	public String takeResult() {
		sourceChars = null;
		String s = resultText;
		resultText = null;
		return s;
	}

	@Override
	public int getStatus() {
		return status;
	}

	public String getResult() {
		return resultText;
	}

	/**
	 * Gives the text of the last identifier or keyword scanned, held in tokenBuffer.
	 */
	public String getTokenText() {
		return new String(tokenBuffer, 0, tokenLength);
	}

	/**
	 * Counts the lines before pos in the current buffer; valid only while sourceChars is set, that
	 * is, before takeResult or the end of match.
	 */
	public int getLineNumber(int pos) {
		return ErrorFormatter.countLinesBefore(pos, sourceChars, sourceLimit);
	}

	@Override
	public void report(ValueChoice javaContext, char[] buf, int limit, String name, HighlightMode highlightMode) {
		this.resultText = null;
		status = 0;
		sourceName = name;
		strictMode = false;
		sourceLimit = limit;
		nextPos = 0;
		backslashRun = 0;
		scanMode = highlightMode;
		allowContextualI = javaContext != null && javaContext.isSelectable(66);
		allowContextualJ = javaContext != null && javaContext.isSelectable(67);
		allowArrowOps = javaContext != null && javaContext.isSelectable(68);
		sourceChars = buf;
		tokenLength = 0;
		singleLine = false;
		braceDepth = 0;
		advance();
	}

	public boolean isInBlockComment() {
		return inBlockComment;
	}

	public boolean isInTextBlock() {
		return inTextBlock;
	}

	/**
	 * Scan and return the next token from the buffer, filling the span parameter
	 * with the token's position in the source text.
	 * <p>
	 * This method advances the source position and returns token type constants
	 * for keywords, identifiers, literals, operators, and comments. Special
	 * handling is performed for string escape sequences, text blocks (triple-
	 * quoted strings), and Unicode escapes.
	 * </p>
	 * <p>
	 * Returns token type 0 (EOF) when end of buffer is reached. Characters that
	 * form no token are skipped.
	 * </p>
	 *
	 * @param token a Span2 object which will be populated with the token's
	 *              start and end positions, and the line count at its start
	 * @return an integer token type constant
	 */
	@Override
	public int nextToken(Span2 token) {
		int tokenType = -1;
		int tokenStart = 0;
		int lineAtStart = 0;
		// A type of -1 means the consumed chars form no token (blanks, newlines, skipped comments,
		// filtered braces), so scanning goes on from the next char.
		while (tokenType == -1) {
			tokenStart = charIndex;
			lineAtStart = lineNumber;
			// When a line opens inside a text block, everything up to the closing triple quote, or
			// to the line's end, is one string token.
			if ((strictMode) && (inTextBlock)) {
				if (lookahead == -1) {
					tokenType = 0;
				} else {
					tokenType = 312;
					skipTextBlockBody();
					if (curChar != -1) {
						// skipTextBlockBody stops with lookahead on the third closing quote;
						// consuming that quote ends the text block.
						if (lookahead == 34) {
							inTextBlock = false;
						}
						advance();
					}
				}
				break;
			}
			advance();
			if (curChar == -1) {
				tokenType = 0;
				break;
			}
			if ((strictMode) && (inBlockComment)) {
				tokenType = 343;
				while (curChar != -1) {
					if ((curChar == 42) && (lookahead == 47)) {
						inBlockComment = false;
						advance();
						break;
					}
					advance();
				}
				break;
			}
			int c = curChar;
			// A high surrogate (0xD800 to 0xDBFF) is combined with the next char so supplementary
			// letters are classified by code point.
			if ((curChar >= 55296) && (curChar <= 56319)) {
				c = Character.toCodePoint((char) curChar, (char) lookahead);
			}
			if (Character.isJavaIdentifierStart(c)) {
				tokenType = 308;
				int j = 0;
				tokenBuffer[(j++)] = ((char) curChar);
				// For a surrogate pair both halves are stored, so the buffer keeps UTF-16 units.
				if (curChar != c) {
					advance();
					tokenBuffer[(j++)] = ((char) curChar);
				}
				for (;;) {
					if (lookahead == -1) {
						break;
					}
					int d = lookahead;
					if ((lookahead >= 55296) && (lookahead <= 56319)) {
						advance();
						d = Character.toCodePoint((char) curChar, (char) lookahead);
					}
					if (!Character.isJavaIdentifierPart(d)) {
						break;
					}
					// Growing while j + 1 is still short leaves room for the two units a surrogate
					// pair adds.
					if (j + 1 >= tokenBuffer.length) {
						char[] nue = new char[tokenBuffer.length * 2];
						System.arraycopy(tokenBuffer, 0, nue, 0, tokenBuffer.length);
						tokenBuffer = nue;
					}
					if (lookahead != d) {
						tokenBuffer[(j++)] = ((char) curChar);
					}
					tokenBuffer[(j++)] = ((char) lookahead);

					advance();
				}
				tokenLength = j;
				// Only names of 2 to 12 chars are looked up; longer or shorter ones cannot match
				// any keyword entry.
				if ((j >= 2) && (j <= 12)) {
					int hash = (tokenBuffer[0] * 31 + j * 7 + (tokenBuffer[1] << 2)) & 127;

					if ((keywords[hash] != null) && (keywords[hash].matchesExact(tokenBuffer, j))) {
						tokenType = keywords[hash].getIndex();
					}
					if (tokenType == 308) {
						if ((hash == 15) && (allowContextualJ)
								&& (contextualKeywordJ.matchesExact(tokenBuffer, j))) {
							tokenType = contextualKeywordJ.getIndex();
						} else if ((hash == 53) && (allowContextualI) && (contextualKeywordI.matchesExact(tokenBuffer, j))) {
							tokenType = contextualKeywordI.getIndex();
						}
					}

					// In strict mode every keyword, contextual ones included, is reported as 342
					// so match gives it one style.
					if ((strictMode) && (tokenType != 308)) {
						tokenType = 342;
					}
					// In CSD mode, type 272 followed by spaces or tabs and then "if" as a whole
					// word becomes the single token 340. Otherwise the saved positions are
					// restored, so the peeked chars are scanned again.
					if ((tokenType == 272) && (scanMode == HighlightMode.CSD)) {
						int savedNext = nextPos;
						int savedChar = charIndex;
						int savedStart = this.tokenStart;
						int savedLookahead = lookahead;
						while ((lookahead == 32) || (lookahead == 9)) {
							advance();
						}
						if (lookahead == 105) {
							advance();
							if (lookahead == 102) {
								advance();
								// The "if" must not be followed by an identifier char, so a longer
								// name that merely begins with those letters is not joined.
								if (((lookahead & 65535) == lookahead) && (!Character.isJavaIdentifierPart((char) lookahead))) {
									tokenType = 340;
								}
							}
						}
						if (tokenType != 340) {
							nextPos = savedNext;
							charIndex = savedChar;
							this.tokenStart = savedStart;
							lookahead = savedLookahead;
						}
					}
				}
			} else if ((CharClasses.isDecimalDigit(curChar)) || ((curChar == 46) && (CharClasses.isDecimalDigit(lookahead)))) {
				// Numbers all return 309; the branches below only consume the right chars and
				// report misplaced underscores or missing exponents.
				int start = this.tokenStart;
				tokenType = 309;
				boolean dashDash = false;
				// A leading '0' followed by 'x' or 'b' (in either case) starts a hex or binary
				// literal. A lone '0' at the end of input also enters this branch and can only
				// take an L suffix.
				if ((curChar == 48) && ((lookahead == -1) || ((lookahead == 120) || (lookahead == 88) || (lookahead == 98) || (lookahead == 66)))) {
					if ((lookahead == 120) || (lookahead == 88)) {
						advance();
						if (lookahead == 95) {
							reportErrorWithFlags(messages[42], charIndex, charIndex, false);
						}
						while ((CharClasses.isHexDigit(lookahead)) || (lookahead == 95)) {
							advance();
						}
						boolean hexFractionStart = false;
						if (lookahead == 46) {
							hexFractionStart = true;
							advance();
							if (lookahead == 95) {
								reportErrorWithFlags(messages[42], charIndex, charIndex, false);
							}
							while ((CharClasses.isHexDigit(lookahead)) || (lookahead == 95)) {
								advance();
							}
						}
						// A hex literal may have a 'p' exponent with an optional sign. A hex
						// fraction without one is reported with messages[1].
						if ((lookahead == 112) || (lookahead == 80)) {
							advance();
							if ((lookahead == 43) || (lookahead == 45)) {
								advance();
							}
							if (lookahead == 95) {
								reportErrorWithFlags(messages[42], charIndex, charIndex, false);
							}
							while ((CharClasses.isDecimalDigit(lookahead)) || (lookahead == 95)) {
								advance();
							}
						} else if (hexFractionStart) {
							reportErrorWithFlags(messages[1], start, charIndex - 1, false);
						}
						// curChar is the literal's last consumed char, so an underscore there
						// means the digits ended with '_'.
						if (curChar == 95) {
							reportErrorWithFlags(messages[42], this.tokenStart, charIndex - 1, false);
						}
						if ((lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68)) {
							advance();
						}
					} else if ((lookahead == 98) || (lookahead == 66)) {
						advance();
						if (lookahead == 95) {
							reportErrorWithFlags(messages[42], charIndex, charIndex, false);
						}
						while ((lookahead == 48) || (lookahead == 49) || (lookahead == 95)) {
							advance();
						}
						if (curChar == 95) {
							reportErrorWithFlags(messages[42], this.tokenStart, charIndex - 1, false);
						}
					}
					// The long suffix is checked after both hex and binary forms; for hex it may
					// follow a float suffix already consumed.
					if ((lookahead == 108) || (lookahead == 76)) {
						advance();
					}
				} else {
					// A literal that starts with '.' (such as ".5") already has its fraction, so
					// no second '.' is looked for.
					dashDash = curChar == 46;
					while ((CharClasses.isDecimalDigit(lookahead)) || (lookahead == 95)) {
						advance();
					}
					if (!dashDash) {
						dashDash = lookahead == 46;
						if (dashDash) {
							advance();
							if (lookahead == 95) {
								reportErrorWithFlags(messages[47], charIndex, charIndex, false);
							}
							while ((CharClasses.isDecimalDigit(lookahead)) || (lookahead == 95)) {
								advance();
							}
						}
					}
					if (curChar == 95) {
						reportErrorWithFlags(messages[42], this.tokenStart, charIndex - 1, false);
					}
					// For "1.5e" no digits follow the 'e', so expDigits stays 0 and messages[67]
					// is reported over the whole literal.
					if ((lookahead == 101) || (lookahead == 69)) {
						advance();
						if ((lookahead == 43) || (lookahead == 45)) {
							advance();
						}
						if (lookahead == 95) {
							reportErrorWithFlags(messages[42], charIndex, charIndex, false);
						}
						int expDigits = 0;
						while ((CharClasses.isDecimalDigit(lookahead)) || (lookahead == 95)) {
							advance();
							expDigits++;
						}
						if (expDigits == 0) {
							reportErrorWithFlags(messages[67], start, charIndex, false);
						}
						if (curChar == 95) {
							reportErrorWithFlags(messages[42], this.tokenStart, charIndex - 1, false);
						}
						if ((lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68)) {
							advance();
						}
					} else if (((!dashDash) && ((lookahead == 108) || (lookahead == 76)))
							|| (lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68)) {
						// L is accepted only without a fraction; f and d are accepted on any
						// decimal literal.
						advance();
					}
				}
			} else {
				switch (curChar) {
					case -1:
						tokenType = 0;
						break;
					// Newlines form no token; in CPG mode their position is recorded as a
					// separator.
					case 10:
						if (scanMode == HighlightMode.CPG) {
							DiagnosticLog.markSeparator(tokenStart);
						}
						break;
					// Each operator case returns its char code, or a distinct code for a compound
					// form when not strict, and 344 in strict mode. For example, "!=" gives 323
					// when not strict.
					case 33:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 33;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 323;
							}
							advance();
						}
						break;
					// Returns 312 for a complete string. An empty "" followed by a third quote
					// opens a text block, which must continue on a new line.
					case 34:
						tokenType = 312;
						boolean quoteTerminated = scanStringBody();
						// Not strict, a string left open at a line end is the error token 341.
						// Strict mode keeps it as a string so highlighting goes on.
						if (lookahead != 34) {
							if (!strictMode) {
								tokenType = 341;
								reportErrorWithFlags(messages[48], tokenStart, tokenStart, false);
							}
							break;
						}
						advance();
						if (lookahead != 34) {
							break;
						}
						// A non-empty string followed by a quote ends here; the extra quote is
						// scanned as the next token.
						if (!quoteTerminated) {
							break;
						}

						advance();
						// Only a line end may follow the opening triple quote; strict mode also
						// accepts end of input, which ends a single-line buffer.
						if ((lookahead != 10) && (lookahead != 13) && ((lookahead != -1) || (!strictMode))) {
							tokenType = 341;
							reportErrorWithFlags(messages[60], charIndex, charIndex, false);
							break;
						}
						// Consumes the line terminator, treating CRLF as one break.
						advance();
						if ((curChar == 13) && (lookahead == 10)) {
							advance();
						}
						skipTextBlockBody();
						if (lookahead == 34) {
							advance();
						} else {
							if (!strictMode) {
								tokenType = 341;
							}
							// An unclosed text block continues on the next line only in strict or
							// EVAL mode; not strict, it is the error token 341.
							if ((strictMode) || (scanMode == HighlightMode.EVAL)) {
								inTextBlock = true;
							}
						}
						break;
					case 37:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 37;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 328;
							}
							advance();
						}
						break;
					case 38:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 38;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 334;
							}
							advance();
						} else if (lookahead == 38) {
							if (!strictMode) {
								tokenType = 324;
							}
							advance();
						}
						break;
					// Empty '' and a quote directly followed by a line end are errors. A backslash
					// starts an escape whose length is counted up to the closing quote.
					case 39:
						if ((lookahead == 39) || (lookahead == 92) || (lookahead == 10) || (lookahead == 13)) {
							if (lookahead == 92) {
								advance();
								if ((scanMode == HighlightMode.EVAL) && (lookahead >= 0) && (lookahead < 256) && (!validEscapeChars[lookahead])) {
									reportErrorWithFlags(messages[33], charIndex, charIndex + 1, false);
								}
								int startChar = lookahead;
								if (lookahead != -1) {
									advance();
								}
								// charLen counts the chars of the escape after the backslash; any
								// non-octal char among the later ones marks it invalid.
								int charLen = 1;
								boolean invalidEscape = false;
								while ((lookahead != -1) && (lookahead != 39) && (lookahead != 10) && (lookahead != 13)) {
									charLen++;
									if ((lookahead < 48) || (lookahead > 55)) {
										invalidEscape = true;
									}
									advance();
								}
								if (lookahead != 39) {
									tokenType = 341;
									reportErrorWithFlags(messages[34], tokenStart, tokenStart, false);
								} else {
									tokenType = strictMode ? 312 : 311;
									advance();
								}
								if (scanMode == HighlightMode.EVAL) {
									if ((startChar >= 48) && (startChar <= 55)) {
										// In EVAL mode an octal escape may have up to three
										// digits, and three only if the first is at most '3'.
										// '\377' passes, but '\400' (first digit '4', three
										// digits) is reported as an error.
										if (!(invalidEscape) && ((charLen <= 3) && ((charLen != 3) || (startChar <= 51)))) {
											break;
										}
										tokenType = 341;
										reportErrorWithFlags(messages[34], tokenStart, tokenStart, false);
										break;
									}
									// A non-octal escape must be a single char, so '\nn' is an
									// error in EVAL mode.
									if (charLen > 1) {
										tokenType = 341;
										reportErrorWithFlags(messages[34], tokenStart, tokenStart, false);
									}
								}
								break;
							} else {
								tokenType = 341;
								reportErrorWithFlags(messages[34], tokenStart, tokenStart, false);
							}
							break;
						}
						// The plain case: one char and then the closing quote, else messages[13].
						advance();
						tokenType = strictMode ? 312 : 311;
						if (lookahead == 39) {
							advance();
						} else {
							tokenType = 341;
							reportErrorWithFlags(messages[13], tokenStart, tokenStart, false);
						}
						break;
					case 42:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 42;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 326;
							}
							advance();
						}
						break;
					case 43:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 43;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 329;
							}
							advance();
						} else if (lookahead == 43) {
							if (!strictMode) {
								tokenType = 315;
							}
							advance();
						}
						break;
					case 45:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 45;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 330;
							}
							advance();
						} else if (lookahead == 45) {
							if (!strictMode) {
								tokenType = 316;
							}
							advance();
						} else if ((allowArrowOps) && (lookahead == 62)) {
							if (!strictMode) {
								tokenType = 339;
							}
							advance();
						}
						break;
					// Two dots followed by a third form the ellipsis 337 (344 in strict mode).
					// Exactly two dots are reported as an error spanning both.
					case 46:
						tokenType = 46;
						if (lookahead == 46) {
							advance();
							if (lookahead == 46) {
								if (strictMode) {
									tokenType = 344;
								} else {
									tokenType = 337;
								}
								advance();
							} else {
								reportErrorAlternate(messages[1], messages[36], tokenStart, charIndex - 1, false);
							}
						}
						break;
					// Comments become token 343 only in strict or COMP mode; otherwise the type
					// stays -1, and they are skipped like blanks.
					case 47:
						if (lookahead == 42) {
							if ((strictMode) || (scanMode == HighlightMode.COMP)) {
								tokenType = 343;
							}
							advance();
							boolean commentClosed = false;
							boolean firstChar = true;
							while (lookahead != -1) {
								if ((curChar == 42) && (lookahead == 47) && (!firstChar)) {
									commentClosed = true;
									break;
								}
								// After a line break, leading blanks are consumed together with
								// it, so the comment's following line is entered past its
								// indentation.
								if (lookahead == 10) {
									if (scanMode == HighlightMode.CPG) {
										DiagnosticLog.markSeparator(charIndex);
									}
									advance();
									while ((lookahead == 32) || (lookahead == 9)) {
										advance();
									}
								} else {
									advance();
								}
								firstChar = false;
							}
							if (commentClosed) {
								if (scanMode == HighlightMode.CPG) {
									DiagnosticLog.markBounds(tokenStart, charIndex);
								}
								advance();
								break;
							}

							// An unclosed block comment: EVAL mode returns 341 and keeps
							// inBlockComment set; strict mode only sets the flag; other modes
							// report messages[37].
							if (scanMode == HighlightMode.EVAL) {
								inBlockComment = true;
								tokenType = 341;
							} else {
								if (!strictMode) {
									tokenType = 341;
									reportErrorWithFlags(messages[37], tokenStart, tokenStart, false);
								} else {
									inBlockComment = true;
								}
							}
						} else if (lookahead == 47) {
							if ((strictMode) || (scanMode == HighlightMode.COMP)) {
								tokenType = 343;
							}
							// A line comment runs up to but not including the line terminator,
							// which is then scanned as a newline.
							for (; (lookahead != -1) && (lookahead != 10) && (lookahead != 13); advance()) {
								;
							}
							if (scanMode == HighlightMode.CPG) {
								DiagnosticLog.markBounds(tokenStart, charIndex - 1);
							}
						} else if (lookahead == 61) {
							if (strictMode) {
								tokenType = 344;
							} else {
								tokenType = 327;
							}
							advance();
						} else if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 47;
						}
						break;
					case 58:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 58;
						}
						// "::" is recognised only when allowArrowOps is set, like "->" above.
						if ((allowArrowOps) && (lookahead == 58)) {
							if (!strictMode) {
								tokenType = 338;
							}
							advance();
						}
						break;
					// For "<<=": '<' sees '<' and gives 317, then sees '=' and gives 331 when not
					// strict.
					case 60:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 60;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 320;
							}
							advance();
						} else if (lookahead == 60) {
							if (!strictMode) {
								tokenType = 317;
							}
							advance();
							if (lookahead == 61) {
								if (!strictMode) {
									tokenType = 331;
								}
								advance();
							}
						}
						break;
					case 61:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 61;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 322;
							}
							advance();
						}
						break;
					// The three levels of '>' give 318, 319 and then 333 for ">>>=", each only
					// when not strict.
					case 62:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 62;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 321;
							}
							advance();
						} else if (lookahead == 62) {
							if (!strictMode) {
								tokenType = 318;
							}
							advance();
							if (lookahead == 61) {
								if (!strictMode) {
									tokenType = 332;
								}
								advance();
							} else if (lookahead == 62) {
								if (!strictMode) {
									tokenType = 319;
								}
								advance();
								if (lookahead == 61) {
									if (!strictMode) {
										tokenType = 333;
									}
									advance();
								}
							}
						}
						break;
					case 64:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 64;
						}
						break;
					case 94:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 94;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 335;
							}
							advance();
						}
						break;
					case 124:
						if (strictMode) {
							tokenType = 344;
						} else {
							tokenType = 124;
						}
						if (lookahead == 61) {
							if (!strictMode) {
								tokenType = 336;
							}
							advance();
						} else if (lookahead == 124) {
							if (!strictMode) {
								tokenType = 325;
							}
							advance();
						}
						break;
					default:
						// In strict, EVAL or INFO3 mode a backtick-quoted run is one token. EVAL
						// and INFO3 give 314, strict gives 308. A missing closing backtick gives
						// 341.
						if ((curChar == 96) && ((strictMode) || (scanMode == HighlightMode.EVAL) || (scanMode == HighlightMode.INFO3))) {
							if ((scanMode == HighlightMode.EVAL) || (scanMode == HighlightMode.INFO3)) {
								tokenType = 314;
							} else {
								tokenType = 308;
							}
							while ((lookahead != -1) && (lookahead != 96)) {
								advance();
							}
							if (lookahead != 96) {
								tokenType = 341;
								reportErrorWithFlags(messages[61], tokenStart, tokenStart, false);
								break;
							}
							advance();
							break;
						}
						// Chars above 255, and those the class table marks N, form no token and
						// are skipped.
						if (((curChar & 0xFF) != curChar) || (charClasses[curChar] == CharClass.N)) {
							break;
						}
						if ((strictMode) && ((curChar & 0xFF) == curChar) && (charClasses[curChar] == CharClass.O)) {
							tokenType = 344;
							break;
						}
						// Any other single char returns its own code as the token type, as '('
						// returns 40.
						tokenType = curChar;
				}
			}
			// INFO and INFO2 return only tokens at brace depth 0 (INFO) or up to 1 (INFO2). In
			// INFO, for "{ a }": '{' is returned and the depth becomes 1; 'a' at depth 1 is
			// dropped; '}' lowers the depth to 0 and is returned.
			if ((scanMode == HighlightMode.INFO) || (scanMode == HighlightMode.INFO2)) {
				int starting = scanMode == HighlightMode.INFO ? 0 : 1;
				int depth = this.braceDepth;
				if (tokenType == 123) {
					this.braceDepth += 1;
				} else if (tokenType == 125) {
					this.braceDepth -= 1;
					depth--;
				}
				if ((depth > starting) && (tokenType != 0)) {
					tokenType = -1;
				}
			}
		}
		// end is charIndex - 1, the last consumed source index, so a token ending in a backslash-u
		// escape covers the whole escape.
		token.start = tokenStart;
		token.end = (charIndex - 1);
		token.depth = lineAtStart;
		// In CPG mode every real token's span is labelled with its type.
		if ((scanMode == HighlightMode.CPG) && (tokenType != 0)) {
			SpanCostModel.setLabel(tokenStart, charIndex - 1, (short)tokenType);
		}
		return tokenType;
	}

	/**
	 * Scan the body of a string literal, handling escape sequences.
	 * Returns true if the body was empty.
	 */
	private boolean scanStringBody() {
		// Leaves lookahead on the closing quote or on the char that stopped the scan; the caller
		// checks it to decide whether the string closed.
		boolean quoteTerminated = true;
		while ((lookahead != 34) && (lookahead != 10) && (lookahead != 13) && (lookahead != -1)) {
			quoteTerminated = false;
			if (lookahead == 92) {
				advance();
				if ((scanMode == HighlightMode.EVAL) && (lookahead >= 0) && (lookahead < 256) && (!validEscapeChars[lookahead])) {
					reportErrorWithFlags(messages[21], charIndex, charIndex + 1, false);
				}
				// A backslash before a line end or end of input does not escape it; the string
				// stops unterminated.
				if ((lookahead == -1) || (lookahead == 10) || (lookahead == 13)) {
					break;
				}
			}
			advance();
		}
		return quoteTerminated;
	}

	/**
	 * Consumes text-block content until lookahead is the third of three consecutive quotes, or -1
	 * when input ends first.
	 */
	private void skipTextBlockBody() {
		while (lookahead != -1) {
			if (lookahead == 34) {
				advance();
				// One or two quotes inside a text block are content, so scanning resumes.
				if (lookahead != 34) {
					continue;
				}
				advance();
				if (lookahead == 34) {
					break;
				}

			} else {
				// The char after a backslash is consumed unchecked, so an escaped quote never
				// counts toward the closing triple.
				if (lookahead == 92) {
					advance();
					if ((scanMode == HighlightMode.EVAL) && (lookahead >= 0) && (lookahead < 256) && (!validTextBlockEscapeChars[lookahead])) {
						reportErrorWithFlags(messages[33], charIndex, charIndex + 1, false);
					}
				}
				advance();
			}
		}
	}

	/**
	 * Packs the next token into one key: its type shifted left by 48 bits and, for types marked in
	 * tokenHasValue, a hash of its text ORed in. Identifiers, strings and comments also set the
	 * top bits 10, 01 and 11, which overlap the type bits.
	 */
	@Override
	public long computeCost(Span2 lr) {
		int tok = nextToken(lr);
		long result = tok;
		result <<= 48L;
		// For other types only the type is encoded, so two such tokens of the same type give equal
		// keys.
		if (!tokenHasValue[tok]) {
			return result;
		}
		if (tok == 308) {
			result |= 0x8000000000000000L;
		} else if (tok == 312) {
			result |= 0x4000000000000000L;
		} else if (tok == 343) {
			result |= 0xc000000000000000L;
		}
		result |= GfHash.hash(sourceChars, lr.start, lr.end - lr.start + 1);
		return result;
	}

	@Override
	public void resetWith(Object context, char[] sourceChars, int sourceLimit, String sourceName) {
		// Always uses CSD mode; context must be a ValueChoice or null, or the cast fails.
		report((ValueChoice) context, sourceChars, sourceLimit, sourceName, HighlightMode.CSD);
	}

	public void setAlternateMode(boolean useAlt) {
		useAlternate = useAlt;
	}

	/**
	 * Unlike the internal reports, this one asks the formatter to place the message at or before
	 * the span.
	 */
	public void reportError(String message, int from, int to) {
		reportErrorWithFlags(message, from, to, true);
	}

	/**
	 * Keeps only the first error's text, but every call sets status to 2, so status still shows an
	 * error after later failures.
	 */
	public void reportErrorWithFlags(String message, int from, int to, boolean atOrBefore) {
		if (resultText == null) {
			EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);
			if (singleLine) {
				flags.add(FormatOption.SINGLE_LINE);
			}
			if (atOrBefore) {
				flags.add(FormatOption.AT_OR_BEFORE);
			}
			// Span length is to - from + 1, because both ends are inclusive.
			resultText = ErrorFormatter.formatMessage(sourceName, message, sourceChars, sourceLimit, from, to - from + 1, flags);
		}
		status = 2;
	}

	/**
	 * useAlternate, set by setAlternateMode, chooses which of the two messages is formatted.
	 */
	public void reportErrorAlternate(String msg1, String msg2, int from, int to, boolean flag) {
		if (resultText == null) {
			EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);
			if (singleLine) {
				flags.add(FormatOption.SINGLE_LINE);
			}
			if (flag) {
				flags.add(FormatOption.AT_OR_BEFORE);
			}
			String message;
			if (useAlternate) {
				message = msg2;
			} else {
				message = msg1;
			}
			resultText = ErrorFormatter.formatMessage(sourceName, message, sourceChars, sourceLimit, from, to - from + 1, flags);
		}
		status = 2;
	}

	@Override
	public void setResult(String message, Span2 lr) {
		setResultSpan(message, lr, true, false);
	}

	/**
	 * force replaces an existing result. A null span stores the message raw, without formatting.
	 */
	public void setResultSpan(String message, Span2 lr, boolean atStart, boolean force) {
		if ((resultText == null) || (force)) {
			if (lr != null) {
				EnumSet<FormatOption> flags = EnumSet.noneOf(FormatOption.class);
				if (singleLine) {
					flags.add(FormatOption.SINGLE_LINE);
				}
				if (atStart) {
					flags.add(FormatOption.AT_OR_BEFORE);
				}

				resultText = ErrorFormatter.formatMessage(sourceName, message, sourceChars, sourceLimit, lr.start, lr.end - lr.start + 1, flags);
			} else {
				resultText = message;
			}
			status = 2;
		} else if ((message == null) && (lr == null)) {
			// A call with null message and null span clears a result already held, unless force
			// was given.
			resultText = null;
		}
	}

	/**
	 * Turns on the contextual keywords and arrow operators until report or match reads the
	 * switches again.
	 */
	public void enableAllFeatures() {
		allowContextualI = true;
		allowContextualJ = true;
		allowArrowOps = true;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	/**
	 * Moves lookahead into curChar and reads the next char, turning a backslash-u escape into one
	 * char. It reads from nextPos and stops at sourceLimit, where lookahead becomes -1.
	 */
	private void advance() {
		curChar = lookahead;
		tokenStart = charIndex;
		charIndex = nextPos;
		if (nextPos >= sourceLimit) {
			lookahead = -1;
			return;
		}
		lookahead = sourceChars[nextPos++];
		// Lines are counted when a newline becomes lookahead, so lineNumber runs one char ahead of
		// curChar.
		if (lookahead == 10) {
			lineNumber += 1;
		}
		if (lookahead == 92) {
			backslashRun += 1;
			if (backslashRun % 2 != 0) {
				if ((nextPos < sourceLimit) && (sourceChars[nextPos] == 'u')) {
					backslashRun = 0;
					while ((nextPos < sourceLimit) && (sourceChars[nextPos] == 'u')) {
						nextPos += 1;
					}
					lookahead = 0;
					for (int i = 0; i < 4; i++) {
						if (nextPos >= sourceLimit) {
							// Input that ends before four hex digits is an error, and lookahead
							// becomes -1 so scanning stops there.
							reportErrorAlternate(messages[65], messages[4], nextPos, nextPos, false);
							lookahead = -1;
							break;
						}
						char c = sourceChars[(nextPos++)];
						byte b = ErrorFormatter.hexDigitValue(c);
						if (b < 0) {
							// A non-hex digit in the escape is reported at its own index and also
							// ends scanning.
							reportErrorAlternate(messages[19], messages[8], nextPos - 1, nextPos - 1, false);
							lookahead = -1;
							break;
						}
						lookahead = (char) (lookahead << 4);
						lookahead += b;
					}
				}
			}
		} else {
			backslashRun = 0;
		}
	}

	/**
	 * A one-char segment is XORed with 0x24 before the common decipher step; longer segments pass
	 * through unchanged.
	 */
	private static char[] toCipherChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where the mask repeats every seven positions. The string is
	 * interned so equal table texts share one instance.
	 */
	private static String decipher(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 36;
					break;
			}
			chars[pos] ^= (char) (key ^ mask);
		}
		return new String(chars).intern();
	}
}
