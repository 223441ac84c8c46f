/*
 * Base for binary nodes whose value comes from EvaluationContext.combineValues and whose type
 * comes from the subclass's combineTypes. Both operands are resolved first. With shortCircuit set,
 * the left operand is a NamedExpr: its accessor supplies the left value and then receives the
 * result, converted to the node's type.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

abstract class TypedBinaryExpr extends BinaryExpr {
	final EvaluationContext context;

	protected TypedBinaryExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType,
			final boolean shortCircuit) {
		super(left, right, operator, expressionType, shortCircuit);

		this.context = context;

		// combineTypes is called from this constructor, so it runs before any subclass constructor
		// body has assigned that subclass's own fields.
		if (shortCircuit)
			this.setType(left.getType());
		else
			this.setType(this.combineTypes(left.getType(), right.getType()));
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		final AbstractValueAccessor accessor;
		TypedValue2 leftValue;
		if (this.shortCircuit) {
			accessor = ((NamedExpr) this.left).evaluate(true);
			leftValue = accessor.getTarget();
		} else {
			accessor = null;
			leftValue = this.left.getValue();
		}
		// The left operand is evaluated and resolved before the right one, so their side effects
		// happen in that order.
		leftValue = this.context.resolve(leftValue);
		final TypedValue2 rightValue = this.context.resolve(this.right.getValue());
		final TypedValue2 calculatedValue = EvaluationContext.combineValues(
				this.context, leftValue, rightValue, this.operator);
		try {
			if (accessor != null) {
				final Value convertedValue = this.context.convert(
						calculatedValue, this.getType()).getValue();
				accessor.apply(convertedValue);
				return EvaluationContext.wrap(this.context, convertedValue,
						this.getType());
			}
		} catch (EvalException2 evalException2) {
			evalException2 = TypedBinaryExpr.rethrow(evalException2);
			throw evalException2;
		}
		// Without an accessor, the value from combineValues is returned unconverted.
		return calculatedValue;
	}

	/**
	 * Takes the two operand types and returns the result type. Here it is called only when
	 * shortCircuit is false.
	 */
	public abstract Type combineTypes(final Type type, final Type type2);

	private static EvalException2 rethrow(final EvalException2 evalException2) {
		return evalException2;
	}
}
