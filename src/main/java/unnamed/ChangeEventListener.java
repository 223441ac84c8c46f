package unnamed;

/**
 * Told about the threads tree of a debugger view: states, the current thread, the tree itself.
 */
@FunctionalInterface
public interface ChangeEventListener {
    /**
     * A single method, so a lambda can serve as the listener.
     */
    void threadsChanged(SearchSession update);
}
