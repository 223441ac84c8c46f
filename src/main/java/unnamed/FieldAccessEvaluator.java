package unnamed;

/**
 * Class defining a field accessor for evaluation.
 */
final class FieldAccessEvaluator extends AbstractVariable {

    /** Name of the field whose value is accessed */
    private String fieldName;

    /** The NamedExpr used to evaluate the target of the field access. */
    private NamedExpr target;

    /**
     * If true then {@link #computeValue} returns the value of the evaluated
     * {@link #target} instead of the field value.
     */
    private boolean returnReceiver;

    final EvaluationContext outer;

    /**
     * Constructor.
     *
     * @param evaluatedTarget the target variable whose field will be accessed
     * @param fieldName the name of the field whose value is accessed.
     * @param exprType the expected types involved in this expression, passed
     *        down from context.
     */
    private FieldAccessEvaluator(EvaluationContext ctx,
                                 NamedExpr evaluatedTarget,
                                 String fieldName,
                                 boolean returnReceiver,
                                 ExprType exprType)
    {
        super(exprType);
        this.outer = ctx;
        this.fieldName = fieldName;
        this.target = evaluatedTarget;
        this.returnReceiver = returnReceiver;
        setType(this.target.getType());
    }

    /** {@inheritDoc} */
    @Override
    public TypedValue2 computeValue()
        throws EvalException2, ValueException
    {
        final AbstractValueAccessor targetValue = target.evaluate(true);
        final TypedValue2 value = outer.resolve(targetValue.getTarget());
        final PrimitiveValue2 val = ((PrimitiveValue2)
                (outer.accessField(value, new IntItem(outer, 1), fieldName)));
        final PrimitiveValue2 v = outer.convertTo(val, target.getType());
        final TypedValue2 ret = (targetValue.getTarget() instanceof ObjectReferenceValue) ?
            v.box() : v;
        try {
            targetValue.apply(ret.getValue());
            return returnReceiver ? value : ret;
        }
        catch (EvalException2 ex) {
            throw ex;
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isConstant() {
        return false;
    }

    /** {@inheritDoc}
     * Always returns true.
     */
    @Override
    public boolean isAssignable() {
        return true;
    }

}
