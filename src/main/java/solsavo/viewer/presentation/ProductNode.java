/*
 * Expression node that returns the product of its two operands' results; for example, 4 and 2.5
 * give 10.
 */
package solsavo.viewer.presentation;

class ProductNode extends BinaryNode
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see ConfidenceEQ.Node#eval()
	 */
	@Override
	public double eval()
	{
		return left.eval() * right.eval();
	}


	ProductNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
	{
		super(left, right);
	}
}
