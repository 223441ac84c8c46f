/*
 * Evaluates a binary operator through the context. The left operand is evaluated before the right,
 * both are unwrapped, and applyOperator combines them. For compound assignment, the left side is
 * resolved as a slot and its current value is read. The result is then converted to the left type,
 * written back and returned wrapped. Otherwise the raw operator result is returned.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

public abstract class BinaryOperationExpr extends BinaryExpr2 {
    final EvalContext context;

    protected BinaryOperationExpr (
            EvalContext context,
            AbstractExpression left,
            Span2 leftSpan,
            AbstractExpression right,
            String operator,
            Span2 span,
            boolean isAssign) {
        super(left, right, operator, span, isAssign);
        this.context = context;
        // context must be assigned before this point because subclass combineTypes implementations
        // read it.
        if (isAssign) {
            this.setType(left.getType());
        } else {
            this.setType(combineTypes(left.getType(), right.getType()));
        }
    }

    public abstract Type combineTypes(Type leftType, Type rightType);

    @Override
    public TypedValue compute() throws EvalException {
        ValueAssignment va = null;

        TypedValue left;
        if (this.isAssign) {
            // compound assignment: read the target's current value, write the result back
            va = ((AbstractNamedExpression)this.left).resolve(true);
            left = va.value;
        } else {
            left = this.left.getValue();
        }

        TypedValue left2 = context.unwrap(left);
        TypedValue right2 = context.unwrap(this.right.getValue());

        TypedValue result = context.applyOperator(left2, right2, this.operator);

        if (va != null) {
            Value converted = context.convert(result, this.getType()).mirror();
            va.assign(converted);
            return context.wrapResult(converted, this.getType());
        }

        // In the plain case the result is not converted to getType().
        return result;
    }
}
