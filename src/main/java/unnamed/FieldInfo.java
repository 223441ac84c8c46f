/*
 * Wraps a JDI field behind the generic Field interface and computes each property lazily: name,
 * modifiers, types and flags are each fetched on first use and then cached. Boolean properties use
 * a separate "known" flag, and object properties use null to mean "not fetched yet", so a null
 * lookup result is fetched again on the next call. Equality and hashing go through the wrapped
 * native field, while getHash builds a separate 64-bit value from the field's name, signature and
 * static flag.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ReferenceType;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * Used to convert between JDI field and generic field interface.
 */
public class FieldInfo implements Field {

	private com.sun.jdi.Field nativeField;

	private String name;
	private String modifiers;

	private boolean privateKnown;
	private boolean isPrivateValue;

	private boolean finalKnown;
	private boolean isFinalValue;

	private Type type;
	private String typeName;

	private Type declaringType;

	private boolean staticKnown;
	private boolean isStaticValue;
	
	private boolean syntheticKnown;
	private boolean isSyntheticValue;
	
	private boolean hashKnown;
	private long hash;

	/**
	 * -1 means "not computed yet"; hashCode maps a real native hash of -1 to -2 so the sentinel
	 * value never stands for a real hash.
	 */
	private int cachedHash = -1;
	
	public FieldInfo(com.sun.jdi.Field field) {
		nativeField = field;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FieldInfo)) {
			return false;
		}
		FieldInfo otherField = (FieldInfo) other;
		// The cached hash is compared first, so fields with different hashes are rejected before
		// the identity check, the same-native check and the slower ArrayUtil.fieldsEqual
		// comparison.
		if (otherField.hashCode() != this.hashCode()) {
			return false;
		}
		if (other == this) {
			return true;
		}
		if (nativeField == otherField.nativeField){
			return true;
		}
		return ArrayUtil.fieldsEqual(nativeField, otherField.nativeField);
	}

	@Override
	public Type getDeclaringType(DebugContext context) {
		if (declaringType != null) {
			return declaringType;
		}
		ReferenceType declType = ArrayUtil.declaringTypeOf(nativeField);
		// A missing declaring type is not cached, so the lookup runs again on every call.
		if (declType == null) {
			return null;
		}
		declaringType = new JdiType(declType);
		return declaringType;
	}

	@Override
	public long getHash() {
		if (hashKnown) {
			return hash;
		}
		// For a non-static field whose name hashes to 1 and whose signature hashes to 2, the
		// result is (1 << 32) + 2 = 4294967298; a static field adds 1235673 on top of that.
		hashKnown = true;

		/*
		 * Low part from the field signature, high part from the field name,
		 * plus a constant for static fields.
		 */
		hash = (((ArrayUtil.fieldSignature(nativeField).hashCode()
				+ ((long) ArrayUtil.fieldName(nativeField).hashCode() << 32)))
				+ (isStatic() ? 1235673 : 0));

		return hash;
	}

	@Override
	public String getModifiers(DebugContext context) {
		if (modifiers != null) {
			return modifiers;
		}

		StringBuilder modbuff = new StringBuilder();

		String jdiModifiers = ArrayUtil.modifiersOf(nativeField);
		// When the field has modifiers, a trailing space is added, giving for example "private
		// static "; with no modifiers the result is "", which is still cached because it is not
		// null.
		if (jdiModifiers.length() > 0) {
			modbuff.append(jdiModifiers);
			modbuff.append(" ");
		}

		modifiers = modbuff.toString();
		return modifiers;
	}

	@Override
	public String getName() {
		if (name != null) {
			return name;
		}
		name = ArrayUtil.fieldName(nativeField);
		return name;
	}

	@Override
	public Object getNativeField() {
		return nativeField;
	}

	@Override
	public Type getType(DebugContext context) {
		if (type != null) {
			return type;
		}
		try {
			com.sun.jdi.Type typ = ArrayUtil.typeOf(nativeField, context.isDalvikVM());
			type = new JdiType(typ);
			return type;
		} catch (ClassNotLoadedException ex) {
			String tname = nativeField.typeName();
			try {
				type = context.getType(tname);
				return type;
			} catch (NoSuchTypeException ex2) {
				return null;
			}
		}
	}

	@Override
	public String getTypeName(DebugContext context) {
		if (typeName != null) {
			return typeName;
		}
		typeName = ArrayUtil.typeNameOf(nativeField);
		return typeName;
	}

	@Override
	public int hashCode() {
		if (cachedHash != -1) {
			return cachedHash;
		}
		cachedHash = nativeField.hashCode();
		if (cachedHash == -1) {
			cachedHash = -2;
		}
		return cachedHash;
	}

	@Override
	public boolean isAccessible(DebugContext context, Type accessingType) {
		Type declType = getDeclaringType(context);
		if (declType == null) {
			return false;
		}
		// The declaring type can always access its own field; any other type gets access only when
		// the field is not private, so protected and package rules are not checked here.
		if (accessingType.equals(declType)) {
			return true;
		}
		return isPrivate() == false;
	}

	@Override
	public boolean isFinal(DebugContext context) {
		if (finalKnown) {
			return isFinalValue;
		}
		isFinalValue = nativeField.isFinal();
		finalKnown = true;
		return isFinalValue;
	}

	public boolean isPrivate() {
		if (privateKnown) {
			return isPrivateValue;
		}
		isPrivateValue = nativeField.isPrivate();
		privateKnown = true;
		return isPrivateValue;
	}

	@Override
	public boolean isStatic() {
		if (staticKnown) {
			return isStaticValue;
		}
		isStaticValue = nativeField.isStatic();
		staticKnown = true;
		return isStaticValue;
	}
	
	@Override
	public boolean isSynthetic() {
		if (syntheticKnown) {
			return isSyntheticValue;
		}
		isSyntheticValue = nativeField.isSynthetic();
		syntheticKnown = true;
		return isSyntheticValue;
	}
}
