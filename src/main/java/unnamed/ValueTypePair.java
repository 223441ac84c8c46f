/*
 * Pairs a JDI value with a JDI type, both held in final fields set at construction.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ValueTypePair {
    private final Value value;
    private final Type type;

    public ValueTypePair(Value value, Type type) {
        this.value = value;
        this.type = type;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
