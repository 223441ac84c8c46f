package unnamed;

import com.sun.jdi.Type;

/** 
    Immutable information about a variable: its name, read-only flag
    and type. Also provides equals operation.
 */
public class VariableInfo implements TypedEntity {
    /**
        Name displayed in variable node.
     */
    private String name;

    /**
        Represented type.
     */
    private JdiType type;

    /**
        Type descriptor.
     */
    private String descriptor;
    
    /**
        Whether readonly.
     */
    private boolean readOnly;

    public VariableInfo(String name, boolean readOnly, Type t) {
        this.name = name;
        this.readOnly = readOnly;

        this.type = new JdiType(t);
        this.descriptor = ArrayUtil.typeDescriptor(t);
    }

    //
    // equals test
    //
    @Override
    public boolean equals(Object obj) {
        // Test type first, afterward casting
        if (!(obj instanceof VariableInfo))
            return false;
        
        VariableInfo vty = (VariableInfo) obj;

        if (!this.name.equals(vty.name))
            return false;

        if (!this.readOnly == vty.readOnly)
            return false;
        
        if (! this.descriptor.equals(vty.descriptor))
            return false;
        
        return true;
    }

    //
    // Implementation of TypedEntity
    //
    @Override
    public solsavo.viewer.jgrdi.Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return descriptor;
    }

    public MethodFilter getTypeDetails() {
        return type.getTypeInfo();
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 3437 + descriptor.hashCode() +
                (readOnly ? 91221 : 0);
    }

    @Override
    public boolean isEditable() {
        return !readOnly;
    }

    @Override
    public String toString() {
        return name;
    }
}
