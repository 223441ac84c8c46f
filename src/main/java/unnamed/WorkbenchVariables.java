/*
 * Holds named variables, each with a JDI Value, a JDI Type and a final flag, and a separate table
 * that maps class names to JDI reference types. Both kinds of lookup return a ValueTypePair, or
 * null for a name that was never declared.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WorkbenchVariables {
    private final Map<String, Value> values = new HashMap<>();
    private final Map<String, Type> types = new HashMap<>();
    private final Set<String> finals = new HashSet<>();

    /**
     * Declaring a name again replaces its value and type and sets its final flag afresh from
     * isFinal.
     */
    public void declare(Type type, Value value, String name, boolean isFinal) {
        values.put(name, value);
        types.put(name, type);
        if (isFinal) {
            finals.add(name);
        } else {
            finals.remove(name);
        }
    }

    public ValueTypePair lookupVariable(String name) {
        // The test is made on the type map, so a name declared with a null value still yields a
        // pair.
        if (!types.containsKey(name)) {
            return null;
        }
        return new ValueTypePair(values.get(name), types.get(name));
    }

    public ValueTypePair find(String name) {
        return lookupVariable(name);
    }

    public boolean isFinal(String name) {
        return finals.contains(name);
    }

    /**
     * Hands out the live map, so changes made through it reach later lookups.
     */
    Map<String, Value> getValues() {
        return values;
    }

    private final Map<String, com.sun.jdi.ReferenceType> classes = new HashMap<>();

    public void declareClass(String name, com.sun.jdi.ReferenceType type) {
        classes.put(name, type);
    }

    /**
     * The class object and type of a name declared as a class name.
     */
    public ValueTypePair findType(String name) {
        com.sun.jdi.ReferenceType type = classes.get(name);
        return type == null ? null : new ValueTypePair(type.classObject(), type);
    }
}
