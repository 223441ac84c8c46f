package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ObjectValue extends TypedValue {
    private ObjectReference ref;
    final EvalContext context;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunk = '\u0004';
        int pos = -1;
        while (length > 0) {
            pos++;
            strings[count++] = decode(88, toChars(blob.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = blob.charAt(pos);
        }
        STRINGS = strings;
    }

    public ObjectValue(EvalContext context, ObjectReference ref, Type type) {
        super(type);
        this.context = context;
        this.ref = ref;
    }

    public Value mirror() {
        return this.ref;
    }

    static ObjectReference getRef(ObjectValue value) {
        return value.ref;
    }

    public String describe() throws EvalException {
        if (ref instanceof StringReference) {
            return context.stringValue((StringReference) ref);
        }
        if (ref == null) {
            return STRINGS[0];
        }
        String text = context.objectText(ref);
        if (text == null) {
            return STRINGS[2];
        }
        return text;
    }

    public String toString() {
        try {
            return describe();
        } catch (EvalException e) {
            return STRINGS[1] + ErrorFormatter.formatException(e) + "";
        }
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 97);
        }
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] = (char)(c[i] ^ key ^ switch (i % 7) {
                case 1 -> 10;
                case 2 -> 29;
                case 3 -> 83;
                case 4 -> 94;
                case 5 -> 11;
                case 0 -> 17;
                default -> 97;
            });
        }
        return new String(c).intern();
    }
}
