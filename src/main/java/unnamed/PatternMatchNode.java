package unnamed;

import java.util.List;

class PatternMatchNode extends FilterNode {
	/**
	 * @param context the EvaluationContext  
	 * @param filterNames the <code>List</code> of {@link RefNode} excluded
	 */
	PatternMatchNode(EvaluationContext context, List filterNames, String name, ExprType marking)
	{
		super(context, filterNames, marking);
		this.context = context;
		this.name = name;
	}

	/**
	 * Returns a filtered {@link NameResult} containing the name of the node
	 */
	public EvalResult2 execute()
	{
		return filter(new NameResult(name));
	}

	/**
	 * The name of the EvalResult generated
	 */
	private String name;
	final EvaluationContext context;

}
