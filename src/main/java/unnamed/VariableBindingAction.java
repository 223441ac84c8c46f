/*
 * Declares each binding in list order and always returns null. A binding with an initializer is
 * resolved through the context and its mirror is used. An uninitialized primitive gets the
 * context's primitive mirror, and any other uninitialized binding gets null. When the context has
 * an open scope stack, the binding is only recorded in pendingValues and the innermost scope's
 * name list. Otherwise it is declared in context.variables.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class VariableBindingAction extends AbstractObjectSource
{
	private List<ValueHolder2> bindings;
	
	final EvalContext context;
	
	private static final String missingMessage = decryptString(3, prepareKey(""));
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		Iterator<ValueHolder2> it = bindings.iterator();
		while (it.hasNext()) {
			Value value = null;
			ValueHolder2 binding = it.next();
			// value starts as null on each pass, so a non-primitive binding without an initializer
			// is bound to null.
			if (ValueHolder2.getValue(binding) != null) {
				TypedValue typedValue = context.resolveValue(ValueHolder2.getValueType(binding),ValueHolder2.getValue(binding));
				value = typedValue.mirror();
			}
			else if (ValueHolder2.getValueType(binding) instanceof PrimitiveType)
				value = context.mirrorPrimitive(EvalContext.primitiveTypeOf(ValueHolder2.getValueType(binding)));
			try {
				// A null or empty scope stack means direct declaration. pendingValues is created
				// lazily on the first scoped binding.
				if (context.scopes != null && context.scopes.size() != 0) {
					if (context.pendingValues == null)
						context.pendingValues = new HashMap<String,Value>();
					// A repeated name overwrites the earlier pending value but is added to the
					// scope list a second time.
					context.pendingValues.put(ValueHolder2.getName(binding),value);
					// The innermost scope is the last list element, so names go to the most
					// recently opened scope.
					List<String> scopeNames = context.scopes.get(context.scopes.size() - 1);
					scopeNames.add(ValueHolder2.getName(binding));
					continue;
				}
				// Declared with false for the last flag, then looked up again. A null lookup
				// raises an EvalException whose message ends with the binding's name.
				context.variables.declare(ValueHolder2.getValueType(binding),value,ValueHolder2.getName(binding),false);
				ValueTypePair valueTypePair = context.variables.lookupVariable(ValueHolder2.getName(binding));
				if (valueTypePair == null)
					throw new EvalException(context,missingMessage + ValueHolder2.getName(binding));
			} catch (EvalException e) {
				throw wrapError(e);
			}
		}
		return null;
	}

	VariableBindingAction(EvalContext context, List bindings, Span2 owner)
	{
		super(owner);
		this.context = context;
		this.bindings = bindings;
	}
	
	/**
	 * Returns the same list the action iterates, not a copy, so changes to it affect later
	 * evaluations.
	 */
	static List getBindings(VariableBindingAction value) {
		return value.bindings;
	}
	
	private static EvalException wrapError(EvalException e) {
		return e;
	}

	private static char[] prepareKey(String keyAlgorithm) {
		char normalizedAlgorithm[] = keyAlgorithm.toCharArray();
		if (normalizedAlgorithm.length == 1)
				normalizedAlgorithm[0] ^= '?';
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
				candidateMask = 26;
				break;
			case 1:
				candidateMask = 100;
				break;
			case 2:
				candidateMask = 34;
				break;
			case 3:
				candidateMask = 12;
				break;
			case 4:
				candidateMask = 56;
				break;
			case 5:
				candidateMask = 80;
				break;
			default:
				candidateMask = 63;
				break;
			}
			encryptedString[i] = (char)(encryptedString[i] ^ (keySeed ^ candidateMask));
		}
	
		return new String(encryptedString).intern();
	}
}
