/*
 * Records a named value with its JDI Type, the Span2 it came from and a count; valueType is set
 * only through setValueType, and count changes only through increment.
 */
package unnamed;

import com.sun.jdi.Type;

public class ValueHolder2 {

	private String name;
	private int count;
	private Object value;
	private Type valueType;
	private Span2 source;

	public ValueHolder2(String name, Span2 source) {
		this.name = name;
		// Stores source.copy() rather than the caller's Span2 itself; a null source throws
		// NullPointerException here.
		this.source = source.copy();
	}

	public void increment() {
		// count starts at zero and rises by one per call.
		count++;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	static Object getValue(ValueHolder2 vh) {
		return vh.value;
	}

	static Type getValueType(ValueHolder2 vh) {
		return vh.valueType;
	}

	static String getName(ValueHolder2 vh) {
		return vh.name;
	}

	static Span2 getSource(ValueHolder2 vh) {
		return vh.source;
	}

	static int getCount(ValueHolder2 vh) {
		return vh.count;
	}

	static Type setValueType(ValueHolder2 vh, Type t) {
		vh.valueType = t;
		return t;
	}
}
