package unnamed;

public abstract class RangedElement implements LayoutNode
{
    private Cell start;
    private Cell end;

    public RangedElement(Cell aStart, Cell anEnd)
    {
        start = aStart;
        end = anEnd;
    }

    @Override
    public int getStart()
    {
        return start.getStartIndex();
    }

    @Override
    public Cell getStartAnchor()
    {
        return start;
    }

    @Override
    public int getEnd()
    {
        return end.getEndIndex();
    }

    @Override
    public Cell getEndAnchor()
    {
        return end;
    }

    public String extractText(char[] dataserver_src)
    {
        return JavaTokenizer.unescapeChars(dataserver_src, getStart(), getEnd());
    }

    public void setEnd(Cell cell)
    {
        end = cell;
    }
}
