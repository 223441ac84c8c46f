package solsavo.viewer.presentation;

class ConstantNode implements ConfidenceEQ.Node
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see ConfidenceEQ.Node#eval()
	 */
	@Override
	public double eval()
	{
		return value;
	}


	ConstantNode(double value)
	{
		this.value = value;
	}

	
	// The constant's value
	private double value;
}
