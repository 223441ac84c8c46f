/*
 * Depth step whose evaluate parses the right operand one depth lower when exclusive, then chains
 * it onto the left one.
 */
package unnamed;

class LimitedExpression extends DepthExpression {
    LimitedExpression(int depth, boolean excluded, boolean descend){
        super(depth,excluded,descend);
    }

    @Override public ExprNode evaluate(ClassAnalyzer analyzer, ExprNode expr, TokenSpan token, ParseMode mode, boolean f) throws ParseException {
        // Depth 5 parses at 5 when not exclusive and at 4 when exclusive.
        ExprNode value = analyzer.parseExpression(getDepth() - (isExclusive() ? 1 : 0), mode,f);
        return new ChainNode(expr, token, value);
    }
}
