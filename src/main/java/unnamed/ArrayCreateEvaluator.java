/*
 * Evaluates the operand, has the shared context turn its value into a CharConsumerNode, feeds that
 * node the fill character and returns it. The result type is whatever the context maps the
 * operand's type to.
 */
package unnamed;

final class ArrayCreateEvaluator extends AbstractVariable {

    private AbstractVariable operand;
    private char fillChar;

    final EvaluationContext outer;
    
    private ArrayCreateEvaluator(EvaluationContext context,
                                 AbstractVariable operand,
                                 char fillChar,
                                 ExprType exprType)
    {
        super(exprType);
        this.outer = context;
        this.operand = operand;
        this.fillChar = fillChar;
        setType(context.resultTypeFor(this.operand.getType()));
    }    

    @Override
    public TypedValue2 computeValue()
        throws EvalException2, ValueException
    {
        // The node takes fillChar before it is returned, so the caller always gets it with the
        // character already applied.
        final CharConsumerNode operandValue = outer.toCharConsumer(operand.getValue());
        operandValue.accept(fillChar);
        return operandValue;
    }

    @Override
    public boolean isConstant() throws ValueException {
        return operand.isConstantCached();
    }
}
