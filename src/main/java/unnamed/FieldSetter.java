/*
 * Writes a value into a field through JDI's ClassType.setValue, so type must be a ClassType. If
 * the field's type is not yet loaded, it asks the EvaluationContext to load that type by name and
 * retries once. JDI failures are split: a collected object, a disconnected VM and target
 * out-of-memory become a ValueException with a table message, while other errors, including a
 * second ClassNotLoadedException from the retry, become an InternalError.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class FieldSetter extends AbstractValueAccessor {
	
	private ReferenceType type;
	private Field field;
	final EvaluationContext context;
	
	FieldSetter(EvaluationContext context, ReferenceType type, Field field) {
		super(null);

		this.context = context;
		this.type = type;
		this.field = field;
	}

	@Override
	public void apply(final Value value) throws EvalException2, ValueException {
		
		try {
			try {
				((ClassType)type).setValue(field, value);
			}
			catch (ClassNotLoadedException e) {
				// Only one retry is made; a repeat failure falls to the outer
				// ClassNotLoadedException handler.
				context.loadClass(ArrayUtil.fieldTypeName(field));
				((ClassType)type).setValue(field, value);
			}
		} 
		catch (ObjectCollectedException e) {
			throw new ValueException(messages[1]);
		} 
		catch (VMDisconnectedException e) {
			throw new ValueException(messages[0]);
		}
		catch (VMOutOfMemoryException e) {
			throw new ValueException(messages[2]);
		}		
		catch (IllegalArgumentException e) {
			throw new InternalError("");
		}
		catch (InvalidTypeException e) {
			throw new InternalError("");
		}		
		catch (ClassNotLoadedException e) {
			throw new InternalError("");
		}
		catch (VMCannotBeModifiedException e) {
			throw new InternalError("");
		}
	}
	
	private static final String[] messages;
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0010';
		int pos = -1;
		// Each run of chunkLength characters is one entry, the next character gives the next
		// length, and the decoded entries fill messages in order.
		while (length > 0) {
			pos++;
			decoded[count++] = decrypt(67, unmask(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	// XOR-decodes a string table entry with the given key
	private static String decrypt(int key, char[] chars) {
		// The mask repeats every seven positions, so position 9 uses the case-2 mask because 9 % 7
		// is 2; the mask is combined with the key before the XOR.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
