/*
 * Evaluates its source expression, if there is one, and wraps the value in a ValueResult passed
 * through filter. Without a source, the result holds null.
 */
package unnamed;

import java.util.List;

class ValueExpression extends FilterNode
{
    final EvaluationContext context;
    private Expression source;

    ValueExpression(EvaluationContext context, List<Modifier> mods, Expression source, Options options)
    {
        super(context, mods, options);
        this.context = context;
        this.source = source;
    }

    @Override
    public EvalResult2 execute() throws EvaluateException, AbortException
    {
        EvalResult2 result;
        BaseValue value = null;
        if (source != null)
        {
            value = source.getValue();
        }
        result = new ValueResult(value);
        return filter(result);
    }
}
