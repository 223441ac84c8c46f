/*
 * Holds a size and a label that other classes reach only through static accessors; with the
 * no-argument constructor private, other classes construct it through the ConstructorTag3
 * overload.
 */
package unnamed;

class ValueHolder3 {
    private long size;
    private String label;

    private ValueHolder3() {
    }

    static long getSize(ValueHolder3 obj) {
        return obj.size;
    }

    static String getLabel(ValueHolder3 obj) {
        return obj.label;
    }

    ValueHolder3(ConstructorTag3 tag) {
        this();
    }

    /**
     * Returns the value just stored, unchanged.
     */
    static long setSize(ValueHolder3 obj, long size) {
        obj.size = size;

        return size;
    }

    static String setLabel(ValueHolder3 obj, String label) {
        obj.label = label;

        return label;
    }
}
