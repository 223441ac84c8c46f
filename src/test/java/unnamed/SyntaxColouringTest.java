/*
 * Runs each language's tokenizer over sample text and checks the attribute written for every
 * character. The low six bits hold the token kind, bit 0x40 marks a token's first character and
 * bit 0x80 marks its last. colour starts one match call at a given line state and returns the
 * attributes. assertKind checks that a token keeps a single kind from start to end and carries
 * both boundary flags. Other tests check the state passed from one line to the next and two
 * special number and section forms.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SyntaxColouringTest {
    /**
     * Kind codes as they appear in the low six bits of an attribute.
     */
    private static final int STRING = 1;
    private static final int COMMENT = 3;
    private static final int NUMBER = 4;
    private static final int IDENTIFIER = 6;

    /**
     * Options that are enabled but offer no selectable entry and give empty labels and help.
     */
    private static final ValueChoice NO_OPTIONS = new ValueChoice() {
        public boolean isEnabled() {
            return true;
        }

        public boolean isSelectable(int index) {
            return false;
        }

        public String getLabel(int index) {
            return "";
        }

        public String getHelp(int index) {
            return "";
        }
    };

    /**
     * Colours the whole string in one call, starting from the given line state, with a fresh
     * ScanState.
     */
    private static char[] colour(MatchStep step, String source, int state) {
        char[] attributes = new char[source.length()];
        step.match(NO_OPTIONS, source.toCharArray(), attributes, 0, source.length(), state, 0, new ScanState());
        return attributes;
    }

    private static void assertKind(String source, char[] attributes, String text, int kind) {
        // Only the first occurrence of text is checked, so each sample holds its tokens once.
        int start = source.indexOf(text);
        for (int i = start; i < start + text.length(); i++) {
            // With kind 3, for example, every character of "// sum" must have 3 in its low six
            // bits.
            assertEquals(kind, attributes[i] & 63, "'" + text + "' at " + i + " in " + source);
        }
        // The token's first character must carry the start flag, and its last character, on the
        // next line, the end flag.
        assertEquals(0x40, attributes[start] & 0x40, "token start of '" + text + "'");
        assertEquals(0x80, attributes[start + text.length() - 1] & 0x80, "token end of '" + text + "'");
    }

    @Test
    void eachLanguageFamilyColoursIdentifiersNumbersStringsAndComments() {
        String java = "total = 42; // sum\nname = \"abc\";";
        char[] colours = colour(new JavaTokenizer(), java, 0);
        assertKind(java, colours, "total", IDENTIFIER);
        assertKind(java, colours, "42", NUMBER);
        assertKind(java, colours, "// sum", COMMENT);
        assertKind(java, colours, "\"abc\"", STRING);

        String python = "total = 0x1F # sum\nname = 'abc'\n";
        colours = colour(new ScriptLexer(), python, 0);
        assertKind(python, colours, "total", IDENTIFIER);
        assertKind(python, colours, "0x1F", NUMBER);
        assertKind(python, colours, "# sum", COMMENT);
        assertKind(python, colours, "'abc'", STRING);

        String xml = "<!-- note -->\"quoted\"";
        colours = colour(new MarkupTokenizer(), xml, 0);
        assertKind(xml, colours, "<!-- note -->", COMMENT);
        assertKind(xml, colours, "\"quoted\"", STRING);

        // Covers an exponent with a sign and a float suffix, and a string holding an escaped quote
        // that must not end the string.
        String c = "total = 1e-3f; /* sum */\nname = \"a\\\"b\";";
        colours = colour(new CLanguage(null), c, 0);
        assertKind(c, colours, "total", IDENTIFIER);
        assertKind(c, colours, "1e-3f", NUMBER);
        assertKind(c, colours, "/* sum */", COMMENT);
        assertKind(c, colours, "\"a\\\"b\"", STRING);
    }

    @Test
    void aCdataSectionGoingOnFromTheLastLineEndsAtItsTerminatorWhenMoreBracketsComeFirst() {
        String xml = "x]]]><!-- note -->";
        // Starting in the carried-over state 3, the section closes at "]]>" even though an extra
        // "]" comes before it, so the comment after it is coloured on its own.
        assertKind(xml, colour(new MarkupTokenizer(), xml, 3), "<!-- note -->", COMMENT);
    }

    @Test
    void blockCommentOpenAtTheEndOfALineContinuesOnTheNext() {
        CLanguage language = new CLanguage(null);
        String first = "x = 1; /* open";
        char[] attributes = new char[first.length()];
        // Calls match directly to get the state it returns, here with a null ScanState.
        int state = language.match(NO_OPTIONS, first.toCharArray(), attributes, 0, first.length(), 0, 0, null);
        // State 1 is what is returned for a block comment still open at the end of the line.
        assertEquals(1, state);

        String second = "still */ y";
        char[] colours = colour(language, second, state);
        // The carried-over comment colours the first character as COMMENT without the start flag,
        // because the token began on the previous line.
        assertEquals(COMMENT, colours[0] & 63);
        assertEquals(0, colours[0] & 0x40);
        assertKind(second, colours, "y", IDENTIFIER);
        // The same text started in state 0 reads "still" as an identifier, so only the carried
        // state makes it a comment.
        assertKind(second, colour(language, second, 0), "still", IDENTIFIER);
    }

    @Test
    void cppDigitSeparatorsStayInTheNumber() {
        String cpp = "n = 1'000'000; m = 2'5; k";
        char[] colours = colour(new CppLanguage(null), cpp, 0);
        assertKind(cpp, colours, "1'000'000", NUMBER);
        assertKind(cpp, colours, "2'5", NUMBER);
        // k after the numbers is still an identifier, so no apostrophe has opened a character
        // literal that would swallow the rest.
        assertKind(cpp, colours, "k", IDENTIFIER);
    }
}
