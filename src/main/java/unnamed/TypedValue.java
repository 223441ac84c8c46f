/*
 * Root value type that stores a JDI Type and bases equality and hashing only on the JDI value
 * returned by mirror(), so the stored type plays no part in either.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public abstract class TypedValue {
    private Type type;

    public TypedValue(Type type) {
        this.type = type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TypedValue))
            return false;
        Value thisValue = mirror();
        Value thatValue = ((TypedValue) o).mirror();
        // Two values whose mirrors are both null count as equal; a null mirror never equals a
        // non-null one.
        if (thisValue == null)
            return thatValue == null;
        else
            return thisValue.equals(thatValue);
    }

    public Type getType() {
        return type;
    }

    public abstract Value mirror();

    static Type getType(TypedValue value) {
        return value.type;
    }

    static void setType(TypedValue value, Type type) {
        value.type = type;
    }

    public int hashCode() {
        Value mirror = mirror();
        if (mirror == null)
            return 0;
        else
            return mirror.hashCode();
    }

    public abstract String describe() throws EvalException;
}
