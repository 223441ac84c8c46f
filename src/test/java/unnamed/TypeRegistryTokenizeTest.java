/*
 * Checks that the file kind passed in an AppState picks the language that colours a source, by
 * reading the token kind kept in the low six bits of each attribute char. It also checks that
 * parseCharset returns an int array for balanced C braces and a String for an unmatched one. A
 * last test checks GfHash on a five-char token.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TypeRegistryTokenizeTest {
    /**
     * File kinds handed to AppState.
     */
    private static final int C = 1;
    private static final int JAVA = 3;
    private static final int XML = 5;
    private static final int PYTHON = 7;

    /**
     * Token kinds as read from an attribute char after masking it with 63.
     */
    private static final int STRING = 1;
    private static final int COMMENT = 3;
    private static final int NUMBER = 4;
    private static final int IDENTIFIER = 6;

    /**
     * Returns one attribute char per source char, scanning the whole source from offset 0 with a
     * fresh ScanState.
     */
    private static char[] tokenize(int kind, String source) {
        char[] attributes = new char[source.length()];
        TypeRegistry.tokenize(new AppState(kind), source.toCharArray(), attributes, 0, source.length(), 0, 0,
                new ScanState());
        return attributes;
    }

    /**
     * Checks only the first occurrence of text, so each sample keeps the tested text first in the
     * source.
     */
    private static void assertKind(String source, char[] attributes, String text, int kind) {
        int start = source.indexOf(text);
        for (int i = start; i < start + text.length(); i++) {
            assertEquals(kind, attributes[i] & 63, "'" + text + "' at " + i + " in " + source);
        }
    }

    @Test
    void theFileKindChoosesTheLanguageThatColoursTheSource() {
        String java = "total = 42; // sum\nname = \"abc\";";
        char[] colours = tokenize(JAVA, java);
        assertKind(java, colours, "total", IDENTIFIER);
        assertKind(java, colours, "42", NUMBER);
        assertKind(java, colours, "// sum", COMMENT);
        assertKind(java, colours, "\"abc\"", STRING);

        String python = "total = 0x1F # sum\nname = 'abc'\n";
        colours = tokenize(PYTHON, python);
        assertKind(python, colours, "total", IDENTIFIER);
        assertKind(python, colours, "0x1F", NUMBER);
        assertKind(python, colours, "# sum", COMMENT);
        assertKind(python, colours, "'abc'", STRING);

        String xml = "<!-- note -->\"quoted\"";
        colours = tokenize(XML, xml);
        assertKind(xml, colours, "<!-- note -->", COMMENT);
        assertKind(xml, colours, "\"quoted\"", STRING);

        // The escaped quote must not end the string, so the whole literal, including both outer
        // quotes, stays a string.
        String c = "total = 1e-3f; /* sum */\nname = \"a\\\"b\";";
        colours = tokenize(C, c);
        assertKind(c, colours, "total", IDENTIFIER);
        assertKind(c, colours, "1e-3f", NUMBER);
        assertKind(c, colours, "/* sum */", COMMENT);
        assertKind(c, colours, "\"a\\\"b\"", STRING);

        String hash = "x = 1 # y";
        // The char two past the hash is the y at index 8 (the hash is at 6). Only Python makes it
        // part of a comment.
        assertNotEquals(COMMENT, tokenize(C, hash)[hash.indexOf('#') + 2] & 63);
        assertEquals(COMMENT, tokenize(PYTHON, hash)[hash.indexOf('#') + 2] & 63);
    }

    @Test
    void cDiagramNestsBracesAndReportsAnUnmatchedOne() {
        char[] balanced = "f() { if (a) { b(); } }".toCharArray();
        Object diagram = TypeRegistry.parseCharset(new AppState(C), balanced, balanced.length,
                StandardCharsets.UTF_8, "f.c");
        // The returned object is passed as the message, so a failure shows what parseCharset gave
        // back.
        assertTrue(diagram instanceof int[], String.valueOf(diagram));

        char[] unmatched = "f() { b(); } }".toCharArray();
        Object error = TypeRegistry.parseCharset(new AppState(C), unmatched, unmatched.length,
                StandardCharsets.UTF_8, "f.c");
        assertTrue(error instanceof String, String.valueOf(error));
    }

    @Test
    void aFiveCharTokensHashLeavesTheTokenBitsFreeAndKeepsItsFirstChar() {
        long hash = GfHash.hash("total".toCharArray(), 0, 5);
        assertEquals(0, hash >>> 48, "bits above 48 are the token's");
        // Changing only the first char must change the hash.
        assertNotEquals(hash, GfHash.hash("notal".toCharArray(), 0, 5));
    }
}
