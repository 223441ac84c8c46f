package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

abstract class TypedValueBase extends TypedValue2{
	final EvaluationContext context;
	TypedValueBase(EvaluationContext context, Type type) {
		super(type);
		this.context = context;
	}
	/**
	 * Converts this value into an object of the target VM by invoking a static
	 * method of the class matching its type.
	 */
	public ObjectReferenceValue evaluate() throws EvalException2, ValueException{

		String prefixedName = context.wrapperClassName(context.typeNameOf(getType()));
		ReferenceType refType = context.findClass(prefixedName, null, true);
		if (refType == null) {
			throw new EvalException2(context,
					context.formatError(strings[2], strings[3] + prefixedName + strings[0]));
		}
		List args = new ArrayList<>();
		args.add(getValue());
		ClassType contextClass = (ClassType) refType;
		Method method = context.findMethod(contextClass, strings[4], "" + getTypePrefix() + strings[1]);
		ObjectReference o = (ObjectReference) context.invokeMethod(method, args, null, false);
		return new ObjectReferenceValue(context, o, refType);
	}
	/** Prefix of the method signature used by {@link #evaluate()}. */
	public abstract String getTypePrefix();

	private static String[] strings;

	static
	{
		String[] localStrings = new String[5];
		java.util.Arrays.fill(localStrings, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		outer:
		while (packedLength > 0) {
			int key = 83;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						localStrings[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						strings = localStrings;
						break outer;
					default:
						localStrings[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						// second block of packed strings
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0007';
						offset = -1;
						break;
				}
				key = 121;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x3d;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 61;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
