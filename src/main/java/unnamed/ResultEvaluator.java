/*
 * Never yields a result: resolveObject evaluates its expression, whose value must be an
 * ObjectValue, and always throws an EvalException carrying either that object or a
 * NullPointerException created by the context.
 */
package unnamed;

public final class ResultEvaluator extends AbstractObjectSource {

	private AbstractExpression valExp = null;
	final EvalContext context;
	
	private ResultEvaluator(EvalContext context, AbstractExpression valExp) {

		this.context = context;
		this.valExp = valExp;
	}

	@Override
	public EvalResult resolveObject() throws EvalException {
		
		TypedValue value = valExp.getValue();
		ObjectValue objval = (ObjectValue)value;

		// a null reference is thrown as a NullPointerException
		if (objval.mirror() == null) {
			throw new EvalException(context, context.createNullPointerException());
		}

		throw new EvalException(context, objval);
	}	
}
