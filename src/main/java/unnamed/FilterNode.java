package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** An abstract base class for all filter expressions. */
abstract class FilterNode extends WrappedVariable
{
	/**
	 * @param context the EvaluationContext  
	 * @param names the <code>List</code> of {@link RefNode} excluded
	 */
	FilterNode(EvaluationContext context, List names, ExprType marking)
	{
	    super(marking);
	    this.context = context;
	    if (names != null && names.size() > 0) {
	    	this.names = new HashSet<>();
	        for (Iterator iter = names.iterator(); iter.hasNext();) {
	        	RefNode node = (RefNode) iter.next();
	            this.names.add(node.getMark().toName(context.nameScope));
	        }
	    }
	}
    FilterNode(EvaluationContext context) {
		this.context = context;
	}
	public abstract EvalResult2 execute() throws EvalException2, ValueException;

    /**
     * Returns <code>true</code> if the given name is contained in the <code>Set</code>
     * of excluded names.
     * @param name the name to check.
     * @return <code>true</code> if the given name is contained in the <code>Set</code>
     */
    public boolean isExcluded(String name) {
        return (names != null && names.contains(name));
    }
    
	/**
	 * Returns <tt>null</tt> if the result names an excluded name, otherwise the result.
	 * @param result the result to filter
	 */
	public EvalResult2 filter(EvalResult2 result)
	{
		if((result instanceof MessageResult2) && names != null)
		{
			MessageResult2 name = (MessageResult2)result;
			return names.contains(name.getMessage()) ? null : result;
		}
		else return result;
	}
	/** excluded names */
	private Set<String> names;
	
	final EvaluationContext context;
}
