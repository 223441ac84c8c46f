package unnamed;

import java.util.List;

final class ConditionalThrowNode extends FilterNode {
	/**
	 * @param context
	 * the EvaluationContext 
	 * @param filterNames
	 * the <code>List</code> of {@link RefNode} excluded
	 * @param condition
	 * the condition {@link AbstractVariable}
	 * @param message
	 * the message {@link AbstractVariable}
	 */
	private ConditionalThrowNode(EvaluationContext context, List filterNames,
			AbstractVariable condition, AbstractVariable message, ExprType marking) {
		super(context, filterNames, marking);
		this.context = context;
		this.condition = condition;
		this.fallback = message;
	}

	/**
	 * Returns <tt>null</tt> if the condition is true. Throws an
	 * {@link EvalException2} built from the message if the condition is false.
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		BooleanValue2 conditionResult = (BooleanValue2) context
				.resolve(condition.getValue());
		if (conditionResult.isTrue(conditionResult)) {
			return null;
		} else {
			TypedValue2 message = null;
			if (fallback != null) {
				message = fallback.getValue();
			}
			throw new EvalException2(context, context.assertionMessage(message));
		}
	}

	/**
	 * Filtered condition
	 */
	private AbstractVariable condition;
	/**
	 * Filtered message
	 */
	private AbstractVariable fallback;
	final EvaluationContext context;
}
