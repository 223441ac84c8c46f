/*
 * Evaluates its expression only for its side effects, discards the value and always returns null.
 */
package unnamed;

public class InvokeStepAction extends AbstractObjectSource
{
	private AbstractExpression step;
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		step.getValue();
		return null;
	}
	
	public InvokeStepAction(AbstractExpression step) {
		this.step = step;
	}
}
