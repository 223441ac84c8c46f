/*
 * A JDI Value that shows its text in angle brackets and keeps an ObjectReference. type and
 * virtualMachine both return null.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class TaggedValue implements Value {
    private String text;
    private ObjectReference reference;
    public TaggedValue(String text, ObjectReference reference){
        // "ref" is stored as "<ref>"; a null text becomes "<null>".
        this.text = "<" + text + ">";
        this.reference = reference;
    }
    public String getText() { return text; }
    public ObjectReference getReference() { return reference; }
    public String toString() { return text; }
    public Type type(){ return null; }
    public VirtualMachine virtualMachine() { return null; }
}
