package unnamed;

/**
 * Why a thread is suspended, as the threads tree tells it.
 */
public enum SuspendState {
    NOT_SUSPENDED_BY_EVENT,
    BREAKPOINT,
    STEP,
    WATCHPOINT
}
