/*
 * Evaluates a cast in a debugger expression. Primitive targets unbox and coerce the operand's
 * value, and non-object values are converted. Object references must be assignable to the target
 * type, and are then wrapped again with that type.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

final class CastExpression extends AbstractExpression {
    private AbstractExpression operand;
    final EvalContext context;

    CastExpression(EvalContext context, Type requestedType, AbstractExpression operand, Span2 span) {
        super(span);
        this.context = context;
        this.operand = operand;
        setType(requestedType);
        setReady(true);
    }

    @Override
    public TypedValue compute() throws EvalException {
        TypedValue value = operand.getValue();
        // Unboxing first lets a boxed operand value be cast to a primitive type.
        if (getType() instanceof PrimitiveType) {
            return context.coerceValue(context.unbox(value), (PrimitiveType) getType());
        }
        if (!(value instanceof ObjectValue)) {
            return context.convert(value, getType());
        }
        ObjectReference ref = (ObjectReference) value.mirror();
        // A null reference skips the check, so null casts to any reference type.
        if (ref != null && !context.isAssignable(ref.referenceType(), getType())) {
            throw new EvalException(context, "class " + ref.referenceType().name() + " cannot be cast to class "
                    + getType().name());
        }
        return new ObjectValue(context, ref, getType());
    }

    @Override
    public boolean computeCacheable() {
        // The cast adds no state of its own, so it is cacheable exactly when its operand is.
        return operand.isCacheable();
    }
}
