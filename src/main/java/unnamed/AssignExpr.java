/*
 * Assignment node that obtains the target's accessor, evaluates the value, converts it to the
 * target's type and stores it. The expression then yields the stored value.
 */
package unnamed;

import com.sun.jdi.Value;

final class AssignExpr extends AbstractVariable {
	final EvaluationContext context;

	private NamedExpr target;

	private AbstractVariable value;

	private AssignExpr(final EvaluationContext context, final NamedExpr target,
			final AbstractVariable value, final ExprType<?> expressionType) {
		super(expressionType);

		this.context = context;
		this.target = target;
		this.value = value;

		// The node always takes the target's type, so the value is converted to that type before
		// storing.
		this.setType(this.target.getType());
		this.setAssignable(true);
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public boolean isAssignable() {
		return true;
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		// The accessor is obtained before the right side is evaluated, so the target is resolved
		// first.
		final AbstractValueAccessor accessor = this.target.evaluate(false);
		final TypedValue2 newValue = this.value.getValue();
		final Value convertedValue = this.context.convert(newValue, this.getType()).getValue();
		accessor.apply(convertedValue);
		// The converted value, not the raw one, is what the expression yields.
		return EvaluationContext.wrap(this.context, convertedValue, this.getType());
	}
}
