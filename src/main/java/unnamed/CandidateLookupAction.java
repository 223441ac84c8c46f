/*
 * Finds a starting position in an ordered list of alternatives from the value of a source
 * expression, then runs the alternatives from that position onward and returns the first non-null
 * result. The constructor sets the lookup mode from the source's static type. When the context
 * reports legacy lookup for that type, the value's described string is looked up in indexByName.
 * Otherwise the value itself is the key in indexByKey. The context's cancel token is checked
 * before each alternative runs.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.List;
import java.util.Map;

/**
 * Picks a start index by key, by name or the default index, then runs the
 * alternatives from there until one gives a result.
 */
public final class CandidateLookupAction extends AbstractObjectSource
{
	private AbstractExpression source;
	private boolean isEnum;
	private boolean legacyLookup;
	private List<AbstractObjectSource> alternatives;
	private Map<TypedValue,Integer> indexByKey;
	private Map<String,Integer> indexByName;
	/**
	 * May be null; when it is, a key with no entry ends the lookup without running anything.
	 */
	private Integer defaultIndex;
	
	final EvalContext context;
	
	private static final String exhaustedMessage = decryptString(57, prepareKey(""));
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		// Enum values are used as they are. Other values, unless the lookup is legacy, go through
		// context.resolveTypedValue before the map lookup.
		TypedValue objectValue = source.getValue();
		
		if (isEnum) {
			try {
				if (objectValue.mirror() == null)
					throw new EvalException(context,context.describeMissing());
			} catch (EvalException e) {
				throw wrapError(e);
			}
		} else if (!legacyLookup)
			objectValue = context.resolveTypedValue(objectValue);
		
		Integer index;
		if (legacyLookup) {
			try {
				// In legacy mode a null reference is an error rather than a miss, so it never
				// falls back to defaultIndex.
				if (ObjectValue.getRef((ObjectValue) objectValue) == null)
					throw new EvalException(context,context.describeMissing());
			} catch (EvalException e) {
				throw wrapError(e);
			}
			String stringValue = objectValue.describe();
			index = indexByName.get(stringValue);
		} else {
			index = indexByKey.get(objectValue);
		}
		
		// Example: with keys A→0 and B→2, default 3 and five alternatives, B tries indexes 2, 3
		// and 4 in order, and an unknown key tries 3 and 4.
		if (index == null)
			index = defaultIndex;
		if (index == null)
			return null;
		
		for (int i = index; i < alternatives.size(); i++) {
			try {
				if (context.cancelToken.isCancelled()) 
					throw new EvalException(context,exhaustedMessage);
			} catch (EvalException e) {
				throw wrapError(e);
			}
			EvalResult result = alternatives.get(i).resolveObject();
			if (result != null) {
				// A TextResult with null text stops the scan and makes the whole lookup return
				// null instead of passing that result on.
				if (result instanceof TextResult && ((TextResult)result).getText() == null)
					return null;
				return result;
			}
		}
		
		return null;
	}

	private CandidateLookupAction(EvalContext context, AbstractExpression source, List<AbstractObjectSource> alternatives,
			Map indexByKey, Map indexByName, Integer defaultIndex)
	{
		super();
		this.context = context;
		this.source = source;
		this.alternatives = alternatives;
		this.indexByKey = indexByKey;
		this.indexByName = indexByName;
		this.defaultIndex = defaultIndex;
		// The mode is fixed here from the static type and is not checked again on later calls.
		Type sourceType = this.source.getType();
		isEnum = (sourceType instanceof ClassType) && (((ClassType) sourceType).isEnum());
		legacyLookup = context.usesLegacyLookup(sourceType);
	}
	
	private static EvalException wrapError(EvalException e) {
		return e;
	}

	private static char[] prepareKey(String keyAlgorithm) {
		char normalizedAlgorithm[] = keyAlgorithm.toCharArray();
		if (normalizedAlgorithm.length == 1)
				normalizedAlgorithm[0] ^= 't';
		return normalizedAlgorithm;
	}

	/**
	 * Each char of the array is XORed in place with keySeed XOR a mask picked by its position mod
	 * 7. The result is returned as an interned string.
	 */
	private static String decryptString(int keySeed, char encryptedString[]) {
		for (int i = 0; encryptedString.length > i; i++) {
			int candidateMask;
			switch (i % 7) {
			case 0:
				candidateMask = 90;
				break;
			case 1:
				candidateMask = 31;
				break;
			case 2:
				candidateMask = 50;
				break;
			case 3:
				candidateMask = 92;
				break;
			case 4:
				candidateMask = 74;
				break;
			case 5:
				candidateMask = 11;
				break;
			default:
				candidateMask = 116;
				break;
			}
			encryptedString[i] = (char)(encryptedString[i] ^ (keySeed ^ candidateMask));
		}
	
		return new String(encryptedString).intern();
	}
}
