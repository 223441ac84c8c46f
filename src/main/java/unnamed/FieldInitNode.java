/*
 * Declares variables when executed. Each ValueHolder's initializer is converted to its declared
 * type. A holder with no initializer gets a VoidValue2 if its type is primitive, or a
 * VoidObjectReference otherwise. While blockScopes is non-empty, the value goes into the context's
 * pending-variable map and the name into the last scope list. Otherwise the value is declared in
 * the context's variables and then looked up again. The static getters give package code the
 * holders, the strict flag and the access kind.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class FieldInitNode extends FilterNode {
	/**
	 * @param context
	 * the EvaluationContext 
	 * @param filterNames
	 * OPTIONAL <code>List</code> of names of excluded paths
	 * @param fields
	 * the <code>List</code> of {@link ValueHolder}s to initialise
	 */
	private FieldInitNode(EvaluationContext context, AccessKind classType, List filterNames, boolean strict, List fields, ExprType marking) {
		super(context, filterNames, marking);
		this.context = context;
		this.classType = classType;
		this.strict = strict;
		this.fields = fields;
	}

	/**
	 * Returns <tt>null</tt> if there is no failure
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			ValueHolder varPair = (ValueHolder) iter.next();
			Value value;
			if (ValueHolder.getValue(varPair) != null) {
				// convert the initializer to the declared type
				value = context.convert(
						ValueHolder.getType(varPair), ValueHolder.getValue(varPair))
						.getValue();
			} else if (ValueHolder.getType(varPair) instanceof PrimitiveType) {
				// primitive-typed variable without initializer
				value = new VoidValue2(context);
			} else {
				// object-typed variable without initializer
				value = new VoidObjectReference(context);
			}
			// inside an open block the variable is recorded for that block
			if(context.blockScopes != null && context.blockScopes.size() != 0 ) {
				// The pending map is created on first use. A later holder with the same name
				// replaces the earlier entry, because HashMap.put overwrites.
				if (null == context.pendingVariables) context.pendingVariables = new HashMap();
				ExceptionHolder exPair = new ExceptionHolder(null);
				ExceptionHolder.setAccessKind(exPair, classType);
				ExceptionHolder.setStrict(exPair, strict);
				ExceptionHolder.setValue(exPair, value);
				context.pendingVariables.put(ValueHolder.getName(varPair), exPair);
				// Only the last, most recently added scope list gets the name, so the name is
				// recorded for the innermost open block alone.
				final List ctx = ((List)(context.blockScopes.get(context.blockScopes.size() - 1)));
				ctx.add(ValueHolder.getName(varPair));
			}
			else {
				context.variables.declare(ValueHolder.getType(varPair), value, ValueHolder.getName(varPair), strict);
				// The lookup right after declaring confirms the declaration took effect. A null
				// result raises ValueException with the holder's name appended to
				// missingFieldPrefix.
				ValueTypePair name = context.variables.lookup(ValueHolder.getName(varPair));
				if (name == null) {
					throw new ValueException(missingFieldPrefix+ValueHolder.getName(varPair));
				}
			}
		}
			// A null result means every holder was processed. An exception stops the loop at that
			// holder, leaving earlier holders already declared or pending.
			return null;
	}

	static List getFields(FieldInitNode node) {
		return node.fields;
	}

	static boolean isStrict(FieldInitNode node) {
		return node.strict;
	}

	static AccessKind getAccessKind(FieldInitNode node) {
		return node.classType;
	}

	private static final String missingFieldPrefix = decode(112, toChars(""));

	/**
	 * Initialised fields
	 */
	private List<ValueHolder> fields;
	private boolean strict;
	private AccessKind classType;
	final EvaluationContext context;

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x4d;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 77;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
