package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A Composite Variable Adapter - Represents a List of Generic Variables or Filter Node</p>
 *
 */
class CompositeVariable extends WrappedVariable {
    /** State - A List of Generic Children Elements */
    private List<WrappedVariable> children = new ArrayList<WrappedVariable>();
    /** Evaluation Context */
    final EvaluationContext context;



    /**
     * <p>Constructor of the Composite Variable - Initializes the Evaluation Context field</p>
     *
     * @param _context -Evaluation Context Object (used to encapsulated all info for evaluation)
     */
    private CompositeVariable(EvaluationContext _context) {
        super();
        this.context = _context;
    }



    /**
     * <p>Resolve a Generic Variable - Evaluates the children in order and stops at the first
     * Filter Node returning a Non-Null result; otherwise returns the last evaluated result.
     * Supported Children Types: {@link unnamed.AbstractVariable}, {@link unnamed.FilterNode}</p>
     * 
     * @return the resolved value object
     */
    public EvalResultMarker resolve() throws EvalException2, ValueException {
        EvalResultMarker lastNotNullValue = null;

        for (WrappedVariable var : children) {
            // Variable Node
            if (var instanceof AbstractVariable) {
                lastNotNullValue = ((AbstractVariable) var).getValue();
                
            // Filter Node
            } else {
                lastNotNullValue = ((FilterNode) var).execute();

                // If the result of the filter is set then get it
                if (lastNotNullValue != null) {
                    break;
                }
            }
        }

        return lastNotNullValue;
    }
    static List getChildren(CompositeVariable var) {
        return var.children;
    }

}
