/*
 * Writes a value into a static field of a class in the debugged VM through JDI. If the field's
 * type is not loaded, assign loads it and retries the write once. Failures are turned into
 * EvalException for VM-level problems and into InvalidAssignmentException for rejected values. The
 * messages table is filled at class initialisation by XOR-decoding length-prefixed chunks.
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

/**
 * ValueAssignment representing a storage location of a static field
 *   of a specified type
 */
class StaticFieldAssignment
    extends ValueAssignment
{
    // context
    final EvalContext evalContext;
    /**
     * Declaring type of the field; assign casts it to ClassType, so it must be a class rather than
     * an interface or array type.
     */
    private ReferenceType type;
    private Field field;

    StaticFieldAssignment(EvalContext evalContext,
                                 ReferenceType type,
                                 Field field)
    {
        this.evalContext = evalContext;
        this.type = type;
        this.field = field;
    }

    @Override
    public void assign(Value value)
        throws EvalException {

        try {
            // The inner try allows exactly one retry; a repeated ClassNotLoadedException reaches
            // the outer catch and becomes an InvalidAssignmentException.
            try {
                ((ClassType) type).setValue(field, value);
            } catch (ClassNotLoadedException e) {
                // Loads the field's declared type by name so the second setValue can type-check
                // the value.
                evalContext.loadType(ArrayUtil.fieldTypeName(field));
                ((ClassType) type).setValue(field, value);
            }
        } catch (ObjectCollectedException e) {
            // Indices into messages follow the order of the decoded table.
            throw new EvalException(evalContext, messages[0]);
        } catch (VMDisconnectedException e) {
            throw new EvalException(evalContext, messages[1]);
        } catch (VMOutOfMemoryException e) {
            throw new EvalException(evalContext, messages[2]);
        } catch (IllegalArgumentException rte) {
            throw new InvalidAssignmentException("");
        } catch (InvalidTypeException e) {
            throw new InvalidAssignmentException("");
        } catch (ClassNotLoadedException e) {
            throw new InvalidAssignmentException("");
        } catch (VMCannotBeModifiedException e) {
            throw new InvalidAssignmentException("");
        }
    }

    private static final String[] messages;

    // Decodes the packed string table
    static {
        // Three slots, matching indices 0 to 2 read in assign.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '"';
        int index = -1;
        // No iterations happen for empty packed text, leaving the Arrays.fill values.
        while (packedLength > 0) {
            // Skips the length character in front of each chunk; the first chunk starts at index
            // 0.
            index++;
            String value = decode(23, toChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            // Puts index on the next length character, or stops once the text is used up.
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String text) {
        char[] value = text.toCharArray();
        if (value.length == 1) {
            // A one-character chunk is XORed with 0x3b before the shared decoding.
            value[0] ^= 0x3b;
        }
        return value;
    }

    private static String decode(int key, char[] value) {
        for (int i = 0; i < value.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // The mask repeats every 7 characters; at i = 0 with key 23 and mask 98 the XOR
            // applied is 23 ^ 98 = 117.
            value[i] = (char) (value[i] ^ (key ^ mask));
        }
        return new String(value).intern();
    }
}
