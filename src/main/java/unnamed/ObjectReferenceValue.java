package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * TypedValue subclass that represents a JDI ObjectReference.
 */
class ObjectReferenceValue extends TypedValue2 {

    /** Constructor for ObjectReferenceValue */
    ObjectReferenceValue(EvaluationContext ctx, ObjectReference value, Type type) {
        super(type);
        outer = ctx;
        this.reference = value;
    }

    /**
     * @return the wrapped JDI value.
     */
    @Override
    public Value getValue() {
        return reference;
    }

    /**
     * @return the text of the wrapped JDI string reference, or an indication
     * that the wrapped reference is null.
     */
    @Override
    public String asString() throws EvalException2, ValueException{
        if (reference instanceof StringReference) {
            return outer.stringValueOf((StringReference)reference);
        }
        if (reference == null) {
            return messages[1];
        }
        final String v = outer.invokeToString(reference);
        return v == null ? messages[0] : v;
    }

    /**
     * @return the result of asString, or a message with the error
     * that occurred.
     */
    @Override
    public String toString() {
        try {
            return asString();
        }
        catch (EvalException2 e) {
            return messages[2]
                + ErrorFormatter.format(e)
                + "";
        }
        catch (ValueException e) {
            return messages[2]
                + ErrorFormatter.format(e)
                + "";
        }
    }

    private ObjectReference reference;

    final EvaluationContext outer;

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (length > 0) {
            offset++;
            String value = decode(33, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    static ObjectReference referenceOf(ObjectReferenceValue obj) { return obj.reference; }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
