/*
 * Writes a value into one element of an array in the target VM. The array must not be null and the
 * index must be in range, or the context's message is thrown. JDI type and class-loading failures
 * become InvalidAssignmentException.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Value;

class ArrayElementAssignment extends ValueAssignment {
    final EvalContext evalContext;
    private ArrayReference array;
    private int index;

    ArrayElementAssignment(EvalContext evalContext, ArrayReference array, int index) {
        this.evalContext = evalContext;
        this.array = array;
        this.index = index;
    }

    @Override
    public void assign(Value value) throws EvalException {
        if (array == null) {
            throw new EvalException(evalContext, evalContext.nullMessage());
        }
        // Valid indices run from 0 to length minus one, so for a 3-element array both 3 and -1 are
        // rejected here before setValue is reached.
        if (index < 0 || index >= ArrayUtil.length(array)) {
            throw new EvalException(evalContext, evalContext.indexMessage(index));
        }
        try {
            array.setValue(index, value);
        } catch (InvalidTypeException e) {
            throw new InvalidAssignmentException(ExceptionMessages.getErrorMessage(e));
        } catch (ClassNotLoadedException e) {
            throw new InvalidAssignmentException(ExceptionMessages.getErrorMessage(e));
        }
    }
}
