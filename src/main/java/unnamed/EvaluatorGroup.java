/*
 * Pairs a list of AbstractExpression sources with a list of AbstractObjectSource evaluators; the
 * static accessors hand back the stored lists themselves as raw Lists.
 */
package unnamed;

import java.util.List;

public class EvaluatorGroup {

	private List<AbstractExpression> sources;
	private List<AbstractObjectSource> evaluators;
	
	public EvaluatorGroup(List<AbstractExpression> sources, List<AbstractObjectSource> evaluators) {
		this.sources = sources;
		this.evaluators = evaluators;
	}

	static List getSources(EvaluatorGroup evaluatorGroup) {
		return evaluatorGroup.sources;
	}
	
	static List getEvaluators(EvaluatorGroup evaluatorGroup) {
		return evaluatorGroup.evaluators;
	}
}
