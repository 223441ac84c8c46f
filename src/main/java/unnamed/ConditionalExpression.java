/*
 * Evaluates a ternary choice: the condition is unboxed to a boolean, and only the selected branch
 * is evaluated. The chosen value is then fitted to the declared type, with primitive targets
 * coerced and reference targets boxed and retyped.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

public final class ConditionalExpression extends AbstractExpression {

    private AbstractExpression condition;
    private AbstractExpression whenTrue;
    private AbstractExpression whenFalse;
    private final EvalContext evalContext;

    private ConditionalExpression(EvalContext context, AbstractExpression condition, AbstractExpression whenTrue, AbstractExpression whenFalse, Type type, Span2 span) {
        this.evalContext = context;
        super(span);
        this.condition = condition;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
        this.setType(type);
        this.setReady(true);
    }

    @Override
    public TypedValue compute() throws EvalException {
        BooleanValue conditionValue = (BooleanValue) this.evalContext.unbox(this.condition.getValue());
        TypedValue chosen;
        if (BooleanValue.getFlag(conditionValue)) {
            chosen = this.whenTrue.getValue();
        } else {
            chosen = this.whenFalse.getValue();
        }

        Type type = this.getType();
        // True when the chosen value's type and the declared type are both null or both non-null;
        // a match then returns the value untouched, while a null on only one side falls through to
        // conversion.
        if (TypedValue.getType(chosen) == null == (type == null)) {
            if (TypedValue.getType(chosen) == null) {
                return chosen;
            }

            if (TypedValue.getType(chosen).equals(type)) {
                return chosen;
            }
        }

        // For example, a boxed value chosen for a primitive declared type is unboxed and coerced
        // to that primitive.
        if (type instanceof PrimitiveType) {
            return EvalContext.unboxAndCoerce(this.evalContext, chosen, (PrimitiveType) type);
        } else {
            if (chosen instanceof ObjectValueBase) {
                chosen = ((ObjectValueBase) chosen).box();
            }

            TypedValue.setType(chosen, type);
            return chosen;
        }
    }

    @Override
    public boolean computeCacheable() {
        // All three parts must be cacheable, even though compute evaluates only one branch.
        return this.condition.isCacheable() && this.whenTrue.isCacheable() && this.whenFalse.isCacheable();
    }

    ConditionalExpression(EvalContext context, AbstractExpression condition, AbstractExpression whenTrue, AbstractExpression whenFalse, Type type, Span2 span, EvaluatorFactory factory) {
        this(context, condition, whenTrue, whenFalse, type, span);
    }
}
