package unnamed;

import com.sun.jdi.Type;

final class ArrayItemVariable extends NamedExpr {
    /** Evaluation Context */
    final EvaluationContext context;
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;

        outer:
        while (length > 0) {
            int key = 52;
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
                        length = ""
                                .length();
                        chunkLength = '\u001a';
                        offset = -1;
                        break;
                }
                key = 127;
                offset += 1;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }

        messages = decoded;
    }

    /**
     * <p>Private Constructor - Sets up the variables fields</p>
     *
     * @param _context -Evaluation Context Object
     * @param _type -Variable Type
     * @param _name -Variable name
     * @param _source -Source 
     */
    private ArrayItemVariable(EvaluationContext _context, Type _type, String _name, ExprType _source) {
        super(_name, _source);
        this.context = _context;
        setType(_type);
    }



    /**
     * <p>Evaluate the Variable</p>
     *
     * @return an accessor to the value
     * @param modifyKeepCopy if true, also read the current value
     * @exception EvalException2 -An Evaluation Exception
     */
    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        ContextVariableSetter variableAccessor = new ContextVariableSetter(context, this.name);

        if (modifyKeepCopy) {

            // Fail Fast: if the variable has not been set/assigned yet
            ValueTypePair value = context.variableScope.lookupDeclared(name);

            try {
                if (value != null) {

                    // Reject a void value
                    if (value.getValue() instanceof VoidValue2) {
                        throw new EvalException2(context, context.createError((String)messages[2],
                                messages[0] + name + messages[1]));
                    }

                    // Evaluate the Variable
                    variableAccessor.setTarget(context.toTypedValue(value.getValue(), getType()));
                } else {
                    throw new ValueException(messages[3]);
                }
            } catch (EvalException2 e) {
                throw passThrough(e);
            }
        }

        return variableAccessor;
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
            chars[0] ^= 0x1d;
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
                    _chars[i] ^= _k ^ (i % 7 == 0 ? 66 : i % 7 == 1 ? 101 : i % 7 == 2 ? 39 : i % 7 == 3 ? 116 : i % 7 == 4 ? 59 : i % 7 == 5 ? 118 : 29);
                    i++;
                    continue;
            }
        }

        return new String(_chars).intern();
    }

}
