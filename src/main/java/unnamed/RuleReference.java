/*
 * Primary rule that delegates to the evaluator's rule at a fixed index and wraps the result in a
 * ScopedNode with the start cell and the source.
 */
package unnamed;

class RuleReference extends PrimaryRule {
    private int ruleIndex;

    RuleReference(int index, boolean modeA) {
        // modeA selects NESTED_CONTEXT, and otherwise the rule uses DEFAULT_CONTEXT.
        super(modeA ? Evaluator.NESTED_CONTEXT : Evaluator.DEFAULT_CONTEXT);
        ruleIndex = index;
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) throws CheckException {
        // props and nested are passed through unchanged.
        Expression2 result = eval.parseRule(ruleIndex, props, nested);
        return new ScopedNode(result, startCell, eval.source);
    }
}
