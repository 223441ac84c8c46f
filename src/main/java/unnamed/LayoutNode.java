package unnamed;

public interface LayoutNode extends ExprType<RangeListener>
{
}
