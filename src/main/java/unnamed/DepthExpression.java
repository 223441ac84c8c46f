/*
 * Abstract base for expression steps carrying a depth and an exclusive flag. The descend flag
 * picks PRIMARY_MODES or SECONDARY_MODES as the OptionSet modes, and each subclass builds its node
 * in evaluate.
 */
package unnamed;

abstract class DepthExpression extends OptionSet {
    private int depth;
    private boolean exclusive;

    DepthExpression(int depth,boolean excluded){
        // Descend defaults to true, so primary modes apply.
        this(depth,excluded,true);
    }

    DepthExpression(int depth,boolean excluded,boolean descend)
    {
        super(descend ? ClassAnalyzer.PRIMARY_MODES : ClassAnalyzer.SECONDARY_MODES);
        this.depth = depth;
        this.exclusive = excluded;
    }

    public int getDepth(){
        return depth;
    }

    public boolean isExclusive(){
        return exclusive;
    }

    abstract ExprNode evaluate(ClassAnalyzer analyzer, ExprNode expr, TokenSpan token, ParseMode mode, boolean f) throws ParseException;
}
