package unnamed;

import com.sun.jdi.Value;

/**
 * Class that represents an assignment to a storage location
 *   represented by a mapping
 * Associates the assigned Value with a textual key in the
 *   context's map of pending values
 */
class MapValueAssignment
    extends ValueAssignment
{
    final EvalContext evalContext;
    private String key;

    MapValueAssignment(EvalContext evalContext,
                              String key)
    {
        this.evalContext = evalContext;
        this.key = key;
    }

    @Override
    public void assign(Value value)
        throws EvalException {

        evalContext.pendingValues.put(key, value);
    }
}
