package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class LocalVariableSetter extends AbstractValueAccessor {
	
	private LocalVariable lvar = null;
	final EvaluationContext context;
	
	LocalVariableSetter(EvaluationContext context, LocalVariable lvar) {
		super(null);

		this.context = context;
		this.lvar = lvar;
	}

	@Override
	public void apply(final Value value) throws EvalException2, ValueException {
		
		final StackFrame frame = context.frameSource.currentFrame();
		
		try {
			try {
				frame.setValue(lvar, value);
			}
			catch (ClassNotLoadedException e) {
				context.loadClass(ArrayUtil.localVariableTypeName(lvar));
				frame.setValue(lvar, value);
			}
		} 
		catch (ObjectCollectedException e) {
			throw new ValueException(messages[4]);
		}
		catch (VMDisconnectedException e) {
			throw new ValueException(messages[2]);
		}
		catch (VMOutOfMemoryException e) {
			throw new ValueException(messages[7]);
		}
		catch (IllegalArgumentException e) {
			throw new InternalError(messages[6]);
		}
		catch (InvalidTypeException e) {
			throw new InternalError(messages[0]);
		}
		catch (ClassNotLoadedException e) {
			throw new InternalError(messages[5]);
		}
		catch (InvalidStackFrameException e) {
			throw new InternalError(messages[1]);
		}
		catch (VMCannotBeModifiedException e) {
			throw new InternalError(messages[3]);
		}
	}
	
	private static final String[] messages;
	static {
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0002';
		int pos = -1;
		// the table is stored in two runs, each decoded with its own key
		outer:
		while (length > 0) {
			int key = 122;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int run = -1;
			while (true) {
				String text = decrypt(key, unmask(chunk));
				switch (run) {
					case 0:
						decoded[count++] = text;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = encoded.length();
						chunkLength = '\u0002';
						pos = -1;
						break;
				}
				key = 16;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				run = 0;
			}
		}
		messages = decoded;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x68;
		}
		return chars;
	}

	// XOR-decodes a string table entry with the given key
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
