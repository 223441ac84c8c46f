/*
 * When executed, sets the name tracker's current name to the stored name and returns null; it has
 * no excluded names.
 */
package unnamed;

class StepNode extends FilterNode
{
	/**
	 * @param context the EvaluationContext  
	 */
	StepNode(EvaluationContext context, String name) {
		super(context);
		this.context = context;
		this.name = name;
	}

	/** 
	 * Sets the new name
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		NameTracker.setCurrentName(context.nameTracker, name);
		return null;
	}
	private String name;
	final EvaluationContext context;
}
