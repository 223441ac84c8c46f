package flgl.graph;

import java.util.BitSet;

/**
 * A set of non-negative integers with a cursor: first() and next() walk the
 * elements in ascending order and return -1 past the last one.
 */
public class IntSet {

    private final BitSet bits;
    private int cursor = -1;

    public IntSet() {
        bits = new BitSet();
    }

    public IntSet(IntSet other) {
        bits = (BitSet) other.bits.clone();
    }

    public void includeElement(int i) {
        bits.set(i);
    }

    public void removeElement(int i) {
        bits.clear(i);
    }

    public boolean isElement(int i) {
        // BitSet.get throws on a negative index, so negatives are answered false here.
        return i >= 0 && bits.get(i);
    }

    public int numberOfElements() {
        return bits.cardinality();
    }

    public int first() {
        cursor = bits.nextSetBit(0);
        return cursor;
    }

    public int next() {
        // Before first(), or once a walk has returned -1, next() keeps returning -1.
        if (cursor < 0)
            return -1;
        cursor = bits.nextSetBit(cursor + 1);
        return cursor;
    }

    /**
     * Returns the smallest element not below i, or -1.
     */
    public int searchNext(int i) {
        // The clamp is needed because nextSetBit throws on a negative start; searchNext(-5) acts
        // as searchNext(0).
        return bits.nextSetBit(Math.max(i, 0));
    }
}
