/*
 * Cell over a Span2 range whose kind is the public column field; with a null span, both indices
 * and the length read -1.
 */
package unnamed;

public class TextSpan implements Cell {
    private Span2 node;
    public int column;

    public TextSpan(Span2 node) {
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

    @Override
    public int getLength() {
        // The reported length is the span's depth, not end minus start.
        return node == null ? -1 : node.depth;
    }

    @Override
    public String extractText(char[] buffer) {
        // The end index is inclusive: start 3 and end 5 take the three chars at 3, 4 and 5.
        return new String(buffer, getStartIndex(), getEndIndex() - getStartIndex() + 1);
    }

    @Override
    public int getKind() {
        // Kind is read from column, which callers set directly.
        return column;
    }
}
