/*
 * A mutable record of a start, an end, a depth and an attached value. merge and copy each build a
 * fresh span from position fields only, so the copy's value stays null.
 */
package unnamed;

public class Span2
{
    public Object value;
    public int start, end, depth;

    public Span2() {}

    /**
     * Takes a's start and depth with b's end; the order of a and b is not checked.
     */
    public static Span2 merge(Span2 a, Span2 b)
    {
        Span2 merged = new Span2();
        merged.start = a.start;
        merged.end = b.end;
        merged.depth = a.depth;
        return merged;
    }

    public Span2 copy()
    {
        Span2 copy = new Span2();
        copy.start = this.start;
        copy.end = this.end;
        copy.depth = this.depth;
        return copy;
    }

    public String toString()
    {
        return "(" + start + "," + end + ")";
    }
}
