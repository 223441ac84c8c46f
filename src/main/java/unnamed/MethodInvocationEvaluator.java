package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

class MethodInvocationEvaluator extends AbstractVariable {

    /** The method to be invoked */
    private Method method;

    /** List of argument expressions   */
    private List<AbstractVariable> arguments;

    /**
     * The target expression of the invocation,
     * an expression resulting in an ObjectReference, or null.
     */
    private AbstractVariable invocationTarget;

    final EvaluationContext outer;

    /**
     * Construct a MethodInvocationEvaluator.
     * @param invocationTarget the target expression object on which the
     * method should be invoked, or null.
     * @param requestedType the requested type
     */
    MethodInvocationEvaluator(EvaluationContext ctx,
                              Method targetMethod,
                              ReferenceType typeQualifier,
                              List parameters,
                              AbstractVariable invocationTarget,
                              boolean nonVirtual,
                              boolean returnReceiver,
                              ExprType requestedType,
                              Span span)
    throws ValueException {
        super(requestedType);
        this.outer = ctx;

        this.method = targetMethod;
        this.arguments = parameters;
        this.invocationTarget = invocationTarget;
        this.nonVirtual = nonVirtual;
        if ( method.isConstructor() ) {
            setType(typeQualifier);
            setAssignable( true );
        }
        else {
            setType((returnReceiver ? typeQualifier :
                    ctx.returnTypeOf(method, span)));
        }
    }

    @Override
    public TypedValue2 computeValue()
    throws EvalException2, ValueException {

        final TypedValue2 target = invocationTarget == null ? null :
            invocationTarget.getValue();

        final List values = new ArrayList(arguments.size());
        for (final AbstractVariable argument : arguments) {
            values.add(argument.getValue());
        }

        final List args = outer.prepareArguments(method, values);
        final Value ret = outer.invoke( method, args,
                                        (ObjectReference) (target==null ? null : target.getValue()),
                                        nonVirtual);

        return outer.wrapValue(ret, this.getType());
    }

    /** See AbstractVariable.isConstant */
    @Override
    public boolean isConstant() {
        return false;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isAssignable() {
        return true;
    }

    private boolean nonVirtual = false;
}
