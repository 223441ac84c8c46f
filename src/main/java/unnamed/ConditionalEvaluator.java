package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

/**
 * Evaluator for a conditional expression.
 */
final class ConditionalEvaluator extends AbstractVariable {

    /** Condition evaluator */
    private AbstractVariable condition;

    /** Operand to be evaluated if condition evaluates to true */
    private AbstractVariable ifTrue;

    /** Operand to be evaluated if condition evaluates to false */
    private AbstractVariable ifFalse;

    final EvaluationContext outer;

    /**
     * @param condition condition, must be typed as boolean
     * @param ifTrue operand to be evaluated if condition evaluates to true
     * @param ifFalse operand to be evaluated if condition evaluates to false
     * @param requestedType the requested type of the conditional expression; may be null
     */
    private ConditionalEvaluator(final EvaluationContext context,
                                 final AbstractVariable condition,
                                 final AbstractVariable ifTrue,
                                 final AbstractVariable ifFalse,
                                 final Type requestedType,
                                 final ExprType exprType) 

    {
        super(exprType);
        this.outer = context;
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
        setType(requestedType);
        setAssignable(true);
    }

    /** {@inheritDoc} */
    @Override
    public TypedValue2 computeValue() throws EvalException2,
                                            ValueException{
        final BooleanValue2 conditionValue = (BooleanValue2) outer.resolve(condition.getValue());
        TypedValue2 result = BooleanValue2.isTrue(conditionValue) ? ifTrue.getValue() : ifFalse.getValue();

        // the result keeps the type of the chosen operand, which may not match our type
        if ((TypedValue2.typeOf(result) == null) != (getType() == null) ||
            (TypedValue2.typeOf(result) != null && !TypedValue2.typeOf(result).equals(getType()))) 
        {
            if (getType() instanceof PrimitiveType) {
                if (!(result instanceof TypedValueBase)) {
                    result = outer.resolve(result);
                }
                return outer.castToPrimitive(result,
                                             (PrimitiveType) getType());
            }
            if(result instanceof TypedValueBase) {
                result = ((TypedValueBase)result).box();
            }
            TypedValue2.setType(result, getType());
            return result;
        }
        return result;
    }

    /**
     * A conditional expression is considered constant 
     * if its condition and both of its operands are constant.
     * @return true if the parts of the conditional expression are constant,
     *   false otherwise
     */
    @Override
    public boolean isConstant() throws ValueException{
        if (condition.isConstantCached() &&
                ifTrue.isConstantCached() &&
                ifFalse.isConstantCached()) {
            return true;
        }
        return false;
    }

}
