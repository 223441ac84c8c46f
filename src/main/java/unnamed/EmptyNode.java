package unnamed;

import java.util.List;

class EmptyNode extends FilterNode
{
	/**
	 * @param context the EvaluationContext  
	 * @param filterNames the <code>List</code> of {@link RefNode} excluded
	 */
	EmptyNode(EvaluationContext context, List filterNames, ExprType marking) {
		super(context, filterNames, marking);
		this.context = context;
	}

	/** 
	 * Returns <tt>null</tt>
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		return null;
	}
	final EvaluationContext context;
}
