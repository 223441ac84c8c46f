package unnamed;

import java.util.Iterator;
import java.util.List;

final class ConditionalBranchNode extends FilterNode {
	/**
	 * @param context
	 * the EvaluationContext 
	 * @param filterNames
	 * the <code>List</code> of {@link RefNode} excluded
	 * @param predicate
	 * the predicate {@link AbstractVariable}
	 * @param thenClause
	 * the {@link FilterNode} executed when the predicate is true
	 * @param elseIfs
	 * the List of {@link EvaluatorScopePair}s
	 */
	private ConditionalBranchNode(EvaluationContext context
			, List filterNames
			, AbstractVariable predicate
			, FilterNode thenClause, List elseIfs, ExprType marking
			) {
		super(context, filterNames, marking);
		this.context = context;
		this.condition = predicate;
		this.thenAction = thenClause;
		this.elseIfs = elseIfs;
		
	}

	/**
	 * Returns the result of the then-action if the condition is true.
	 * Otherwise returns the filtered result of the first pair whose condition
	 * is missing or true, or <tt>null</tt> if there is none.
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		BooleanValue2 conditionResult = (BooleanValue2) context
				.resolve(condition.getValue());
		if (BooleanValue2.isTrue(conditionResult)) {
			return thenAction.execute();
		}
		if (elseIfs != null) {
			Iterator it = elseIfs.iterator();
			while (it
					.hasNext()) {
				EvaluatorScopePair op = (EvaluatorScopePair) it.next();
				if (null == EvaluatorScopePair.evaluatorOf(op)) {
					EvalResult2 result = EvaluatorScopePair.scopeOf(op).execute();
					return filter(result);
				}
				conditionResult = (BooleanValue2) context
						.resolve(EvaluatorScopePair.evaluatorOf(op).getValue());
				if (BooleanValue2.isTrue(conditionResult))
				{
					EvalResult2 result = (EvaluatorScopePair.scopeOf(op).execute());
					return filter(result);
				}
			}
		}
		return null;
	}
	/**
	 * The condition
	 */
	private AbstractVariable condition;
	/**
	 * The action executed when the condition is true
	 */
	private FilterNode thenAction;
	/**
	 * The List of {@link EvaluatorScopePair}s
	 */
	private List<EvaluatorScopePair> elseIfs;
	final EvaluationContext context;
}
