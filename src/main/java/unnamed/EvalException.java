/*
 * Checked evaluation exception that keeps its context and, when a debuggee object was thrown, a
 * JDI reference to that object. Both fields are transient, so serialization drops them.
 */
package unnamed;

import com.sun.jdi.ObjectReference;

public class EvalException extends Exception {
    private final transient EvalContext context;
    private final transient ObjectReference thrown;

    public EvalException(EvalContext context, String message) {
        this(context, message, null);
    }

    public EvalException(EvalContext context, ObjectValue thrown) {
        this(context, "exception thrown: " + EvalContext.typeName(thrown.getType()), ObjectValue.getRef(thrown));
    }

    public EvalException(EvalContext context, String message, ObjectReference thrown) {
        super(message);
        this.context = context;
        this.thrown = thrown;
    }

    public ObjectReference getThrown() {
        return thrown;
    }

    /**
     * Rebuilds the thrown object as an ObjectValue typed by its runtime reference type. Returns
     * null when the exception carries only a message.
     */
    static ObjectValue getThrownValue(EvalException e) {
        if (e.thrown == null) {
            return null;
        }
        return new ObjectValue(e.context, e.thrown, e.thrown.referenceType());
    }
}
