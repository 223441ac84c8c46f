/*
 * An event from a debug session telling whether it now runs multi-threaded; the flag is fixed when
 * the event is built.
 */
package unnamed;

public class ThreadModeEvent extends TypedSourceEvent {
    private final boolean multiThreaded;

    public ThreadModeEvent(DebugController session, boolean multiThreaded) {
        super(session);
        this.multiThreaded = multiThreaded;
    }

    public boolean isMultiThreaded() {
        return multiThreaded;
    }
}
