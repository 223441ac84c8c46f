/*
 * Primary rule that reads no tokens and returns a LeafNode on the start cell.
 */
package unnamed;

class EmptyRule extends PrimaryRule {
    private EmptyRule() {
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) {
        return new LeafNode(startCell);
    }

    /**
     * Package code builds the rule through this marker constructor, since the no-argument one is
     * private.
     */
    EmptyRule(RuleAccessMarker marker) {
        this();
    }
}
