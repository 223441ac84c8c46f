/*
 * Cell over a Span2 range that carries a public token kind. Text extraction hands the range to
 * JavaTokenizer.unscrambleChars, and setNode lets package code swap the span.
 */
package unnamed;

public class TokenSpan implements Cell {
    private Span2 node;
    public int kind;

    public TokenSpan(Span2 node) {
        if (node != null) {
            this.node = node.copy();
        }
    }

    @Override
    public int getStartIndex() {
        return node == null ? -1 : node.start;
    }

    @Override
    public Cell getStart() {
        return this;
    }

    @Override
    public int getEndIndex() {
        return node == null ? -1 : node.end;
    }

    @Override
    public Cell getEnd() {
        return this;
    }

    public int getLength2() {
        // Counts end minus start and does not read depth as getLength does; with a null span both
        // ends are -1, so it gives 0.
        return getEndIndex() - getStartIndex();
    }

    @Override
    public int getLength() {
        return node == null ? -1 : node.depth;
    }

    @Override
    public String extractText(char[] buffer) {
        return JavaTokenizer.unscrambleChars(buffer, getStartIndex(), getEndIndex());
    }

    @Override
    public int getKind() {
        return kind;
    }

    /**
     * Stores the given span directly, while the constructor stores node.copy(), and returns that
     * same span.
     */
    static Span2 setNode(TokenSpan ts, Span2 node) {
        ts.node = node;
        return node;
    }
}
