/*
 * Base for two-operand expression nodes. It holds both operands, the operator text and the
 * shortCircuit flag that subclasses read in their constructors and in computeValue.
 */
package unnamed;

abstract class BinaryExpr extends AbstractVariable {
	protected AbstractVariable left;

	protected AbstractVariable right;

	protected String operator;

	protected boolean shortCircuit;

	protected BinaryExpr(final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType, final boolean shortCircuit) {
		super(expressionType);

		this.left = left;
		this.right = right;
		this.operator = operator;
		this.shortCircuit = shortCircuit;

		// isAssignable below ignores this flag and returns shortCircuit instead.
		this.setAssignable(true);
	}

	@Override
	public boolean isConstant() throws ValueException {
		// Constant only when both operands report constant through their cached check. A
		// ValueException from either one passes out unchanged.
		try {
			if (!this.left.isConstantCached())
				return false;
			if (!this.right.isConstantCached())
				return false;
			return true;
		} catch (ValueException valueException) {
			try {
				valueException = BinaryExpr.rethrow(valueException);
				throw valueException;
			} catch (ValueException valueException2) {
				valueException = valueException2;
			}
			throw valueException;
		}
	}

	@Override
	public boolean isAssignable() {
		return this.shortCircuit;
	}

	/**
	 * Returns its argument as is.
	 */
	private static ValueException rethrow(final ValueException valueException) {
		return valueException;
	}
}
