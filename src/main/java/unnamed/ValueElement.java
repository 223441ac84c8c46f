/*
 * Wraps an optional TreeNode2 value together with an index and its start cell. accept forwards the
 * listener to value.emit only when a value exists and reports no range of its own.
 */
package unnamed;

public class ValueElement extends RangedElement
{
    private int index;
    private TreeNode2 value;
    private Cell start3;

    public ValueElement(Cell start, int index, TreeNode2 value, Cell end)
    {
        super(start, end);
        this.start3 = start;
        this.index = index;
        this.value = value;
    }

    public int getIndex()
    {
        return index;
    }

    public Cell getStartSpan()
    {
        return start3;
    }

    public TreeNode2 getValue()
    {
        return value;
    }

    @Override
    public void accept(RangeListener listener)
    {
        if (value != null)
        {
            value.emit(listener);
        }

    }
}
