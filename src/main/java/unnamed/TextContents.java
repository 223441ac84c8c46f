/*
 * Holds a char buffer with a logical length, plus metadata about the loaded text: source, name,
 * charset and several flags. The static set helpers write one field of the given instance and
 * return the value written, so they can be used inside expressions. takeBuffer, getBuffer and
 * getChars return the array itself, not a copy. stripBom and normalizeNewlines edit buffer and
 * length in place.
 */
package unnamed;

import java.nio.charset.Charset;

public class TextContents {
    /**
     * True from construction until setActive changes it.
     */
    private boolean active = true;
    private String source;
    private String name;
    private boolean eof;
    private Charset charset;
    private boolean modified;
    private char[] buffer;
    /**
     * Number of valid chars; the buffer array can be longer.
     */
    private int length;

    public TextContents() {
    }

    public TextContents(char[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    static boolean setActive(TextContents contents, boolean state) {
        contents.active = state;
        return state;
    }

    static boolean readActive(TextContents contents) {
        return contents.active;
    }

    static String setSource(TextContents contents, String source) {
        contents.source = source;
        return source;
    }

    static String setName(TextContents contents, String name) {
        contents.name = name;
        return name;
    }

    static boolean setEof(TextContents contents, boolean eof) {
        contents.eof = eof;
        return eof;
    }

    static Charset setCharset(TextContents contents, Charset charset) {
        contents.charset = charset;
        return charset;
    }

    static boolean setModified(TextContents contents, boolean modified) {
        contents.modified = modified;
        return modified;
    }

    static char[] setBuffer(TextContents contents, char[] buffer) {
        contents.buffer = buffer;
        return buffer;
    }

    static int setLength(TextContents contents, int length) {
        contents.length = length;
        return length;
    }

    static char[] takeBuffer(TextContents contents) {
        return contents.buffer;
    }

    public TextContents(String source) {
        this.source = source;
    }

    public char[] getBuffer() {
        return buffer;
    }

    public String getText() {
        // Builds a string from the first length chars only, or returns null when there is no
        // buffer.
        return buffer == null ? null : new String(buffer, 0, length);
    }

    public int getLength() {
        return length;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public boolean isEof() {
        return eof;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isActive() {
        return active;
    }

    public Charset getCharset() {
        return charset;
    }

    public boolean isCharsetError() {
        // True only when both source and charset are non-null.
        return source != null && charset != null;
    }

    public void stripBom() {
        if (length > 0 && buffer[0] == '\uFEFF') {
            // The post-decrement uses the old length as the range end: length 5 copies indices 1
            // to 4 into a new 4-char array and leaves length at 4.
            buffer = java.util.Arrays.copyOfRange(buffer, 1, length--);
        }
    }

    /**
     * Turns CRLF and a lone CR into LF, compacting the buffer in place; putIdx never passes i, so
     * no write overwrites a char that has not been read yet. For example, a, CR, LF, b, CR, c (6
     * chars) becomes a, LF, b, LF, c with length 5.
     */
    public void normalizeNewlines() {
        int putIdx = 0;
        for (int i = 0; i < length; i++) {
            char ch = buffer[i];
            if (ch == '\r') {
                if (i + 1 < length && buffer[i + 1] == '\n') {
                    continue; // keep the following '\n' on the next loop
                }
                buffer[putIdx++] = '\n';
            } else {
                buffer[putIdx++] = ch;
            }
        }
        length = putIdx;
    }

    public int length() {
        return length;
    }

    public char[] getChars() {
        return buffer;
    }
}
