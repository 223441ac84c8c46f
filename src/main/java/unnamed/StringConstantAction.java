/*
 * Returns a new TextResult of the fixed string on each call. A null value gives a TextResult with
 * null text, which CandidateLookupAction and LoopSearchAction turn into a null return.
 */
package unnamed;

public class StringConstantAction extends AbstractObjectSource
{
	private String value;
	
	@Override
	public EvalResult resolveObject() throws EvalException
	{
		return new TextResult(value);
	}
	
	public StringConstantAction(String value)
	{
		this.value = value;
	}

}
