/*
 * Returns a new MessageResult carrying the fixed string on every call. LoopSearchAction compares
 * such messages against its lastName.
 */
package unnamed;

public class NameConstantAction extends AbstractObjectSource
{
	private String value;
	
	@Override
	public EvalResult resolveObject() throws EvalException
	{
		return new MessageResult(value);
	}
	
	public NameConstantAction(String value)
	{
		this.value = value;
	}

}
