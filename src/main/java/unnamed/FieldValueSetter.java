/*
 * Writes a JDI Value into one Field of the object held by an ObjectReferenceValue, within an
 * EvaluationContext. apply refuses a null reference. If the VM reports the field's type as
 * unloaded, it loads that type and retries once. VM-side failures become ValueException, using
 * messages from a table that the static initializer builds once with toChars and decode.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class FieldValueSetter extends AbstractValueAccessor {
    private ObjectReferenceValue reference;
    private Field field;
    final EvaluationContext context;
    private static final String[] messages;

    FieldValueSetter(EvaluationContext context, ObjectReferenceValue objectReferenceValue, Field field) {
        super(null);
        this.context = context;
        this.reference = objectReferenceValue;
        this.field = field;
    }

    @Override
    public void apply(Value value) throws EvalException2, ValueException {
        // The reference is read through referenceOf on every use, so it is checked here before any
        // write.
        if (ObjectReferenceValue.referenceOf(this.reference) == null) {
            throw new EvalException2(this.context, this.context.getNullReferenceMessage());
        }

        try {
            try {
                ObjectReferenceValue.referenceOf(this.reference).setValue(this.field, value);
            } catch (ClassNotLoadedException e) {
                // load the field's type, then retry once
                this.context.loadClass(ArrayUtil.fieldTypeName(this.field));
                // A second ClassNotLoadedException from this retry leaves the inner try, and the
                // outer handler below turns it into InternalError.
                ObjectReferenceValue.referenceOf(this.reference).setValue(this.field, value);
            }
        } catch (ObjectCollectedException e) {
            // The recoverable VM conditions (collected object, lost connection, VM out of memory)
            // become ValueException with table slots 0, 1 and 2.
            throw new ValueException(messages[0]);
        } catch (VMDisconnectedException e) {
            throw new ValueException(messages[1]);
        } catch (VMOutOfMemoryException e) {
            throw new ValueException(messages[2]);
        } catch (IllegalArgumentException e) {
            throw new InternalError("");
        } catch (InvalidTypeException e) {
            throw new InternalError("");
        } catch (ClassNotLoadedException e) {
            throw new InternalError("");
        } catch (VMCannotBeModifiedException e) {
            throw new InternalError("");
        }
    }

    static {
        // Reads chunks from data. The first chunk is 34 chars starting at 0, and the char after
        // each chunk gives the next chunk's length. The j++ steps over that length char, so after
        // a 34-char chunk the next one starts at index 35.
        String[] table = new String[3];
        java.util.Arrays.fill(table, "");
        int i = 0;
        String data = "";
        int limit = data.length();
        int size = 34;
        int j = -1;
        while (limit > 0) {
            j++;
            table[i++] = decode(36, toChars(data.substring(j, j + size)));
            if ((j += size) >= limit) {
                break;
            }
            size = data.charAt(j);
        }
        messages = table;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-char chunks get an extra XOR with 0x77 before decoding.
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask cycles every 7 positions. With key
            // 36, index 0 and index 7 both use 36 ^ 1 = 37.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
