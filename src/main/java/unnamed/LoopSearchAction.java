/*
 * Runs a loop as an object source. A non-null result from the initializer or from the update ends
 * the loop and is returned, while the body's result is judged by its kind. lastName, set by
 * NamedResultFilterAction, names a MessageResult that lets the loop keep going. In transactional
 * mode the whole loop runs between beginTransaction and endTransaction, closed in finally.
 */
package unnamed;

/**
 * Loop with an optional initializer, a body, an optional update and a
 * condition checked either before or after the body.
 */
public final class LoopSearchAction extends AbstractObjectSource
{
	private AbstractExpression condition;
	private AbstractObjectSource body;
	/** True: condition checked before the body; false: after it. */
	private boolean conditionFirst;
	/** Run once before the loop. */
	private AbstractObjectSource first;
	/** Run after each pass of the body. */
	private AbstractObjectSource second;
	
	private boolean transactional;
	
	/**
	 * A MessageResult whose message is null or equals this value counts as no result, and the loop
	 * goes on.
	 */
	private String lastName;
	
	final EvalContext context;
	
	private static final String cancelMessage = decryptString(80, prepareKey(""));
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		if (transactional)
			context.beginTransaction();
		try {
			EvalResult firstResult;
			// If the initializer yields a result, the method returns it at once and the body never
			// runs.
			if ((first != null) && (firstResult = first.resolveObject()) != null)
				return firstResult;
			EvalResult result;
			while (true) {
				try {
					if (context.cancelToken.isCancelled()) 
						throw new EvalException(context,cancelMessage);
				} catch (EvalException e) {
					throw wrapError(e);
				}
				// A null condition is never checked, so the loop runs until the body, the update
				// or cancellation ends it.
				if (conditionFirst && condition != null && !BooleanValue.getFlag((BooleanValue)context.resolveTypedValue(condition.getValue())))
					return null;
				result = body.resolveObject();
				// Example with lastName "outer": MessageResult("outer") continues the loop,
				// MessageResult("inner") is returned, a TextResult with text is returned, and a
				// TextResult with null text returns null.
				if (result != null) {
					if (result instanceof TextResult) {
						if (((TextResult)result).getText() == null)
							return null;
						break;
					}
					if (!(result instanceof MessageResult))
						break;
					String name = ((MessageResult) result).getMessage();
					if (name != null && !name.equals(lastName))
						break;
				}
				EvalResult secondResult;
				if ((second != null) && (secondResult = second.resolveObject()) != null)
					return secondResult;
				// Continues in every case except a condition-after loop whose condition is now
				// false, which returns null. A condition-first loop checks its condition only at
				// the top.
				if (!(!conditionFirst && condition != null) || !(!BooleanValue.getFlag((BooleanValue)context.resolveTypedValue(condition.getValue()))))
					continue;
				return null;
			}
			return result;
		} finally {
			if (transactional) context.endTransaction();
		}
	}

	private LoopSearchAction(EvalContext context, AbstractExpression condition, AbstractObjectSource body,
			boolean conditionFirst, AbstractObjectSource buffer, AbstractObjectSource increment, boolean transactional)
	{
		super();
		this.context = context;
		this.condition = condition;
		this.body = body;
		this.conditionFirst = conditionFirst;
		this.first = buffer;
		this.second = increment;
		this.transactional = transactional;
	}

	/**
	 * Returns v unchanged so the call can be used as an expression.
	 */
	static String setLastName(LoopSearchAction value, String v)
	{
		value.lastName = v;
		return v;
	}
	private static EvalException wrapError(EvalException e) {
		return e;
	}

	private static char[] prepareKey(String keyAlgorithm) {
		char normalizedAlgorithm[] = keyAlgorithm.toCharArray();
		if (normalizedAlgorithm.length == 1)
				normalizedAlgorithm[0] ^= 'L';
		return normalizedAlgorithm;
	}

	/**
	 * XORs each char in place with keySeed XOR a mask chosen by position mod 7 and interns the
	 * result.
	 */
	private static String decryptString(int keySeed, char encryptedString[]) {
		for (int i = 0; encryptedString.length > i; i++) {
			int candidateMask;
			switch (i % 7) {
			case 0:
				candidateMask = 7;
				break;
			case 1:
				candidateMask = 95;
				break;
			case 2:
				candidateMask = 69;
				break;
			case 3:
				candidateMask = 107;
				break;
			case 4:
				candidateMask = 121;
				break;
			case 5:
				candidateMask = 48;
				break;
			default:
				candidateMask = 76;
				break;
			}
			encryptedString[i] = (char)(encryptedString[i] ^ (keySeed ^ candidateMask));
		}
	
		return new String(encryptedString).intern();
	}
}
