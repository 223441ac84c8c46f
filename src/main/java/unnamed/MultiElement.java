/*
 * Holds expression items, a depth, child statements and a flag between start and end cells. accept
 * visits every item, then every child, each in list order. It then calls insertEntries with the
 * start index, depth, end index, flag and the children list itself rather than the getter's
 * unmodifiable view.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MultiElement extends RangedElement
{
    private List<ExprNode> items;
    private List<Statement> children;
    private int depth;
    private boolean flagged;

    public MultiElement(Cell start, List<ExprNode> items, int depth, List<Statement> children, Cell end, boolean flagged)
    {
        super(start, end);
        this.items = items;
        this.depth = depth;
        this.children = children;
        this.flagged = flagged;
    }

    public List<ExprNode> getItems()
    {
        return Collections.unmodifiableList(items);
    }

    public List<Statement> getChildren()
    {
        return Collections.unmodifiableList(children);
    }

    /**
     * True when there are no items, even if there are children.
     */
    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    @Override
    public void accept(RangeListener listener)
    {
        Iterator iterator = items.iterator();

        while (iterator.hasNext())
        {
            ExprNode item = (ExprNode)iterator.next();
            item.accept(listener);
        }

        iterator = children.iterator();

        while (iterator.hasNext())
        {
            Statement child = (Statement)iterator.next();
            child.accept(listener);
        }

        listener.insertEntries(getStartIndex(), depth, getEndIndex(), flagged, children);
    }
}
