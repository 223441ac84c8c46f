/*
 * Abstract value tied to an EvaluationContext and a JDI Type; subclasses receive chars one at a
 * time through accept.
 */
package unnamed;

import com.sun.jdi.Type;

abstract class CharConsumerNode extends PrimitiveValue2 {
	final EvaluationContext evaluationContext;

	public abstract void accept(final char c);

	CharConsumerNode(final EvaluationContext evaluationContext, final Type type) {
		super(evaluationContext, type);
		this.evaluationContext = evaluationContext;
	}
}
