/*
 * Base for two-operand expression nodes whose subclasses combine the left and right results.
 */
package solsavo.viewer.presentation;

abstract class BinaryNode implements ConfidenceEQ.Node
{
	public ConfidenceEQ.Node left;
	public ConfidenceEQ.Node right;


	BinaryNode(ConfidenceEQ.Node left, ConfidenceEQ.Node right)
	{
		this.left = left;
		this.right = right;
	}
}
