/*
 * Runs a switch statement over an enum, string, boxed or primitive selector. The constructor
 * classifies the selector's static type once. execute evaluates the selector and maps it to a
 * starting case index through one of two lookup maps, falling back to the default index. It then
 * runs the case nodes in order from that index onward, so later cases run as fall-through until
 * one yields a result. Cancellation is checked before each case.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.List;
import java.util.Map;

final class CaseDispatch extends FilterNode
{
    final EvaluationContext context;
    private Expression selector;
    private List<FilterNode> cases;
    /**
     * Used for every selector that is not a string, including unboxed primitives, so a match
     * depends on how BaseValue defines equality.
     */
    private Map<BaseValue, Integer> enumIndices;
    private Map<String, Integer> stringIndices;
    /**
     * Null when there is no default case; an unmatched selector then runs nothing.
     */
    private Integer defaultIndex;
    private boolean isEnumType;
    private boolean isStringType;

    CaseDispatch(EvaluationContext context, List<Modifier> mods, Expression selector, List<FilterNode> cases, Map<BaseValue, Integer> enumIndices, Map<String, Integer> stringIndices, Integer defaultIndex, Options options)
    {
        super(context, mods, options);
        this.context = context;
        this.selector = selector;
        this.cases = cases;
        this.enumIndices = enumIndices;
        this.stringIndices = stringIndices;
        this.defaultIndex = defaultIndex;
        // The type is fixed at construction, so execute never inspects it again.
        Type type = this.selector.getType();
        this.isEnumType = (type instanceof ClassType) && ((ClassType) type).isEnum();
        this.isStringType = context.isString(type);
    }

    @Override
    public EvalResult2 execute() throws EvaluateException, AbortException
    {
        BaseValue value = selector.getValue();

        // Enum selectors are null-checked here; string selectors are checked further down, after
        // the cast.
        if (isEnumType)
        {
            if (value.getValue() == null)
            {
                throw new EvaluateException(context, context.newNullPointerException());
            }
        }
        else
        {
            if ( !isStringType)
            {
                // Boxed selectors such as an Integer are unboxed so they can match primitive keys
                // in enumIndices.
                value = context.unbox(value);
            }
        }

        Integer index = null;

        if (isStringType)
        {
            ObjectValue stringValue = (ObjectValue) value;
            if (ObjectValue.referenceOf(stringValue) == null)
            {
                throw new EvaluateException(context, context.newNullPointerException());
            }
            String text = value.asString();

            index = stringIndices.get(text);
        }
        else
        {
            index = enumIndices.get(value);
        }
        if (index == null)
        {
            index = defaultIndex;
        }
        // No match and no default case, so the switch completes with no result.
        if (index == null)
        {
            return null;
        }
        // Starting at the matched index and running to the end gives fall-through: with index 2
        // and four cases, case 2 runs, then case 3 unless case 2 yielded a result.
        for (int i = index; i < cases.size(); i++)
        {
            if (context.cancelToken.isCancelled())
            {
                throw new AbortException(abortMessage);
            }
            FilterNode filterExpr = cases.get(i);
            // A null entry ends the dispatch with no result.
            if (filterExpr == null) return null;
            EvalResult2 result = filterExpr.execute();
            if (result != null)
            {
                if (result instanceof MessageResult2)
                {
                    MessageResult2 msgResult = (MessageResult2) result;
                    // A message result with a null message ends the switch without propagating
                    // anything, while one with a message goes up to the caller.
                    if (msgResult.getMessage() != null)
                    {
                        return result;
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return result;
                }
            }
        }
        return null;
    }

    private static char[] decodeChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7b;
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
                case 0 -> 63;
                case 1 -> 80;
                case 2 -> 2;
                case 3 -> 43;
                case 4 -> 85;
                case 5 -> 23;
                default -> 123;
            }));
        }
        return new String(decoded).intern();
    }

    /**
     * Message carried by the AbortException thrown when the cancel token fires.
     */
    private static final String abortMessage = decodeString(85, decodeChars(""));
}
