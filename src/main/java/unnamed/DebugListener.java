package unnamed;

/**
 * Told about the life of a debug session: its start, busy (running) or not, its end, and the
 * errors and messages it reports.
 */
public interface DebugListener {
    void onStart(FileReadResult event);

    /**
     * The event carries true while the target runs, false once it stops.
     */
    void busyStateChanged(FileReadResult event);

    void debugDone(FileReadResult event);

    void error(FileReadResult event);

    void message(FileReadResult event);
}
