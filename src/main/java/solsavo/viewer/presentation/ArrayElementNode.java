package solsavo.viewer.presentation;

class ArrayElementNode implements ConfidenceEQ.Node
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see ConfidenceEQ.Node#eval()
	 */
	@Override
	public double eval()
	{
		return useFirstTable ? ConfidenceValues.firstValues[index] : ConfidenceValues.secondValues[index];
	}


	ArrayElementNode(int index, boolean useFirstTable)
	{
		this.index = index;
		this.useFirstTable = useFirstTable;
	}


	// The array index to use for the given array
	private int index;
	
	// Whether to use the first (true) or second (false) array
	private boolean useFirstTable;
}
