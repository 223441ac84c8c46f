package unnamed;

import com.sun.jdi.Value;

/**
 * Asks the context's assignment validator about the value, throwing an
 * exception with its message if the value is not allowed.
 */
class MemberValidator extends ValueAssignment
{
    private String memberName;
    private final EvalContext evalContext;

    MemberValidator(EvalContext evalContext, String memberName)
    {
        this.evalContext = evalContext;
        this.memberName = memberName;
    }
    
    @Override
    public void assign(Value assignable) throws EvalException
    {
        String message = evalContext.assignmentValidator.validate(memberName, assignable);
        EvalException exception = null;

        try
        {
            if (message == null) return;
            throw new EvalException(evalContext, message);
        }
        catch (EvalException ee)
        {
            exception = unwrap(ee);
        }

        throw exception;
    }

    private static EvalException unwrap(EvalException ee) {
        return ee;
    }
}
