/*
 * Tokenizes C-family source for highlighting, working on LanguageBase's source, position, limit
 * and line fields; for SourceLanguage.OBJC it also reads @"..." strings. nextToken skips
 * whitespace, then recognises comments, directives, include paths, plain and prefixed literals,
 * numbers and identifiers. Anything else becomes single-character punctuation. Three flags carry
 * state between calls: lineStart (a directive may start), includeArgument (an angle-bracket path
 * may follow) and inBlockComment (a block comment continues). begin and report reset these flags,
 * and colourOf maps token types to colour codes.
 */
package unnamed;

import java.nio.charset.Charset;

public class CharsetLanguage extends LanguageBase {
    static final int TOKEN_DIRECTIVE = 345;

    private final Charset charset;

    private boolean lineStart;
    private boolean inBlockComment;
    private boolean includeArgument;

    public CharsetLanguage(SourceLanguage language, Charset charset) {
        super(language);
        // A null charset falls back to the platform default.
        this.charset = charset == null ? Charset.defaultCharset() : charset;
    }

    @Override
    boolean begin(int blockContext) {
        lineStart = true;
        includeArgument = false;
        // Context 1 resumes inside a block comment, and the return value reports whether that is
        // so.
        inBlockComment = blockContext == 1;
        return inBlockComment;
    }

    @Override
    boolean inBlockComment() {
        return inBlockComment;
    }

    static int colourOf(int type) {
        switch (type) {
            case '(':
            case ')':
                return 14;
            case '[':
            case ']':
                return 15;
            case '{':
            case '}':
                return 13;
            case TOKEN_IDENTIFIER:
                return 6;
            case TOKEN_NUMBER:
                return 4;
            case TOKEN_STRING:
                return 1;
            case TOKEN_DIRECTIVE:
                return 2;
            case TOKEN_COMMENT:
                return 3;
            default:
                // Operator characters share code 5, and any other type gets 0.
                return "+-*/%=<>!&|^~?:".indexOf(type) >= 0 ? 5 : 0;
        }
    }

    @Override
    public void report(ValueChoice context, char[] text, int length, String name, HighlightMode mode) {
        super.report(context, text, length, name, mode);
        lineStart = true;
        includeArgument = false;
        inBlockComment = false;
    }

    private static boolean isIdentifierStart(int c) {
        return c >= 0 && (Character.isLetter(c) || c == '_' || c == '$');
    }

    private static boolean isIdentifierPart(int c) {
        return c >= 0 && (Character.isLetterOrDigit(c) || c == '_' || c == '$');
    }

    @Override
    public int nextToken(Span2 token) {
        // Inside a block comment, the token runs to the comment's close or to the limit, whichever
        // comes first.
        if (inBlockComment) {
            token.start = position;
            token.depth = line;
            if (position >= limit) {
                return TOKEN_END;
            }
            skipBlockComment();
            token.end = position - 1;
            return TOKEN_COMMENT;
        }
        // A newline counts a line, lets a directive start again, and ends any include argument.
        while (position < limit && Character.isWhitespace(source[position])) {
            if (source[position] == '\n') {
                line++;
                lineStart = true;
                includeArgument = false;
            }
            position++;
        }
        token.start = position;
        token.depth = line;
        if (position >= limit) {
            token.end = position - 1;
            return TOKEN_END;
        }
        // lineStart is captured and then cleared, so only the first token after a newline can be a
        // directive.
        boolean atLineStart = lineStart;
        lineStart = false;
        int c = source[position];
        int type;
        if (c == '/' && peek(1) == '*') {
            position += 2;
            inBlockComment = true;
            skipBlockComment();
            type = TOKEN_COMMENT;
        } else if (c == '/' && peek(1) == '/') {
            while (position < limit && source[position] != '\n') {
                position++;
            }
            type = TOKEN_COMMENT;
        } else if (c == '#' && atLineStart) {
            position++;
            while (position < limit && (source[position] == ' ' || source[position] == '\t')) {
                position++;
            }
            int nameStart = position;
            while (isIdentifierPart(peek(0))) {
                position++;
            }
            includeArgument = "include".equals(new String(source, nameStart, position - nameStart))
                    || "import".equals(new String(source, nameStart, position - nameStart));
            type = TOKEN_DIRECTIVE;
        } else if (c == '<' && includeArgument) {
            while (position < limit && source[position] != '>' && source[position] != '\n') {
                position++;
            }
            if (peek(0) == '>') {
                position++;
            }
            type = TOKEN_STRING;
        } else if (c == '"' || c == '\'') {
            skipQuoted((char) c);
            type = TOKEN_STRING;
        } else if (c == '@' && language == SourceLanguage.OBJC && peek(1) == '"') {
            position++;
            skipQuoted('"');
            type = TOKEN_STRING;
        } else if (Character.isDigit(c) || (c == '.' && peek(1) >= 0 && Character.isDigit(peek(1)))) {
            skipNumber();
            type = TOKEN_NUMBER;
        } else if (isIdentifierStart(c)) {
            while (isIdentifierPart(peek(0))) {
                position++;
            }
            String word = new String(source, token.start, position - token.start);
            // The prefixes L, u, U and u8 directly before a quote make one string token, so u8"x"
            // is not split into an identifier and a string.
            if ((peek(0) == '"' || peek(0) == '\'')
                    && (word.equals("L") || word.equals("u") || word.equals("U") || word.equals("u8"))) {
                skipQuoted(source[position]);
                type = TOKEN_STRING;
            } else {
                type = TOKEN_IDENTIFIER;
            }
        } else {
            // Any other character is its own token, with its code as the type; '(' gives 40.
            position++;
            type = c;
        }
        // The end is inclusive: it is the token's last character.
        token.end = position - 1;
        return type;
    }

    private void skipBlockComment() {
        while (position < limit) {
            if (source[position] == '*' && peek(1) == '/') {
                position += 2;
                inBlockComment = false;
                return;
            }
            if (source[position] == '\n') {
                line++;
            }
            position++;
        }
    }

    /**
     * Skips from the opening quote to the matching unescaped quote. A backslash skips the next
     * character, and an unclosed literal stops at the line end.
     */
    private void skipQuoted(char quote) {
        position++;
        while (position < limit && source[position] != '\n') {
            char c = source[position++];
            if (c == '\\' && position < limit) {
                position++;
            } else if (c == quote) {
                return;
            }
        }
    }

    private void skipNumber() {
        // Hex numbers take a sign after p or P and others after e or E, so 0x1p-3 and 1e+5 stay
        // single tokens while 1+2 splits at the plus.
        boolean hex = source[position] == '0' && (peek(1) == 'x' || peek(1) == 'X');
        while (position < limit) {
            char c = source[position];
            char previous = position > 0 ? source[position - 1] : ' ';
            boolean exponentSign = (c == '+' || c == '-')
                    && (hex ? previous == 'p' || previous == 'P' : previous == 'e' || previous == 'E');
            // Letters, digits and dots cover forms like 1.5f or 10UL, and a quote before a letter
            // or digit continues the number, as in 1'000.
            if (exponentSign || Character.isLetterOrDigit(c) || c == '.' || (c == '\'' && Character.isLetterOrDigit(peek(1)))) {
                position++;
            } else {
                return;
            }
        }
    }
}
