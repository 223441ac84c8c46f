/*
 * Gives emit and accept default bodies that call each other, so every implementer must override at
 * least one of them.
 */
package unnamed;

public interface LayoutNode extends ExprType<RangeListener>
{
    default void emit(RangeListener listener) {
        accept(listener);
    }

    @Override
    default void accept(RangeListener listener) {
        emit(listener);
    }
}
