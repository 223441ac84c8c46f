/*
 * Passes the inner source's result through unchanged, except that a TextResult whose text equals
 * name becomes null.
 */
package unnamed;

public class NamedResultFilterAction extends AbstractObjectSource
{
	private String name;
	private AbstractObjectSource inner;
	
	final EvalContext context;
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		EvalResult result = inner.resolveObject();
		// name must be non-null here, or an inner TextResult causes a NullPointerException.
		if (result instanceof TextResult && name.equals(((TextResult)result).getText()))
			return null;
		return result;
	}

	public NamedResultFilterAction(EvalContext context, String name, AbstractObjectSource inner)
	{
		super(); 
		this.context = context;
		this.name = name;
		this.inner = inner;
		// An inner loop gets the same name as its lastName, so matching MessageResults do not stop
		// it.
		if (this.inner instanceof LoopSearchAction)
			LoopSearchAction.setLastName((LoopSearchAction)this.inner,this.name);
	}
}
