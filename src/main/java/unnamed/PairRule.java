/*
 * Primary rule that requires a token of kind 46 and then one of kind 266, in that order, and
 * builds a MethodRefNode from a LocalNode on the start cell plus both tokens.
 */
package unnamed;

class PairRule extends PrimaryRule {
    private PairRule() {
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) throws CheckException {
        TokenSpan dotToken = Evaluator.expectToken(eval, 46, new int[0]);
        TokenSpan afterDotMark = Evaluator.expectToken(eval, 266, new int[0]);
        LocalNode localRef = new LocalNode(startCell, startCell, 0, startCell);
        return new MethodRefNode(startCell, localRef, dotToken, afterDotMark);
    }

    /**
     * The no-argument constructor is private, so package code builds the rule through this marker
     * constructor.
     */
    PairRule(RuleAccessMarker marker) {
        this();
    }
}
