/*
 * Evaluates the source on each call and wraps the value in a new ObjectResult. With no source it
 * wraps null, which is still a non-null result, so it stops FirstResultAction's scan.
 */
package unnamed;

public class ValueWrapperAction extends AbstractObjectSource
{
	/** May be null. */
	private AbstractExpression source;
	
	@Override
	public EvalResult resolveObject() throws EvalException
	{
		TypedValue value = null;
		if (source != null)
			value = source.getValue();
		return new ObjectResult(value);
	}
	
	public ValueWrapperAction(AbstractExpression source)
	{
		this.source = source;
	}

}
