/*
 * Lets a component's value be read, replaced, and locked against edits.
 */
package unnamed;

interface EditableValue {
    void setEditable(boolean editable);

    Object getValue2();

    void setValue2(Object value);
}
