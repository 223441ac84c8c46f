package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;

/**
 * Tells frames whose locals cannot be shown apart from the others.
 */
final class FrameChecks {

    private FrameChecks() {
    }

    /**
     * True for native and abstract methods, which have no local variable table.
     */
    static boolean lacksLocals(StackFrame frame) {
        Method method = frame.location().method();
        // A frame with no method counts as lacking locals, just like native and abstract ones.
        return method == null || method.isNative() || method.isAbstract();
    }

    /**
     * True for frames of synthetic methods, whose locals the compiler made up.
     */
    static boolean hidesLocals(StackFrame frame) {
        Method method = frame.location().method();
        // This covers lambda bodies and bridge methods, among others.
        return method != null && method.isSynthetic();
    }
}
