package unnamed;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

/**
 * One frame of a suspended thread, by thread and depth. A JDI StackFrame goes stale once the
 * thread runs (also for a method invoked in it), so it is fetched again when needed.
 */
public class FrameContext {

    private ThreadReference thread;
    private int frameIndex;
    private StackFrame frame;
    private Location location;
    private MethodScope scope;

    public FrameContext(ThreadReference thread, int frameIndex) {
        this.thread = thread;
        this.frameIndex = frameIndex;
        // The location is taken once and kept after the frame goes stale, so getLocation,
        // getMethod and toString still work. It is null if the frame was unavailable at
        // construction.
        StackFrame stackFrame = getStackFrame();
        if (stackFrame != null) {
            location = stackFrame.location();
        }
    }

    public ThreadReference getThread() {
        return thread;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getIndex() {
        return frameIndex;
    }

    /**
     * Null where the thread no longer has this frame or is not suspended.
     */
    public StackFrame getStackFrame() {
        if (frame != null) {
            try {
                // location() is used as a probe. It throws InvalidStackFrameException once the
                // thread has resumed.
                frame.location();
                return frame;
            } catch (InvalidStackFrameException e) {
                frame = null;
            }
        }
        try {
            // frameCount throws IncompatibleThreadStateException for a thread that is not
            // suspended. An index past the depth yields null.
            if (frameIndex >= thread.frameCount()) {
                return null;
            }
            frame = thread.frame(frameIndex);
            return frame;
        } catch (IncompatibleThreadStateException | InvalidStackFrameException e) {
            return null;
        }
    }

    public Location getLocation() {
        return location;
    }

    public Method getMethod() {
        return location == null ? null : location.method();
    }

    /**
     * The method scope of the frame, which viewer settings are kept for.
     */
    public MethodScope getScope() {
        if (scope == null) {
            // Created on first use and kept, so viewer settings persist for this context.
            scope = new MethodScope(this);
        }
        return scope;
    }

    public ReferenceType getReferenceType() {
        return location == null ? null : location.declaringType();
    }

    /**
     * The frame as a line of a stack trace: type.method(source:line).
     */
    @Override
    public String toString() {
        if (location == null) {
            return "";
        }
        String source;
        try {
            source = location.sourceName();
        } catch (com.sun.jdi.AbsentInformationException e) {
            source = null;
        }
        // With no source information the line is "Type.method()". A line of -1 drops the ":line"
        // part; otherwise it looks like "p.A.run(A.java:12)".
        int line = location.lineNumber();
        return location.declaringType().name() + "." + location.method().name() + "("
            + (source == null ? "" : source + (line >= 0 ? ":" + line : "")) + ")";
    }

    /**
     * The thread code evaluated in this frame runs in.
     */
    public ThreadReference getContext() {
        // This is the same thread getThread returns.
        return thread;
    }
}
