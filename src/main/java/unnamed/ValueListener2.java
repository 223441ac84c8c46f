package unnamed;

/**
 * Told about the call stack of a debugger view.
 */
@FunctionalInterface
public interface ValueListener2 {
    /**
     * state carries the frames, the selection and any message shown instead of the list.
     */
    void stackChanged(ViewState state);
}
