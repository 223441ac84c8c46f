package flgl.graph;

/**
 * Reports an internal error of the graph library to the handler of uncaught
 * exceptions of the current thread, without ending the thread.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Thread thread = Thread.currentThread();
        // Without its own handler, the thread's group handles the throwable.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
    }
}
