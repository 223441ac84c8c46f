/*
 * Pairs a name string with a JDI Value; both are set only by the constructor.
 */
package unnamed;

import com.sun.jdi.Value;

public class NamedValue {
    private String name;
    private Value value;

    public NamedValue(String name, Value value){
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public Value getValue() { return value; }
}
