/*
 * Assigns a JDI Value to a named entry in the context's exceptionHolders map. A missing holder
 * gives a ValueException. A handled holder whose value is not a VoidValue2 gives an EvalException2
 * worded by its AccessKind. Otherwise the value is stored in the holder. Message parts come from a
 * ten-slot table filled once at class load.
 */
package unnamed;

import com.sun.jdi.Value;

class NamedValueSetter extends AbstractValueAccessor {
    private String name;
    final EvaluationContext context;
    private static final String[] messages;

    NamedValueSetter(EvaluationContext context, String name) {
        super(null);
        this.context = context;
        this.name = name;
    }

    @Override
    public void apply(Value value) throws EvalException2, ValueException {
        ExceptionHolder exceptionHolder = (ExceptionHolder) this.context.exceptionHolders.get(name);

        if (exceptionHolder == null) {
            throw new ValueException(messages[2] + name + messages[5]);
        }

        boolean isHandled = ExceptionHolder.isHandled(exceptionHolder);

        // Set true only when the holder is handled and its value is a VoidValue2; such a holder
        // stays writable.
        boolean notHandledOrNotTaintedVoid = false;
        if (isHandled) {
            notHandledOrNotTaintedVoid = ExceptionHolder.getValue(exceptionHolder) instanceof VoidValue2;
        }

        // handled but not tainted void
        if (isHandled && !notHandledOrNotTaintedVoid) {
            AccessKind accessKind = ExceptionHolder.getType(exceptionHolder);

            // Each rejection builds its text with formatMessage, a template slot and the name
            // wrapped in two other slots. MULTI_CATCH uses slots 9, 8 and 4; TRY_RES uses 7, 3 and
            // 1; any other kind uses 7, 6 and 0.
            if (accessKind == AccessKind.MULTI_CATCH) {
                throw new EvalException2(this.context, EvaluationContext.formatMessage(this.context, messages[9], messages[8] + this.name + messages[4]));
            } else {
                if (ExceptionHolder.getType(exceptionHolder) == AccessKind.TRY_RES) {
                    throw new EvalException2(this.context, EvaluationContext.formatMessage(this.context, messages[7], messages[3] + this.name + messages[1]));
                }

                throw new EvalException2(this.context, EvaluationContext.formatMessage(this.context, messages[7], messages[6] + this.name + messages[0]));
            }
        } else {
            // Reached when the holder is not handled, or is handled and holds a VoidValue2.
            ExceptionHolder.setValue(exceptionHolder, value);
        }
    }

    /*
     * decodes the string table: the chunks of the first data string use key 51,
     * the chunks of the second one use key 5.
     */
    static {
        String[] table = new String[10];
        java.util.Arrays.fill(table, "");
        int i = 0;
        String data = "";
        int limit = data.length();
        int size = 34;
        int j = -1;
        int key = 51;
        boolean second = false;
        while (limit > 0) {
            j++;
            table[i++] = decode(key, toChars(data.substring(j, j + size)));
            // While chunks remain, the char after each chunk sets the next length. The index i is
            // never reset, so the second string's chunks fill the slots after the first string's.
            if ((j += size) < limit) {
                size = data.charAt(j);
                continue;
            }
            if (second) {
                break;
            }
            // Switches to the second data string once, starting with a 22-char chunk; the flag
            // makes the next exhaustion end the loop.
            data = "";
            limit = data.length();
            size = 22;
            j = -1;
            key = 5;
            second = true;
        }
        messages = table;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 69;
                    break;
            }
            // At index 0, key 51 gives 51 ^ 117 = 70, and key 5 gives 5 ^ 117 = 112.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
