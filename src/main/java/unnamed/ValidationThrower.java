/*
 * Refuses every assignment to the named member: assign always throws an EvalException whose
 * message joins memberName with two strings from messages, which decrypt fills once when the class
 * loads.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * Rejects every assignment to the member by throwing an exception.
 */
class ValidationThrower extends ValueAssignment
{
    private String memberName;
    private final EvalContext evalContext;
    private static final String[] messages = decrypt("", 2, '1');

    ValidationThrower(EvalContext evalContext, String memberName)
    {
        this.evalContext = evalContext;
        this.memberName = memberName;
    }
    
    @Override
    public void assign(Value assignable) throws EvalException
    {
        // messages[1] goes before the member name and messages[0] after it.
        throw new EvalException(evalContext, messages[1] + memberName + messages[0]);
    }

    private static char[] prepare(String str)
    {
        char[] chars = str.toCharArray();
        // Only a single-char chunk is XORed with 7 here, before the shared per-position XOR in
        // reverse.
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 7);
        return chars;
    }

    private static String reverse(int start, char[] chars)
    {
    	for (int i = 0, len = chars.length, x = start; i < len; i++)
    	{
    		// Each char is XORed with start and with key of its position modulo 7, so the key
    		// pattern repeats every seven chars.
    		chars[i] = (char) (chars[i] ^ x ^ key(i % 7));
    	}
    	return new String(chars).intern();
    }
    
    // Each chunk after the first is preceded by a char holding its length
    private static String[] decrypt(String encoded, int start, char maxIndex)
    {
    	String[] result = new String[2];
    	java.util.Arrays.fill(result, "");
    	int count = 0;
    	int len = encoded.length();
    	int i = -1;
    	while (len > 0)
    	{
    		// The first chunk's length is maxIndex itself; i starts at -1 and is bumped here so
    		// each pass skips the length char that the previous pass left at i.
    		i++;
    		String substring = encoded.substring(i, i + maxIndex);
    		result[count++] = reverse(start, prepare(substring));
    		if ((i += maxIndex) >= len) break;
    		maxIndex = encoded.charAt(i);
    	}
    	return result;
    }

	private static char key(int index)
	{
		switch (index)
		{
			case 0:
				return 8;
			case 1:
				return 21;
			case 2:
				return 103;
			case 3:
				return 126;
			case 4:
				return 95;
			case 5:
				return 122;
			default:
				return 7;
		}
	}    
}
