/*
 * Arithmetic binary node that only supplies the result-type rule. TypedBinaryExpr does the
 * evaluation and any write-back.
 */
package unnamed;

import com.sun.jdi.Type;

final class ArithmeticExpr extends TypedBinaryExpr {
	final EvaluationContext context;

	private ArithmeticExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType,
			final boolean shortCircuit) {
		super(context, left, right, operator, expressionType, shortCircuit);
		this.context = context;
	}

	@Override
	public Type combineTypes(final Type leftType, final Type rightType) {
		// With shortCircuit set, the result is stored back into the left operand, so it keeps the
		// left type. Otherwise the context resolves a common type from both operand types.
		if (this.shortCircuit)
			return leftType;
		return EvaluationContext.resolveType(this.context, leftType, rightType);
	}
}
