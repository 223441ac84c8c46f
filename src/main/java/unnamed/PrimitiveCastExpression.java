package unnamed;

import com.sun.jdi.PrimitiveType;

final class PrimitiveCastExpression extends AbstractExpression {
    private AbstractExpression operand;
    final EvalContext context;

    PrimitiveCastExpression(EvalContext context, PrimitiveType requestedType, AbstractExpression operand, Span2 span) {
        super(span);
        this.context = context;
        this.operand = operand;
        setType(requestedType);
        setReady(true);
    }

    @Override
    public TypedValue compute() throws EvalException {
        return context.coerceValue(context.unbox(operand.getValue()), (PrimitiveType) getType());
    }

    @Override
    public boolean computeCacheable() {
        return operand.isCacheable();
    }
}
