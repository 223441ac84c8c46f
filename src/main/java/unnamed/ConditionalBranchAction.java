/*
 * Evaluates a boolean condition and returns the result of the then-branch when it is true. When it
 * is false, it returns the else-branch's result, or null when there is no else-branch.
 */
package unnamed;

public final class ConditionalBranchAction extends AbstractObjectSource
{
	private AbstractExpression condition;
	private AbstractObjectSource thenAction;
	private AbstractObjectSource elseAction;
	
	final EvalContext context;
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		// The resolved value is cast to BooleanValue, so a condition of any other value type fails
		// with a ClassCastException.
		BooleanValue resolvedCondition = (BooleanValue) context.resolveTypedValue(condition.getValue());
		try {
			if (BooleanValue.getFlag(resolvedCondition))
				return thenAction.resolveObject();
		} catch (EvalException e) {
			throw wrapError(e);
		}
		try {
			if (elseAction != null)
				return elseAction.resolveObject();
		} catch (EvalException e) {
			throw wrapError(e);
		}
		return null;
	}

	private ConditionalBranchAction(EvalContext context, AbstractExpression condition, AbstractObjectSource trueAction, AbstractObjectSource falseAction)
	{
		this.context = context;
		this.condition = condition;
		this.thenAction = trueAction;
		this.elseAction = falseAction;
	}
	
	private static EvalException wrapError(EvalException e) {
		return e;
	}
}
