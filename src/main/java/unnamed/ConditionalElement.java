/*
 * Holds a conditional node between start and end cells: a negation flag, a list of chained
 * condition tokens, an optional else cell and a body container. accept visits the body first, then
 * reports its own bounds together with the body's bounds to the listener.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ConditionalElement extends RangedElement
{
    private boolean negated;
    private List<ChainedToken> conditions;
    private Cell elseSpan;
    private ContainerElement body;

    public ConditionalElement(Cell start, boolean negated, List<ChainedToken> conditions, Cell elseSpan, ContainerElement body, Cell end)
    {
        super(start, end);
        this.negated = negated;
        this.conditions = conditions;
        this.elseSpan = elseSpan;
        this.body = body;
    }

    public ContainerElement getBody()
    {
        return body;
    }

    public Cell getElseSpan()
    {
        return elseSpan;
    }

    public List<ChainedToken> getConditions()
    {
        return Collections.unmodifiableList(conditions);
    }

    public boolean isNegated()
    {
        return negated;
    }

    @Override
    public void accept(RangeListener listener)
    {
        body.accept(listener);
        // The first argument is true only when the element was built with a null condition list.
        // The four indices go from outside in: element start, body start, body end, element end.
        listener.setState(conditions == null, getStartIndex(), body.getStartIndex(), body.getEndIndex(), getEndIndex());
    }
}
