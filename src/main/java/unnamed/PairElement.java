/*
 * Pairs an optional key expression with a required value statement between start and end cells.
 * accept visits the key when present, then the value. It then reports to applyGrid the element's
 * start, the key's start and end (both -1 when there is no key), the value's start and the
 * element's end.
 */
package unnamed;

public class PairElement extends RangedElement
{
    private ExprNode prefix;
    private Statement suffix;

    public PairElement(Cell start, ExprNode key, Statement value, Cell end)
    {
        super(start, end);
        prefix = key;
        suffix = value;
    }

    public Statement getSuffix()
    {
        return suffix;
    }

    public ExprNode getPrefix()
    {
        return prefix;
    }

    @Override
    public void accept(RangeListener listener)
    {
        if (prefix != null)
        {
            prefix.accept(listener);
        }

        suffix.accept(listener);
        int keyStart = prefix != null ? prefix.getStartIndex() : -1;
        int keyEnd = prefix != null ? prefix.getEndIndex() : -1;
        listener.applyGrid(getStartIndex(), keyStart, keyEnd, suffix.getStartIndex(), getEndIndex());
    }
}
