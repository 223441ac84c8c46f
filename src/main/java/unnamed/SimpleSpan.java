/*
 * Keeps a span as two Cell references and asks those cells for the start and end indexes on each
 * call instead of storing numbers. The two-span constructor and setEnd join spans by taking the
 * start of one span and the end of another.
 */
package unnamed;

/**
 * An implementation of {@link Span} that stores start and end boundaries.
 *
 */
public class SimpleSpan implements Span {
    private Cell start;
    private Cell end;

    public SimpleSpan(Cell start, Cell end) {
        this.start = start;
        this.end = end;
    }

    public SimpleSpan(Span span) {
        this.start = span.getStart();
        this.end = span.getEnd();
    }

    public SimpleSpan(Span start, Span end) {
        this.start = start.getStart();
        this.end = end.getEnd();
    }

    @Override
    public int getStartIndex() {
        return start.getStartIndex();
    }

    @Override
    public Cell getStart() {
        return start;
    }

    @Override
    public int getEndIndex() {
        return end.getEndIndex();
    }

    @Override
    public Cell getEnd() {
        return end;
    }

    public void setEnd(Span end) {
        this.end = end.getEnd();
    }

}
