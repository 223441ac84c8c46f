/*
 * Evaluates a throw statement. The operand's object is wrapped in an EvaluateException, or a new
 * NullPointerException is wrapped when the operand is null, so execute never returns normally.
 */
package unnamed;

import java.util.List;

final class ThrowExpression extends FilterNode
{
    final EvaluationContext context;
    private Expression operand;

    ThrowExpression(EvaluationContext context, List<Modifier> mods, Expression operand, Options options)
    {
        super(context, mods, options);
        this.context = context;
        this.operand = operand;
    }

    @Override
    public EvalResult2 execute() throws EvaluateException, AbortException
    {
        // The cast assumes the operand yields an object reference.
        ObjectValue error = (ObjectValue) this.operand.getValue();
        if (error.getValue() == null)
        {
            throw new EvaluateException(context, context.newNullPointerException());
        }
        else
        {
            throw new EvaluateException(context, error);
        }
    }
}
