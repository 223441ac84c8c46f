/*
 * Expression node that returns the sum of its two operands' results; for example, 1.5 and 2 give
 * 3.5.
 */
package solsavo.viewer.presentation;

class SumNode extends BinaryNode
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see ConfidenceEQ.Node#eval()
	 */
	@Override
	public double eval()
	{
		return left.eval() + right.eval();
	}


	SumNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
	{
		super(left, right);
	}
}
