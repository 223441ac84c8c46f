package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension to AbstractVariable which represents a sequence of evaluations.
 */
class SequenceEvaluator extends AbstractVariable {

    /** The sequential statement expressions represented by this evaluator */
    private List<AbstractVariable> elements = new ArrayList<AbstractVariable>();

    /**
     * Constructor for SequenceEvaluator.
     * @param listElement the statement list whose statements are evaluated.
     * @throws ValueException.
     * @throws CompileException.
     */
    SequenceEvaluator(EvaluationContext ctx, ExprType listElement,
                      EvaluationContext evaluationContext)
    throws CompileException, ValueException {
        super(listElement);
        for (ExprNode node : ((BlockListStatement)listElement).getStatements()) {
            final AbstractVariable statementExpr =
                ctx.createEvaluator(node, evaluationContext);
            elements.add(statementExpr);
        }
    }

    /**
     * Evaluates the sequence of statement expressions that this
     * SequenceEvaluator represents and returns the result of the last one.
     * @return the result of executing statement expressions.
     * @throws EvalException2 if an error occurs during evaluation.
     * @throws ValueException if unable to retrieve value.
     */
    @Override
    public TypedValue2 computeValue() throws EvalException2, ValueException {
        try {
            for (int i = 0; i < elements.size() - 1; ++i) {
                elements.get(i).computeValue();
            }
        }
        catch ( EvalException2 ex ) {
            throw ex;
        }
        return elements.get(elements.size() - 1).computeValue();
    }

    /**
     * This evaluator is a sequence of statement expressions
     * and hence is not constant.
     * @return false
     */
    @Override
    public boolean isConstant() {
        return false;
    }

}
