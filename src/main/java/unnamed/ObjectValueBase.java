package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectValueBase extends TypedValue {
    final EvalContext context;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunk = '\u0006';
        int pos = -1;
        while (length > 0) {
            pos++;
            strings[count++] = decode(18, toChars(blob.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = blob.charAt(pos);
        }
        STRINGS = strings;
    }

    public ObjectValueBase(EvalContext context, Type type) {
        super(type);
        this.context = context;
    }

    public ObjectValue box() throws EvalException {
        String t = EvalContext.internalName(EvalContext.classNameOf(getType()));
        ReferenceType classType = context.loadClass(t);
        List<Value> args = new ArrayList<>();
        args.add(mirror());
        Method boxMethod = context.findMethod((ClassType) classType,
                STRINGS[0], "" + wrapperName() + STRINGS[1]);
        Value boxedValue = context.invokeMethod(boxMethod, args, null, false);
        return new ObjectValue(context, (ObjectReference) boxedValue, classType);
    }

    public abstract String wrapperName();

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 76);
        }
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] = (char)(c[i] ^ key ^ switch (i % 7) {
                case 1 -> 91;
                case 2 -> 107;
                case 3 -> 67;
                case 4 -> 41;
                case 5 -> 9;
                case 0 -> 23;
                default -> 76;
            });
        }
        return new String(c).intern();
    }
}
