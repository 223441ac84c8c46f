/*
 * Resolves a name against the context's named-values map and returns a setter for that name. When
 * a copy of the current value is wanted, evaluate reads the stored value, rejects a void one with
 * an evaluation error built from the message table, and converts any other value to the variable's
 * declared type before attaching it to the setter. The message table is filled once, in the static
 * block, by running xorDecode over chunks of encoded text.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class MessageVariable extends NamedExpr {
    final EvaluationContext context;
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u001a';
        int offset = -1;
        // Chunks are length-prefixed: the first length is fixed in code, and after each chunk one
        // char gives the next chunk's length, which the offset += 1 at the loop top skips. With a
        // first length of 26, the chunk is chars 0 to 25, char 26 holds the next length n, and the
        // next chunk is chars 27 to 26+n.
        while (length > 0) {
            offset += 1;
            String chunk = encoded.substring(offset, offset + chunkLength);
            String value = xorDecode(74, toXorChars(chunk));
            decoded[count++] = value;
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }

        messages = decoded;
    }

    private MessageVariable(EvaluationContext _context, Type _type, String _name, ExprType _source) {
        super(_name, _source);
        this.context = _context;
        setType(_type);
    }

    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        NamedValueSetter valueAccessor = new NamedValueSetter(context, this.name);

        try {
            if (modifyKeepCopy) {
                Value _value = ExceptionHolder.getValue((ExceptionHolder) context.namedValues.get(name));

                // A VoidValue2 is never converted; the error text joins two table entries around
                // the name.
                if (_value instanceof VoidValue2) {
                    throw new EvalException2(context, context.createError((String)messages[0],
                            messages[2] + name + messages[1]));
                }

                valueAccessor.setTarget(context.toTypedValue(_value, getType()));
            }

            return valueAccessor;
        } catch (EvalException2 e) {
            throw passThrough(e);
        }
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @SuppressWarnings("all")
    private static EvalException2 passThrough(EvalException2 _e) {
        return _e;
    }

    private static char[] toXorChars(String _str) {
        // A one-character string gets an extra mask
        char[] chars = _str.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }

        return chars;
    }

    private static String xorDecode(int _k, char[] _chars) {
        // XOR each character with the key and a position-dependent mask
        int i = 0;
        int len = _chars.length;
            
        while (len > i) {
            switch (i % 7) {
                case 0 :
                    // deliberate fall through
                case 1 :
                    // deliberate fall through
                case 2 :
                    // deliberate fall through
                case 3 :
                    // deliberate fall through
                case 4 :
                    // deliberate fall through
                case 5 :
                    // deliberate fall through
                case 6 :
                default :
                    // The mask cycles every seven positions, so position 8 reuses the mask of
                    // position 1; all seven case labels fall through to this one line.
                    _chars[i] ^= _k ^ (i % 7 == 0 ? 13 : i % 7 == 1 ? 67 : i % 7 == 2 ? 115 : i % 7 == 3 ? 80 : i % 7 == 4 ? 98 : i % 7 == 5 ? 119 : 76);
                    i++;
                    continue;
            }
        }

        return new String(_chars).intern();
    }

}
