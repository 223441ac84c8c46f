/*
 * Executes a try statement with catch clauses and an optional finally block, using the evaluator's
 * scopes. The try body runs inside a pushed scope. An EvaluateException is matched against the
 * catch clauses in order, by whether the thrown object's runtime type is assignable to each
 * parameter's type. The first match gets its parameter bound in a further scope while its body
 * runs. The finally body then runs on every path, and its own result or a deferred exception
 * decides what leaves the method.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.List;

class TryCatchExpression extends FilterNode
{
    final EvaluationContext context;
    private FilterNode tryBody;
    /**
     * Each pair holds the catch parameter declaration and the catch body.
     */
    private List<ContextPair> catchClauses;
    private FilterNode finallyBody;

    TryCatchExpression(EvaluationContext context, List<Modifier> mods, FilterNode tryBody, List<ContextPair> catchClauses, FilterNode finallyBody, Options options)
    {
        super(context, mods, options);
        this.context = context;
        this.tryBody = tryBody;
        this.catchClauses = catchClauses;
        this.finallyBody = finallyBody;
    }

    @Override
    public EvalResult2 execute() throws EvaluateException, AbortException
    {
        EvalResult2 result = null;
        // Holds an exception that is rethrown only after the finally body has run.
        EvaluateException deferredException = null;

        context.pushScope();

        try
        {
            result = tryBody.execute();
        }
        catch (EvaluateException e)
        {
            ObjectValue wrappedException = EvaluateException.getExceptionValue(e);
            // The catch clauses are tested against the thrown object's runtime type.
            Type exceptionType = ValueTypes.typeOf((Value) ObjectValue.referenceOf(wrappedException));

            for (ContextPair node : catchClauses)
            {
                FieldInitNode catchParam = ContextPair.getPrimary(node);
                // Only the first declared field of the parameter is used, both for the match and
                // for the binding.
                FieldDecl field = FieldInitNode.getFields2(catchParam).get(0);

                // The first matching clause wins, so clause order matters.
                boolean match = context.isAssignable(exceptionType, FieldDecl.getType(field), null);

                if (match)
                {
                    context.pushScope();
                    if (context.localVars == null)
                    {
                        // Created lazily the first time a catch parameter is bound.
                        context.localVars = new HashMap<>();
                    }
                    // The parameter is stored as a holder with the exception value, its class type
                    // and the strict flag.
                    ExceptionHolder holder = new ExceptionHolder();
                    ExceptionHolder.setHandled(holder, FieldInitNode.isStrict(catchParam));
                    ExceptionHolder.setType(holder, FieldInitNode.getClassType(catchParam));
                    ExceptionHolder.setValue(holder, ObjectValue.referenceOf(wrappedException));
                    context.localVars.put(FieldDecl.getName(field), holder);
                    // Records the name in the last entry of scopeNames.
                    List<String> currentLocals = context.scopeNames.get(context.scopeNames.size() - 1);
                    currentLocals.add(FieldDecl.getName(field));

                    try
                    {
                        result = ContextPair.getSecondary(node).execute();
                    }
                    catch (EvaluateException catchException)
                    {
                        // An exception from the catch body is deferred rather than thrown here, so
                        // the finally body runs before it is rethrown.
                        deferredException = catchException;
                    }
                    finally
                    {
                        context.popScope();
                    }
                    // This return still passes through the outer finally, which can replace the
                    // result with the finally body's result or throw the deferred exception
                    // instead.
                    return result;
                }
            }
            // no catch clause matched: rethrown after the finally block
            deferredException = e;
        }
        finally
        {
            if (finallyBody != null)
            {
                // A non-null result from the finally body replaces the try or catch result and
                // drops any deferred exception.
                EvalResult2 finallyResult = finallyBody.execute();
                if (finallyResult != null)
                {
                    // The outer scope is popped on both exits from the finally block.
                    context.popScope();
                    return finallyResult;
                }
            }
            context.popScope();
            if (deferredException != null)
            {
                throw deferredException;
            }
        }
        return result;
    }
}
