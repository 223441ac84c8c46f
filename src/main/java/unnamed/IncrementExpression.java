/*
 * Applies an increment or decrement operator to a named target. compute resolves the slot, applies
 * the operator with an int 1, coerces the result back to the target's type and writes it. It
 * returns the old value or the new one, depending on postfix.
 */
package unnamed;

public final class IncrementExpression extends AbstractExpression {

    final EvalContext evalContext;
    private String operator;
    private AbstractNamedExpression target;
    private boolean postfix;

    private IncrementExpression(EvalContext context, AbstractNamedExpression target, String operator, boolean postfix, Span2 span) {
        this.evalContext = context;
        super(span);
        this.operator = operator;
        this.target = target;
        this.postfix = postfix;
        this.setType(this.target.getType());
    }

    @Override
    public TypedValue compute() throws EvalException {
        ValueAssignment assignment = this.target.resolve(true);
        TypedValue current = this.evalContext.unbox(assignment.value);
        PrimitiveValue incremented = (PrimitiveValue) this.evalContext.applyOperator(current, new IntValue(this.evalContext, 1), this.operator);
        PrimitiveValue converted = EvalContext.coerceToPrimitive(this.evalContext, incremented, this.target.getType());
        TypedValue updated = converted;
        // A slot that held an object value gets the result boxed again, so the stored mirror keeps
        // the boxed form.
        if (assignment.value instanceof ObjectValue) {
            updated = converted.box();
        }

        assignment.assign(updated.mirror());
        // Postfix returns the unboxed value read before the write.
        return this.postfix ? current : updated;
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    @Override
    public boolean isSideEffecting() {
        return true;
    }

    IncrementExpression(EvalContext context, AbstractNamedExpression target, String operator, boolean postfix, Span2 span, EvaluatorFactory factory) {
        this(context, target, operator, postfix, span);
    }
}
