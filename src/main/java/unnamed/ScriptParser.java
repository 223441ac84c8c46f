package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ScriptParser {

    public static final int SPACE = 256;
    public static final int IDENTIFIER = 257;
    public static final int KEYWORD = 258;
    public static final int QUOTED = 259;
    public static final int SEMICOLON = 260;
    public static final int NEWLINE = 261;
    public static final int COMMENT = 262;
    public static final int DIRECTIVE = 263;
    public static final int ARROW = 264;
    public static final int END = 265;
    public static final int EOF = 266;
    public static final int UNKNOWN_TOKEN = 267;

    private static final int UNKNOWN_KIND = 267;

    private static String[] tokenImages;

    private static final int FLAG_SKIP = 1;
    private static byte[] kindFlags;
    private static Set<String> keywords;

    private LinkedList<TextSpan> lookahead = new LinkedList<>();
    private MarkupTokenizer tokenizer;
    private char[] input;
    private Span2 position = new Span2();
    private boolean atEof;
    private TextSpan eofToken;
    private TreeListener listener;

    public ScriptParser(AppState context, char[] chars, int start, String path, HighlightMode highlight, TreeListener listener) {
        this.listener = listener;
        input = chars;
        Span2 span = new Span2();
        span.start = start;
        span.end = start;
        this.eofToken = new TextSpan(span);
        tokenizer = new MarkupTokenizer();
        tokenizer.report(context, input, start, path, highlight);
    }

    public void parse() throws ParseException {
        try {
            parseDocumentStart();
            if(peek(0).column == '<' && peek(1).column == IDENTIFIER) {
                parseDefinition(true);
                skipWhitespace();
                if(!atEof) {
                    tokenizer.setResult(messages[37], peek(0).getStartIndex(), peek(0).getEndIndex());
                }
            } else if(!atEof) {
                tokenizer.setResult(messages[28], peek(0).getStartIndex(), peek(0).getEndIndex());
            }
        } catch(ParseException pe) {
            throw pe;
        }
        String result = tokenizer.getResult();
        if(result != null) {
            throw new ParseException(result);
        }
    }

    private TextSpan advance() throws ParseException {
        fillLookahead(1);
        if(lookahead.size() < 1) {
            return eofToken;
        } else {
            return lookahead.remove();
        }
    }

    private TextSpan expect(int kind) throws ParseException {
        if(peek(0).column != kind) {
            String expected;
            if(kind < tokenImages.length && tokenImages[kind] != null) {
                expected = tokenImages[kind];
            } else {
                expected = messages[27] + kind;
            }
            tokenizer.setResult(messages[2] + expected + "", peek(0).getStartIndex(), peek(0).getEndIndex());
            throw new ParseException(tokenizer.getResult());
        }
        fillLookahead(1);
        if(lookahead.size() < 1) {
            return eofToken;
        } else {
            return lookahead.remove();
        }
    }

    private TextSpan accept(int kind) throws ParseException {
        if(peek(0).column != kind) {
            return null;
        }
        fillLookahead(1);
        if(lookahead.size() < 1) {
            return eofToken;
        } else {
            return lookahead.remove();
        }
    }

    private void fillLookahead(int count) throws ParseException {
        if(atEof) {
            return;
        }
        while(lookahead.size() < count) {
            int token = tokenizer.nextToken(position);
            if(token == 0) {
                atEof = true;
                return;
            }
            if(listener != null && token == SEMICOLON) {
                listener.onPosition(position.start, position.end);
            } else if(listener != null && token == COMMENT) {
                listener.onIndexed(position.start, position.end);
            }
            if(token == EOF) {
                String message = tokenizer.getResult();
                if(message == null) {
                    tokenizer.setResult(messages[22], position.start, position.start);
                    message = tokenizer.getResult();
                }
                throw new ParseException(message);
            }
            TextSpan tok = new TextSpan(position);
            tok.column = token;
            lookahead.add(tok);
        }
    }

    private TextSpan peek(int offset) throws ParseException {
        fillLookahead(offset + 1);
        if(lookahead.size() > offset) {
            return lookahead.get(offset);
        }
        return eofToken;
    }

    private void parseStatements() throws ParseException {
        expect(SPACE);
        expect(IDENTIFIER);
        accept(SPACE);
        while(peek(0).column == IDENTIFIER) {
            int start = advance().getStartIndex();
            accept(SPACE);
            parseSpec();
            accept(SPACE);
            int end = parseNumber();
            accept(SPACE);
            if(listener != null) {
                listener.onRange(start, end);
            }
        }
        accept(SPACE);
    }

    private void parseDeclarations() throws ParseException {
        while(true) {
            if(peek(0).column != SPACE) {
                break;
            }
            if(peek(1).column != IDENTIFIER) {
                break;
            }
            advance();
            advance();
            parseEquals();
            expect(SEMICOLON);
        }
    }

    private void parseSpec() throws ParseException {
        if(peek(0).column == IDENTIFIER) {
            String ident = peek(0).extractText(input);
            if(keywords.contains(ident)) {
                advance();
            } else if(ident.equals(messages[21])) {
                advance();
                parseCallTail();
            }
        } else {
            parseCallArguments();
        }
    }

    private void parseQuantifier() throws ParseException {
        parseChoice();
        int p = peek(0).column;
        if(p == '?' || p == '*' || p == '+') {
            advance();
        }
    }

    private void parseGroup() throws ParseException {
        int start = expect('(').getStartIndex();
        if(listener != null) {
            listener.onSingle(start);
        }
        parseChoice();
    }

    private void parseChoice() throws ParseException {
        accept(SPACE);
        parseTerm();
        accept(SPACE);
        while(true) {
            if(peek(0).column != '|') {
                if(peek(0).column != ',') {
                    break;
                }
            }
            advance();
            accept(SPACE);
            parseTerm();
            accept(SPACE);
        }
        int end = expect(')').getEndIndex();
        if(listener != null) {
            listener.onMark(end);
        }
    }

    private void parseBody() throws ParseException {
        if(peek(0).column == IDENTIFIER) {
            String ident = peek(0).extractText(input);
            if(ident.equals(messages[3]) || ident.equals(messages[39])) {
                advance();
                return;
            }
        }
        if(peek(0).column != '(') {
            tokenizer.setResult(messages[20], peek(0).getStartIndex(), peek(0).getEndIndex());
            throw new ParseException(tokenizer.getResult());
        }
        int start = advance().getStartIndex();
        if(listener != null) {
            listener.onSingle(start);
        }
        accept(SPACE);
        if(peek(0).column == KEYWORD && peek(0).extractText(input).equals(messages[34])) {
            advance();
            parseEndGroup();
        } else {
            parseQuantifier();
        }
    }

    private void parseTerm() throws ParseException {
        if(peek(0).column == IDENTIFIER) {
            advance();
        } else {
            parseGroup();
        }
        int p = peek(0).column;
        if(p == '?' || p == '*' || p == '+') {
            advance();
        }
    }

    private int parseNumber() throws ParseException {
        if(peek(0).column == KEYWORD) {
            TextSpan tok = advance();
            String ident = tok.extractText(input);
            if(ident.equals(messages[46]) || ident.equals(messages[41])) {
                return tok.getEndIndex();
            } else if(ident.equals(messages[0])) {
                accept(SPACE);
            } else {
                tokenizer.setResult(messages[11], tok.getStartIndex(), tok.getEndIndex());
                throw new ParseException(tokenizer.getResult());
            }
        }
        return expect(SEMICOLON).getEndIndex();
    }

    private void parseRuleDefinition() throws ParseException {
        try {
            if(peek(0).column == DIRECTIVE && peek(1).column == IDENTIFIER && peek(1).extractText(input).equals(messages[31])) {
                int start = advance().getStartIndex();
                advance();
                expect(SPACE);
                expect(IDENTIFIER);
                parseOptionalLiteralClause();
                accept(SPACE);
                int tagStart = -1;
                int tagEnd = -1;
                if(peek(0).column == '[') {
                    tagStart = advance().getStartIndex();
                    parseBracketSet();
                    tagEnd = expect(']').getEndIndex();
                    accept(SPACE);
                }
                int end = expect('>').getEndIndex();
                if(listener != null) {
                    listener.onQuad(start, tagStart, tagEnd, end);
                }
            }
        } catch(ParseException pe) {
            throw pe;
        }
    }

    private void parseDefinition(boolean top) throws ParseException {
        TextSpan start = expect('<');
        expect(IDENTIFIER);
        parseDeclarations();
        accept(SPACE);
        if(peek(0).column == ARROW) {
            TextSpan err = advance();
            if(listener != null) {
                listener.onFlagged(start.getStartIndex(), err.getEndIndex(), top);
            }
            return;
        }
        expect('>');
        tokenizer.setRawText(true);
        for(TextSpan t = peek(0); true; t = peek(0)) {
            if((kindFlags[t.column] & FLAG_SKIP) == 0) {
                break;
            }
            if(t.column == '<') {
                tokenizer.setRawText(false);
                parseDefinition(false);
                tokenizer.setRawText(true);
            } else {
                if(listener != null) {
                    listener.onRangeEnd(t.getStartIndex(), t.getEndIndex());
                }
                advance();
            }
        }
        tokenizer.setRawText(false);
        expect(END);
        expect(IDENTIFIER);
        accept(SPACE);
        TextSpan end = expect('>');
        if(listener != null) {
            listener.onFlagged(start.getStartIndex(), end.getEndIndex(), top);
        }
    }

    private void parsePreamble() throws ParseException {
        expect(SPACE);
        expect(IDENTIFIER);
        expect(SPACE);
        parseBody();
        accept(SPACE);
    }

    private void parseHeaderSection() throws ParseException {
        try {
            expect(SPACE);
            if(peek(0).column == IDENTIFIER) {
                advance();
                expect(SPACE);
                parseArgs(false);
                accept(SPACE);
                return;
            }
        } catch(ParseException pe) {
            throw pe;
        }
        try {
            if(peek(0).column == '%') {
                advance();
                expect(SPACE);
                expect(IDENTIFIER);
                expect(SPACE);
                parseArgs(true);
                accept(SPACE);
                return;
            }
        } catch(ParseException pe) {
            throw pe;
        }
        tokenizer.setResult(messages[43], peek(0).getStartIndex(), peek(0).getEndIndex());
        throw new ParseException(tokenizer.getResult());
    }

    private void parseArgs(boolean flag) throws ParseException {
        TextSpan next = advance();
        try {
            if(next.column == IDENTIFIER) {
                validateTag(next);
                if(flag) {
                    return;
                }
                if(peek(0).column != SPACE) {
                    return;
                }
                if(peek(1).column != IDENTIFIER) {
                    return;
                }
                if(!peek(1).extractText(input).equals(messages[6])) {
                    return;
                }
                advance();
                advance();
                expect(SPACE);
                expect(IDENTIFIER);
                return;
            }
            if(next.column == SEMICOLON) {
                return;
            }
        } catch(ParseException pe) {
            throw pe;
        }
        tokenizer.setResult(messages[32], next.getStartIndex(), next.getEndIndex());
        throw new ParseException(tokenizer.getResult());
    }

    private void parseCallArguments() throws ParseException {
        int start = expect('(').getStartIndex();
        if(listener != null) {
            listener.onSingle(start);
        }
        accept(SPACE);
        expect(IDENTIFIER);
        accept(SPACE);
        while(peek(0).column == '|') {
            advance();
            accept(SPACE);
            expect(IDENTIFIER);
            accept(SPACE);
        }
        int end = expect(')').getEndIndex();
        if(listener != null) {
            listener.onMark(end);
        }
    }

    private void parseEquals() throws ParseException {
        accept(SPACE);
        expect('=');
        accept(SPACE);
    }

    private void validateTag(TextSpan tag) throws ParseException {
        String ident = tag.extractText(input);
        if(ident.equals(messages[25])) {
            expect(SPACE);
            expect(SEMICOLON);
            return;
        }
        if(ident.equals(messages[24])) {
            expect(SPACE);
            expect(SEMICOLON);
            expect(SPACE);
            expect(SEMICOLON);
            return;
        }
        tokenizer.setResult(messages[48], tag.getStartIndex(), tag.getEndIndex());
        throw new ParseException(tokenizer.getResult());
    }

    private void parseBracketSet() throws ParseException {
        while(true) {
            int p = peek(0).column;
            if(p == DIRECTIVE) {
                parseCommand();
            } else if(p == COMMENT || p == NEWLINE || p == SPACE) {
                advance();
            } else if(p == '%') {
                parseSemicolonClause();
            } else {
                break;
            }
        }
    }

    private void parseCommand() throws ParseException {
        int start = expect(DIRECTIVE).getStartIndex();
        TextSpan dir = expect(IDENTIFIER);
        String ident = dir.extractText(input);
        if(ident.equals(messages[17])) {
            parsePreamble();
        } else if(ident.equals(messages[1])) {
            parseStatements();
        } else if(ident.equals(messages[40])) {
            parseHeaderSection();
        } else if(ident.equals(messages[7])) {
            parseNamed();
        } else {
            tokenizer.setResult(messages[45], dir.getStartIndex(), dir.getEndIndex());
            throw new ParseException(tokenizer.getResult());
        }
        int end = expect('>').getEndIndex();
        if(listener != null) {
            listener.onCount(start, end);
        }
    }

    private void skipWhitespace() throws ParseException {
        for(TextSpan t = peek(0); true; t = peek(0)) {
            if(t.column == NEWLINE || t.column == COMMENT || t.column == SPACE) {
                advance();
                continue;
            }
            break;
        }
    }

    private void parseEndGroup() throws ParseException {
        accept(SPACE);
        if(peek(0).column == ')') {
            int end = advance().getEndIndex();
            if(listener != null) {
                listener.onMark(end);
            }
            return;
        }
        while(true) {
            accept(SPACE);
            if(peek(0).column == '|') {
                advance();
                accept(SPACE);
                expect(IDENTIFIER);
                continue;
            }
            accept(SPACE);
            int end = expect(')').getEndIndex();
            if(listener != null) {
                listener.onMark(end);
            }
            expect('*');
            return;
        }
    }

    private void parseNamed() throws ParseException {
        expect(SPACE);
        expect(IDENTIFIER);
        expect(SPACE);
        TextSpan dir = expect(IDENTIFIER);
        String ident = dir.extractText(input);
        if(ident.equals(messages[25])) {
            expect(SPACE);
            expect(SEMICOLON);
        } else if(ident.equals(messages[24])) {
            expect(SPACE);
            expect(SEMICOLON);
            if(peek(0).column == SPACE) {
                if(peek(1).column == SEMICOLON) {
                    expect(SPACE);
                    expect(SEMICOLON);
                }
            }
        } else {
            tokenizer.setResult(messages[9], dir.getStartIndex(), dir.getEndIndex());
            throw new ParseException(tokenizer.getResult());
        }
        accept(SPACE);
    }

    private void parseCallTail() throws ParseException {
        expect(SPACE);
        int start = expect('(').getStartIndex();
        if(listener != null) {
            listener.onSingle(start);
        }
        accept(SPACE);
        expect(IDENTIFIER);
        accept(SPACE);
        while(peek(0).column == '|') {
            advance();
            accept(SPACE);
            expect(IDENTIFIER);
            accept(SPACE);
        }
        int end = expect(')').getEndIndex();
        if(listener != null) {
            listener.onMark(end);
        }
    }

    private void parseSemicolonClause() throws ParseException {
        expect('%');
        expect(IDENTIFIER);
        expect(';');
    }

    private void parseDocumentStart() throws ParseException {
        skipWhitespace();
        parseRuleDefinition();
        skipWhitespace();
    }

    // Optional identifier followed by one literal, or two for one of the identifiers.
    private void parseOptionalLiteralClause() throws ParseException {
        if(peek(0).column != SPACE || peek(1).column != IDENTIFIER) {
            return;
        }
        String ident = peek(1).extractText(input);
        if(!ident.equals(messages[18]) && !ident.equals(messages[47])) {
            return;
        }
        advance();
        advance();
        expect(SPACE);
        expect(SEMICOLON);
        if(ident.equals(messages[24])) {
            expect(SPACE);
            expect(SEMICOLON);
        }
    }

    private static final String[] messages;
    static {
        String[] decoded = new String[49];
        java.util.Arrays.fill(decoded, "");
        int decodedCount = 0;

        String chunkString = "";
        int chunkStringLength = "".length();
        char decodeCharCount = '\u0006';
        int chunkAddress = -1;

        decodeLoop:
        while (chunkStringLength > 0) {
            int xorMask = 36;
            chunkAddress++;
            String chunkSubstring = chunkString.substring(chunkAddress, chunkAddress + decodeCharCount);
            int decodeState = -1;
            while (true) {
                String decodedString = xorString(xorMask, toCharCodes(chunkSubstring));

                switch (decodeState) {
                    case 0:
                        decoded[decodedCount++] = decodedString;

                        chunkAddress += decodeCharCount;
                        if (chunkAddress < chunkStringLength) {
                            decodeCharCount = chunkString.charAt(chunkAddress);
                            break;
                        }
                        break decodeLoop;
                    default:
                        decoded[decodedCount++] = decodedString;

                        chunkAddress += decodeCharCount;
                        if (chunkAddress < chunkStringLength) {
                            decodeCharCount = chunkString.charAt(chunkAddress);
                            continue decodeLoop;
                        }
                        chunkString = "";
                        chunkStringLength = chunkString.length();
                        decodeCharCount = '\u0006';
                        chunkAddress = -1;
                        break;
                }
                xorMask = 50;
                chunkAddress++;
                chunkSubstring = chunkString.substring(chunkAddress, chunkAddress + decodeCharCount);
                decodeState = 0;
            }
        }
        messages = decoded;

        tokenImages = new String[268];
        for (int idx = 0; idx < 256; idx++) {
            tokenImages[idx] = "" + (char) idx + "";
        }
        tokenImages[SPACE] = messages[38];
        tokenImages[IDENTIFIER] = messages[10];
        tokenImages[KEYWORD] = messages[42];
        tokenImages[QUOTED] = messages[15];
        tokenImages[SEMICOLON] = messages[26];
        tokenImages[NEWLINE] = messages[16];
        tokenImages[COMMENT] = messages[5];
        tokenImages[DIRECTIVE] = messages[13];
        tokenImages[ARROW] = messages[35];
        tokenImages[END] = messages[23];
        tokenImages[UNKNOWN_KIND] = messages[33];
        tokenImages[EOF] = messages[4];

        // Token kinds that may appear between an element's opening and closing tags.
        kindFlags = new byte[268];
        kindFlags[QUOTED] |= FLAG_SKIP;
        kindFlags[COMMENT] |= FLAG_SKIP;
        kindFlags[NEWLINE] |= FLAG_SKIP;
        kindFlags['<'] |= FLAG_SKIP;

        keywords = new HashSet<String>();
        keywords.add(messages[36]);
        keywords.add(messages[29]);
        keywords.add(messages[44]);
        keywords.add(messages[30]);
        keywords.add(messages[14]);
        keywords.add(messages[12]);
        keywords.add(messages[8]);
        keywords.add(messages[19]);
    }

    private static char[] toCharCodes(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 8;
        return chars;
    }

    private static String xorString(int xorValue, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char currentChar = chars[i];

            int xorMask;
            switch (i % 7) {
                case 0:
                    xorMask = 66;
                    break;
                case 1:
                    xorMask = 44;
                    break;
                case 2:
                    xorMask = 60;
                    break;
                case 3:
                    xorMask = 98;
                    break;
                case 4:
                    xorMask = 127;
                    break;
                case 5:
                    xorMask = 96;
                    break;
                default:
                    xorMask = 8;
                    break;
            }
            currentChar ^= xorValue ^ xorMask;
            chars[i] = currentChar;
        }
        return new String(chars).intern();
    }

}
