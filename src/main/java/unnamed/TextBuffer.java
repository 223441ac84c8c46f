package unnamed;

/**
 * Holds a character array and a length.
 */
class TextBuffer {
    private char[] chars;
    private int length;

    private TextBuffer() {
    }

    TextBuffer(TextBufferAccess access) {
        this();
    }

    // access static
    static char[] setChars(TextBuffer textBuffer, char[] chars) {
        textBuffer.chars = chars;
        return chars;
    }

    // access static
    static int setLength(TextBuffer textBuffer, int length) {
        textBuffer.length = length;
        return length;
    }

    // access static
    static char[] getChars(TextBuffer textBuffer) {
        return textBuffer.chars;
    }

    // access static
    static int getLength(TextBuffer textBuffer) {
        return textBuffer.length;
    }
}
