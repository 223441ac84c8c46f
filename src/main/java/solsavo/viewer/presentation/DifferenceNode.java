/*
 * Expression node that evaluates left, then right, and returns left minus right; for example, 5
 * and 2 give 3.
 */
package solsavo.viewer.presentation;

class DifferenceNode extends BinaryNode
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see ConfidenceEQ.Node#eval()
	 */
	@Override
	public double eval()
	{
		return left.eval() - right.eval();
	}


	DifferenceNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
	{
		super(left, right);
	}
}
