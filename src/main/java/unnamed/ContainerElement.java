/*
 * Holds child statements between start and end cells, with a closed flag and a flag set after
 * construction. start2 and end2 copy the base class's cells, so accept can hand the cells
 * themselves to applyRemoval after visiting every child in list order. addDefaultChild swaps in a
 * zero-width end token and keeps end2 and the base end in step.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContainerElement extends RangedElement
{
    private List<Statement> children;
    private boolean closed;
    private Cell start2;
    private Cell end2;
    private boolean flagged;

    public ContainerElement(Cell start, List<Statement> children, Cell end, boolean closed)
    {
        super(start, end);
        this.start2 = start;
        this.children = children;
        this.end2 = end;
        this.closed = closed;
    }

    public List<Statement> getChildren()
    {
        return Collections.unmodifiableList(children);
    }

    public void addDefaultChild()
    {
        // Example: with no children and start index 10, the new end span covers 10..10; otherwise
        // it sits at the last child's end index. The old end's length becomes the span's depth,
        // and its kind is carried over, which needs end2 to be a TokenSpan.
        int pos;
        if (children.size() == 0)
        {
            pos = getStartIndex();
        }
        else
        {
            pos = ((Statement)children.get(children.size() - 1)).getEndIndex();
        }

        Span2 span = new Span2();
        span.start = pos;
        span.end = pos;
        span.depth = end2.getLength();
        int column = ((TokenSpan)end2).kind;
        end2 = new TokenSpan(span);
        ((TokenSpan)end2).kind = column;
        setEnd(end2);
    }

    @Override
    public void accept(RangeListener listener)
    {
        Iterator iterator = children.iterator();

        while (iterator.hasNext())
        {
            Statement child = (Statement)iterator.next();
            child.accept(listener);
        }

        // -1 means the container has no children.
        int lastStart = children.size() > 0 ? ((Statement)children.get(children.size() - 1)).getStartIndex() : -1;
        listener.applyRemoval(start2, lastStart, end2, flagged);
    }

    boolean isClosed()
    {
        return closed;
    }

    Cell getEndSpan()
    {
        return end2;
    }

    void setFlagged(boolean isFlagged)
    {
        flagged = isFlagged;
    }
}
