package unnamed;

/**
 * What a thread-tree update of the debugger view carries: new states of some threads, a new
 * current thread, or a new tree of threads.
 */
public enum UpdateKind {
    /**
     * The kinds name what changed. The enum holds no data itself.
     */
    STATE, SELECTION, THREADS
}
