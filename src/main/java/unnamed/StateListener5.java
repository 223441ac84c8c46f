package unnamed;

/**
 * Told when the debugged program goes from one thread to several, or back.
 */
@FunctionalInterface
public interface StateListener5 {
    void threadModeChanged(ThreadModeEvent event);
}
