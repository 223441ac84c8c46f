/*
 * Evaluates a simple assignment. The target is resolved to a writable slot, the source is
 * evaluated and converted to the target's type, and the converted value is stored and then
 * returned wrapped with that type. The node is side-effecting and never cached.
 */
package unnamed;

import com.sun.jdi.Value;

public final class AssignmentExpr extends AbstractExpression {
    private AbstractNamedExpression target;
    private AbstractExpression valueExpr;
    final EvalContext context;

    AssignmentExpr(EvalContext context, AbstractNamedExpression target, AbstractExpression source, Span2 span) {
        super(span);
        this.context = context;
        this.target = target;
        this.valueExpr = source;
        this.setType(target.getType());
        this.setReady(true);
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    @Override
    public TypedValue compute() throws EvalException {
        // The target is resolved before the source is evaluated. It passes false, whereas compound
        // assignment in BinaryOperationExpr passes true and reads va.value.
        ValueAssignment va = target.resolve(false);
        TypedValue source = valueExpr.getValue();
        Value converted = context.convert(source, this.getType()).mirror();
        va.assign(converted);
        return context.wrapResult(converted, this.getType());
    }

    @Override
    public boolean isSideEffecting() {
        return true;
    }
}
