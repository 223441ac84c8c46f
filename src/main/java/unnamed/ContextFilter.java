package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * A request queued to the debugger thread. accept returns false while the request cannot run yet;
 * it stays queued then.
 */
interface ContextFilter {
    /**
     * Called on the session's thread with a new context of the current frame each time, or null
     * while the target runs. Returning true removes the request from the queue.
     */
    boolean accept(DebugContext context);
}
