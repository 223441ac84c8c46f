/*
 * Holds a named value with its owning Span, start index, source node and type. The constructor
 * fixes name, owner, index and source; value and type start null and are filled later through
 * setValue and the static setType, and every field is read through a static accessor that takes
 * the holder.
 */
package unnamed;

import com.sun.jdi.Type;

class ValueHolder {
    private String name;
    private int index;
    private Object value;
    private Type type;
    private Span owner;
    private ExprType<?> source;

    ValueHolder(String _name, Span _parent, int _startIndex, ExprType<?> _source) {
        this.name = _name;
        this.owner = _parent;
        this.index = _startIndex;
        this.source = _source;
    }

    public void setValue(Object _value) {
        this.value = _value;
    }

    static Object getValue(ValueHolder _holder) {
        return _holder.value;
    }

    static Type getType(ValueHolder _holder) {
        return _holder.type;
    }

    static String getName(ValueHolder _holder) {
        return _holder.name;
    }

    static Span getOwner(ValueHolder _holder) {
        return _holder.owner;
    }

    static int getIndex(ValueHolder _holder) {
        return _holder.index;
    }

    static Type setType(ValueHolder _holder, Type _type) {
        return _holder.type = _type;
    }

    static ExprType getSource(ValueHolder _holder) {
        return _holder.source;
    }

}
