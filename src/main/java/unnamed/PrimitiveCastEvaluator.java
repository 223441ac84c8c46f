package unnamed;

import com.sun.jdi.PrimitiveType;

/**
 * Evaluator for a cast to a primitive type.
 */
final class PrimitiveCastEvaluator extends AbstractVariable {

    /** Operand cast to another primitive type */
    private AbstractVariable operand;

    final EvaluationContext outer;

    /**
     * @param requestedType the requested type (target type) of this cast 
     * @param operand the expression to cast
     */
    private PrimitiveCastEvaluator(EvaluationContext context,
                                   PrimitiveType requestedType,
                                   AbstractVariable operand,
                                   ExprType exprType)
    {
        super(exprType);
        this.outer = context;
        this.operand = operand;
        setType(requestedType);
        setAssignable(true);
    }

    /** {@inheritDoc} */
    @Override
    public TypedValue2 computeValue() throws EvalException2,
                                            ValueException{
        final TypedValueBase operandValue = (TypedValueBase) outer.resolve(operand.getValue());
        return outer.castToPrimitive(operandValue,
                                     (PrimitiveType) getType());
    }


    /** {@inheritDoc} */
    @Override
    public boolean isConstant() throws ValueException{
        return operand.isConstantCached();
    }

}
