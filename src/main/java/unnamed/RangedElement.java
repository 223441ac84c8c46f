/*
 * Base for elements bounded by two cells: the start index is the start cell's start and the end
 * index is the end cell's end. extractText hands that range to JavaTokenizer.unscrambleChars.
 * setEnd replaces the end cell, as ContainerElement does when it adds a default child.
 */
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
    public int getStartIndex()
    {
        return start.getStartIndex();
    }

    @Override
    public Cell getStart()
    {
        return start;
    }

    @Override
    public int getEndIndex()
    {
        return end.getEndIndex();
    }

    @Override
    public Cell getEnd()
    {
        return end;
    }

    public String extractText(char[] source)
    {
        return JavaTokenizer.unscrambleChars(source, getStartIndex(), getEndIndex());
    }

    public void setEnd(Cell cell)
    {
        end = cell;
    }
}
