/*
 * Evaluates a list of expressions in order and yields the last one's value, taking the last
 * element's type as its own type.
 */
package unnamed;

import java.util.List;

final class SequenceExpression extends AbstractExpression {
    private List<AbstractExpression> elements;

    SequenceExpression(List<AbstractExpression> elements, Span2 span) {
        super(span);
        this.elements = elements;
        // The list must not be empty, since get(size - 1) on an empty list throws.
        setType(elements.get(elements.size() - 1).getType());
        setReady(true);
    }

    @Override
    public TypedValue compute() throws EvalException {
        // Every element but the last is evaluated only for its effects, and its value is dropped.
        for (int i = 0; i < elements.size() - 1; i++) {
            elements.get(i).getValue();
        }
        return elements.get(elements.size() - 1).getValue();
    }

    @Override
    public boolean computeCacheable() {
        // Reported as not cacheable whatever its elements report.
        return false;
    }

    @Override
    public boolean isSideEffecting() {
        // The sequence is side-effecting as soon as any one element is.
        for (AbstractExpression element : elements) {
            if (element.isSideEffecting()) {
                return true;
            }
        }
        return false;
    }
}
