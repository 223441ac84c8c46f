package unnamed;

import java.util.List;

class NameMatchNode extends FilterNode {
	/**
	 * @param context the EvaluationContext  
	 * @param filterNames the <code>List</code> of {@link RefNode} excluded
	 */
	NameMatchNode(EvaluationContext context, List filterNames, String name, AbstractVariable value, ExprType marking)
	{
		super(context, filterNames, marking);
		this.context = context;
		this.name = name;
	}

	/**
	 * Returns a filtered {@link MessageResult2} containing the name of the node
	 */
	public EvalResult2 execute()
	{
		return filter(new MessageResult2(name));
	}

	/**
	 * The name of the EvalResult generated
	 */
	private String name;
	final EvaluationContext context;
}
