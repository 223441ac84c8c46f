/*
 * Holds one boolean and gives it value equality, a hash of 0 or 1, and a one-character text form.
 */
package unnamed;

/**
 * A boolean flag whose text form is "1" or "0".
 */
class BooleanValue3 {
    protected boolean value;

    BooleanValue3(boolean value) {
        this.value = value;
    }

    BooleanValue3(char value) {
        // Any char other than '0' counts as true, so both '1' and 'x' give true.
        this.value = value != '0';
    }

    public boolean getValue() {
        return this.value;
    }

    public boolean equals(Object comparator) {
        return comparator instanceof  BooleanValue3 && ((BooleanValue3)comparator).value == this.value;
    }

    public int hashCode() {
        return this.value ? 0 : 1;
    }

    public String toString() {
        return this.value ? "1" : "0";
    }
}
