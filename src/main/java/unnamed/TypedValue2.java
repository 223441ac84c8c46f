package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * TypedValue is a wrapper around a JDI value that attaches datatype info.
 */

abstract class TypedValue2 implements EvalResultMarker {

    TypedValue2(Type type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof TypedValue2)) {
            return false;
        }
        final Value v1;
        final Value v2;

        v1 = getValue();
        v2 = ((TypedValue2)another).getValue();

        return v1 == null ? v2 == null : v1.equals(v2);
    }

    /**
     * @return the internal Type that was passed to this TypedValue.
     */
    public Type getType() {
        return type;
    }

    /**
     * @return the JDI Value that is wrapped by this TypedValue.
     */
    public abstract Value getValue();

    @Override
    public int hashCode() {
        Value v = getValue();
        return v == null ? 0 : v.hashCode();
    }

    /**
     * @return a String representing the wrapped value.
     */
    public abstract String asString() throws EvalException2, ValueException;

    private Type type;

    static Type typeOf(TypedValue2 obj) { return obj.type; }

    static Type setType(TypedValue2 obj, Type t) { return (obj.type = t); }
}
