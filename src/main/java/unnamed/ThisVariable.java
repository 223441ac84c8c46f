/*
 * Looks a name up in the context's variable scope and returns an ErrorAssigner bound to that name.
 * With modifyKeepCopy set, a missing entry raises ValueException, a void entry raises
 * EvalException2 with a message built from the table, and any other value is converted to the
 * declared type and set as the assigner's target. The message table is built once in the static
 * block from two encoded blocks.
 */
package unnamed;

import com.sun.jdi.Type;

final class ThisVariable extends NamedExpr {
    final EvaluationContext context;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u001a';
        int offset = -1;

        // Default-phase chunks use key 29 and go on with continue outer while the first block has
        // data; when it ends, the loop switches to the second block with its own starting length
        // and key 65, and phase 0 keeps decoding that block until it ends, then breaks out.
        outer:
        while (length > 0) {
            int key = 29;
            offset += 1;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;

            while (true) {
                String value = xorDecode(key, toXorChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        offset += chunkLength;
                        if (offset < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        offset += chunkLength;
                        if (offset < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // Switch to the second encoded block
                        encoded = "";
                        length = "".length();
                        chunkLength = '!';
                        offset = -1;
                        break;
                }
                key = 65;
                // Skips the length char just read so the chunk starts right after it.
                offset += 1;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }

        messages = decoded;
    }

    private ThisVariable(EvaluationContext _context, Type _type, String _name, ExprType _source) {
        super(_name, _source);
        this.context = _context;
        setType(_type);
    }

    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        // The assigner is returned even when modifyKeepCopy is false, with no target set.
        ErrorAssigner assigner = new ErrorAssigner(this.name);

        if (modifyKeepCopy) {

            // Fail Fast: if the variable has not been set/assigned yet
            ValueTypePair value = context.variableScope.lookup(name);

            // Only EvalException2 is caught and rethrown unchanged; the ValueException for a
            // missing name propagates directly.
            try {
                if (value != null) {
                    if (value.getValue() instanceof VoidValue2) {
                        throw new EvalException2(context, context.createError((String)messages[0],
                                messages[3] + name + messages[1]));
                    }

                    assigner.setTarget(context.toTypedValue(value.getValue(), getType()));
                } else {
                    throw new ValueException(messages[2]);
                }
            } catch (EvalException2 e) {
                throw passThrough(e);
            }
        }

        return assigner;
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
            chars[0] ^= 0x71;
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
                default :
                    // Only case 0 is listed, but the default branch takes every other position, so
                    // every char is masked by the same position-cycled rule.
                    _chars[i] ^= _k ^ (i % 7 == 0 ? 114 : i % 7 == 1 ? 122 : i % 7 == 2 ? 67 : i % 7 == 3 ? 28 : i % 7 == 4 ? 18 : i % 7 == 5 ? 28 : 113);
                    i++;
                    continue;
            }
        }

        return new String(_chars).intern();
    }

}
