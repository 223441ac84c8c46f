/*
 * Shared state for two-operand expressions: both operands, the operator text and a
 * compound-assignment flag. A node is cacheable only when both operands are, and it reports side
 * effects exactly when it is a compound assignment.
 */
package unnamed;

abstract class BinaryExpr2 extends AbstractExpression {
    protected AbstractExpression left;
    protected AbstractExpression right;
    protected String operator;
    protected boolean isAssign;

    protected BinaryExpr2(
            AbstractExpression left,
            AbstractExpression right,
            String operator,
            Span2 span,
            boolean isAssign) {
        super(span);
        this.left = left;
        this.right = right;
        this.operator = operator;
        this.isAssign = isAssign;
        this.setReady(true);
    }

    @Override
    public boolean computeCacheable() {
        // The && short-circuits, so the right operand's cacheability is never computed when the
        // left operand is not cacheable.
        return left.isCacheable() && right.isCacheable();
    }

    @Override
    public boolean isSideEffecting() {
        return isAssign;
    }
}
