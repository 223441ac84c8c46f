/*
 * Base for writers that store a JDI Value through apply and carry a TypedValue2 target; subclasses
 * build it through the marker-taking constructor, since the plain one is private.
 */
package unnamed;

import com.sun.jdi.Value;

abstract class AbstractValueAccessor {
    private TypedValue2 target;

    public abstract void apply(Value value) throws EvalException2, ValueException;

    public TypedValue2 getTarget() throws EvalException2, ValueException {
        return this.target;
    }

    public void setTarget(TypedValue2 target) {
        this.target = target;
    }

    private AbstractValueAccessor() {
    }

    AbstractValueAccessor(SyntheticMarker synthetic) {
        this();
    }
}
