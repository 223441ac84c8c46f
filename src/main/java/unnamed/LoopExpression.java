/*
 * Executes loop statements. It optionally pushes a scope for the loop's variables and pops it
 * again in finally, then runs the initializer once. Each iteration then does a cancellation check,
 * the condition when it is tested first, the body, the updaters, and the condition when it is
 * tested last. The body's result decides whether the loop ends, propagates a value or goes on.
 */
package unnamed;

import java.util.List;

final class LoopExpression extends FilterNode
{
    final EvaluationContext context;
    private Expression condition;
    private FilterNode body;
    private List<Expression> updaters;
    private FilterNode initializer;
    /**
     * True tests the condition before each run of the body; false tests it after the body and
     * updaters, so the body runs at least once.
     */
    private boolean checkCondition;
    /**
     * When true, the scope pushed before the initializer is popped in finally, even when the loop
     * exits through an exception.
     */
    private boolean pushesFrame;

    LoopExpression(EvaluationContext context, List<Modifier> mods, Expression condition, FilterNode body, boolean checkCondition, FilterNode initializer, List<Expression> updaters, boolean pushesFrame, Options options)
    {
        super(context, mods, options);
        this.context = context;
        this.condition = condition;
        this.body = body;
        this.checkCondition = checkCondition;
        this.initializer = initializer;
        this.updaters = updaters;
        this.pushesFrame = pushesFrame;
    }

    @Override
    public EvalResult2 execute() throws EvaluateException, AbortException
    {
        if (pushesFrame)
        {
            context.pushScope();
        }

        try
        {
            if (initializer != null)
            {
                EvalResult2 result = initializer.execute();
                // A non-null result from the initializer ends the loop before any iteration.
                if (result != null)
                {
                    return filter(result);
                }
            }

            while (true)
            {
                if (context.cancelToken.isCancelled())
                {
                    throw new AbortException(abortMessage);
                }

                // condition tested before the body
                if (checkCondition && condition != null)
                {
                    // A null condition is never tested, so the loop runs until the body returns
                    // something or cancellation aborts it. The cast needs the condition to yield a
                    // boolean after unboxing.
                    BooleanValue cond = (BooleanValue) context.unbox(condition.getValue());
                    if ( !BooleanValue.isTrue(cond))
                    {
                        return null;
                    }
                }

                EvalResult2 result = body.execute();

                if (result != null)
                {
                    if (result instanceof MessageResult2)
                    {
                        MessageResult2 msgResult = (MessageResult2) result;
                        // A message result that carries a message leaves the loop through filter;
                        // one with a null message just ends the loop with no result.
                        if (msgResult.getMessage() != null)
                        {
                            return filter(result);
                        }
                        else
                        {
                            return null;
                        }
                    }
                    else if (result instanceof NameResult)
                    {
                        NameResult nameResult = (NameResult) result;
                        String name = nameResult.getName();
                        // A null or excluded name is absorbed here, and control goes on to the
                        // updaters and the next iteration; any other name is returned unfiltered
                        // to an outer node.
                        if (name != null && !isExcluded(name))
                        {
                            return result;
                        }
                    }
                    else
                    {
                        // Any other result type is returned as is, without filter.
                        return result;
                    }
                }
                if (updaters != null)
                {
                    for (Expression updater : updaters)
                    {
                        // The updaters' values are discarded; only their side effects count.
                        updater.getValue();
                    }
                }
                // condition tested after the body
                if ( !checkCondition && condition != null)
                {
                    // Because this test comes after the updaters, the updaters run even on the
                    // final pass before the loop exits.
                    BooleanValue cond = (BooleanValue) context.unbox(condition.getValue());
                    if ( !BooleanValue.isTrue(cond))
                    {
                        return null;
                    }
                }
            }
        }
        finally
        {
            if (pushesFrame)
            {
                context.popScope();
            }
        }
    }

    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    /**
     * XORs each char of the array in place with the key combined with a value chosen by position
     * modulo 7, then interns the string.
     */
    private static String decodeString(int key, char[] encoded)
    {
        int n = encoded.length;
        char[] decoded = encoded;
        int k = key;
        for (int i = 0; i < n; i++)
        {
            decoded[i] = (char) (decoded[i] ^ (k ^ switch (i % 7)
            {
                case 0 -> 81;
                case 1 -> 105;
                case 2 -> 91;
                case 3 -> 17;
                case 4 -> 47;
                case 5 -> 82;
                default -> 103;
            }));
        }
        return new String(decoded).intern();
    }

    /**
     * Message carried by the AbortException thrown when the cancel token fires.
     */
    private static final String abortMessage = decodeString(26, decodeChars(""));
}
