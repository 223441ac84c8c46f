package unnamed;

/**
 * Pairs a local variable evaluator with the scope it belongs to.
 */
final class EvaluatorScopePair {
    /**
     * Creates new EvaluatorScopePair.
     * @param evaluator the local variable evaluator.
     * @param scope represents the variable's scope.
     */
    EvaluatorScopePair(final AbstractVariable evaluator, final FilterNode scope) {
        this.evaluator = evaluator;
        this.scope = scope;
    }

    /**
     * Grants access to the evaluator.
     * @return the local variable evaluator.
     */
    static AbstractVariable evaluatorOf(final EvaluatorScopePair esp) {
        return esp.evaluator;
    }

    /**
     * Grants access to the scope.
     * @return the variable's scope.
     */
    static FilterNode scopeOf(final EvaluatorScopePair esp) {
        return esp.scope;
    }

    private AbstractVariable evaluator;
    private FilterNode scope;
}
