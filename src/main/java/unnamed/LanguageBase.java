/*
 * Splits a source text into tokens for highlighting and error reporting: identifiers, numbers,
 * strings, "--" line comments, single-character tokens and VHDL bit-string literals. match()
 * drives nextToken() over a range, colouring each character's attribute word and flagging token
 * boundaries. report() resets the same cursor for callers that pull tokens one at a time, record
 * errors through setResult() and collect the text with takeResult(). The source, limit, position,
 * line and previousType fields are shared cursor state, so match() or report() must set up a scan
 * before nextToken() runs.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Locale;

public class LanguageBase implements MatchStep, ErrorReporter {
    /**
     * TOKEN_END is returned at the end of text; a single-character token has the character code
     * itself as its type.
     */
    static final int TOKEN_END = 0;
    static final int TOKEN_IDENTIFIER = 308;
    static final int TOKEN_NUMBER = 309;
    static final int TOKEN_STRING = 312;
    static final int TOKEN_COMMENT = 343;

    final SourceLanguage language;

    char[] source;
    int limit;
    int position;
    int line;
    /**
     * Reset to 0 by report(), and set to 2 by setResult().
     */
    int status;
    /**
     * The type of the last token read; it decides whether a quote starts a character literal.
     */
    private int previousType;
    String sourceName;
    String resultText;

    public LanguageBase(SourceLanguage language) {
        this.language = language;
    }

    /**
     * Colours the characters from start to end. Returns 1 if the scan ends inside a block comment,
     * else 0; here that is always 0, because inBlockComment() returns false.
     */
    @Override
    public int match(ValueChoice choice, char[] text, char[] attributes, int start, int end, int blockContext,
            int previousContext, ScanState scanState) {
        source = text;
        limit = end;
        position = start;
        line = 0;
        boolean continued = begin(blockContext);
        // Leading characters whose attribute has bit 0x200 set are passed over and left
        // uncoloured.
        while (position < limit && (attributes[position] & 0x200) != 0) {
            position++;
        }
        int firstChange = -1;
        int index = position;
        Span2 token = new Span2();
        int type;
        while ((type = nextToken(token)) != TOKEN_END) {
            // Gaps between tokens, such as whitespace, get colour 0.
            for (; index < token.start; index++) {
                firstChange = colour(attributes, index, 0, firstChange);
            }
            int colour = CharsetLanguage.colourOf(type);
            for (index = token.start; index <= token.end; index++) {
                firstChange = colour(attributes, index, colour, firstChange);
            }
            // These flags are set only after colouring, because colour() rewrites the whole low
            // byte and would clear them.
            if (!inBlockComment()) {
                attributes[token.end] |= 0x80;
            }
            // The first token after a continued start gets no 0x40 start flag.
            if (continued) {
                continued = false;
            } else {
                attributes[token.start] |= 0x40;
            }
        }
        // Everything after the last token up to end is reset to colour 0.
        for (; index < end; index++) {
            firstChange = colour(attributes, index, 0, firstChange);
        }
        // Drops the reference to the caller's buffer once the pass is done.
        source = null;
        if (scanState != null) {
            scanState.setFirstChange(firstChange);
        }
        return inBlockComment() ? 1 : 0;
    }

    /** Sets up a scan of text that starts in the given block context; true if it starts inside a block comment. */
    boolean begin(int blockContext) {
        previousType = TOKEN_END;
        return false;
    }

    boolean inBlockComment() {
        return false;
    }

    /**
     * Replaces the low byte of an attribute with the colour and keeps the high byte, unless bit
     * 0x100 or 0x200 is set. It returns the first index whose low six bits actually changed. For
     * example, old 0x0083 with colour 5 becomes 0x0005, so bits 3 become 5 and the index is
     * returned if none was recorded yet.
     */
    static int colour(char[] attributes, int index, int colour, int firstChange) {
        char old = attributes[index];
        if ((old & 0x200) == 0 && (old & 0x100) == 0) {
            attributes[index] = (char) ((old & 0xFF00) | colour);
            if (firstChange < 0 && (attributes[index] & 0x3F) != (old & 0x3F)) {
                return index;
            }
        }
        return firstChange;
    }

    /**
     * Points the cursor at the start of the whole text and clears the status and any result; the
     * mode is not used here.
     */
    @Override
    public void report(ValueChoice context, char[] text, int length, String name, HighlightMode mode) {
        source = text;
        limit = length;
        position = 0;
        line = 0;
        status = 0;
        previousType = TOKEN_END;
        sourceName = name;
        resultText = null;
    }

    @Override
    public void resetWith(Object context, char[] text, int length, String name) {
        report((ValueChoice) context, text, length, name, HighlightMode.CSD);
    }

    @Override
    public int getStatus() {
        return status;
    }

    public String takeResult() {
        source = null;
        String result = resultText;
        resultText = null;
        return result;
    }

    /**
     * Keeps only the first message, but sets status 2 on every call. The span is inclusive, so
     * start 4 and end 6 format a range of 3 characters.
     */
    @Override
    public void setResult(String message, Span2 span) {
        if (resultText == null) {
            if (span != null) {
                resultText = ErrorFormatter.formatMessage(sourceName, message, source, limit, span.start,
                        span.end - span.start + 1, EnumSet.of(FormatOption.AT_OR_BEFORE));
            } else {
                resultText = message;
            }
        }
        status = 2;
    }

    /**
     * Reads the next token and puts its type in bits 48 and up. Identifiers, strings and comments
     * also get a two-bit tag in the top bits (10, 01 and 11) and a hash of their text, so the same
     * word gives the same result; other tokens carry the type alone. An identifier, type 308,
     * starts from 0x0134000000000000 before the tag.
     */
    @Override
    public long computeCost(Span2 span) {
        int type = nextToken(span);
        long result = (long) type << 48;
        if (type == TOKEN_IDENTIFIER) {
            result |= 0x8000000000000000L;
        } else if (type == TOKEN_STRING) {
            result |= 0x4000000000000000L;
        } else if (type == TOKEN_COMMENT) {
            result |= 0xc000000000000000L;
        } else {
            return result;
        }
        return result | GfHash.hash(source, span.start, span.end - span.start + 1);
    }

    /**
     * Returns -1 past the limit, which the letter tests below treat as no character.
     */
    int peek(int offset) {
        int at = position + offset;
        return at < limit ? source[at] : -1;
    }

    private static boolean isLetter(int c) {
        return c >= 0 && Character.isLetter(c);
    }

    private static boolean isWordPart(int c) {
        return c >= 0 && (Character.isLetterOrDigit(c) || c == '_');
    }

    /**
     * Skips whitespace, counting newlines into line, which is stored as the token's depth.
     * token.end is inclusive; at the end of the text it is position - 1, and TOKEN_END is
     * returned.
     */
    @Override
    public int nextToken(Span2 token) {
        while (position < limit && Character.isWhitespace(source[position])) {
            if (source[position] == '\n') {
                line++;
            }
            position++;
        }
        token.start = position;
        token.depth = line;
        if (position >= limit) {
            token.end = position - 1;
            return TOKEN_END;
        }
        int c = source[position];
        int type;
        // A comment runs to the end of the line; the newline is left to the whitespace skip, so it
        // is still counted in line.
        if (c == '-' && peek(1) == '-') {
            while (position < limit && source[position] != '\n') {
                position++;
            }
            type = TOKEN_COMMENT;
        } else if (c == '"') {
            skipString();
            type = TOKEN_STRING;
        } else if (c == '\'' && peek(2) == '\'' && previousType != TOKEN_IDENTIFIER && previousType != ')') {
            position += 3;
            type = TOKEN_STRING;
        } else if (c >= '0' && c <= '9') {
            skipNumber();
            type = TOKEN_NUMBER;
        } else if (isLetter(c)) {
            while (isWordPart(peek(0))) {
                position++;
            }
            // Words are lower-cased with Locale.ROOT, so neither case nor the default locale
            // changes the match.
            String word = new String(source, token.start, position - token.start).toLowerCase(Locale.ROOT);
            // In VHDL a single letter b, o or x directly followed by a quote, as in x"FF", is read
            // as one string token.
            if (language == SourceLanguage.VHDL && peek(0) == '"' && word.length() == 1 && "box".contains(word)) {
                skipString();
                type = TOKEN_STRING;
            } else {
                type = TOKEN_IDENTIFIER;
            }
        } else {
            position++;
            // Any other character becomes its own token, typed by its character code.
            type = c;
        }
        token.end = position - 1;
        previousType = type;
        return type;
    }

    /**
     * Starts on the opening quote. A doubled quote inside is an escaped quote, so "a""b" is read
     * whole. The scan stops after the closing quote or, if the string is unterminated, at a
     * newline or the limit.
     */
    private void skipString() {
        position++;
        while (position < limit && source[position] != '\n') {
            if (source[position++] == '"') {
                if (peek(0) != '"') {
                    return;
                }
                position++;
            }
        }
    }

    /**
     * '#' switches a based part on and off, as in 16#FF#. A sign is taken right after e or E
     * outside that part, as in 2E+3. Letters, digits, underscores and a dot not followed by
     * another dot continue the number, so 1..2 stops before the two dots.
     */
    private void skipNumber() {
        boolean based = false;
        while (position < limit) {
            char c = source[position];
            if (c == '#') {
                based = !based;
                position++;
            } else if ((c == '+' || c == '-') && !based && (source[position - 1] == 'e' || source[position - 1] == 'E')) {
                position++;
            } else if (isWordPart(c) || (c == '.' && peek(1) != '.')) {
                position++;
            } else {
                return;
            }
        }
    }
}
