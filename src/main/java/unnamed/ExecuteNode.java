package unnamed;

import java.util.List;

class ExecuteNode extends FilterNode
{
	/**
	 * @param context the EvaluationContext  
	 * @param filterNames the <code>List</code> of {@link RefNode} excluded
	 * @param value the {@link AbstractVariable} which is evaluated and whose value is ignored 
	 */
	ExecuteNode(EvaluationContext context, List filterNames, AbstractVariable value, ExprType marking)
	{
		super(context, filterNames, marking);
		this.context = context;
		this.operand = value;
	}

	/**
	 * Returns <tt>null</tt>
	 */
	public EvalResult2 execute() throws EvalException2, ValueException
	{
		operand.getValue();
		return null;
	}
	private AbstractVariable operand;
	final EvaluationContext context;
}
