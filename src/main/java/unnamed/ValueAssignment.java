package unnamed;

import com.sun.jdi.Value;

/**
 * Abstract class that represents an assignment to a storage
 *   location
 */
public abstract class ValueAssignment {

    // context of the assignment
    protected TypedValue value;

    /**
     * Assign a specified value to the storage location
     */
    public abstract void assign(Value value) throws EvalException;

}
