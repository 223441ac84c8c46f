/*
 * Primary rule that passes only the start cell to eval.parseSimple and ignores props and nested.
 */
package unnamed;

class SimpleRule extends PrimaryRule {
    private SimpleRule() {
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) throws CheckException {
        return eval.parseSimple(startCell);
    }

    /**
     * Marker constructor for package code, since the no-argument one is private.
     */
    SimpleRule(RuleAccessMarker marker) {
        this();
    }
}
