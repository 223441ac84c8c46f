/*
 * Builds JVM method descriptors from dotted type names, converts wrapper values into JDI values,
 * and invokes methods in the debuggee through a JdiDebugContext. buildSignature walks the argument
 * types and then the return type, and appendDescriptor writes each one's array prefix and base
 * descriptor. findMethod resolves a single method from the names table once and keeps it in a
 * static field that every caller shares until reset clears it. The names table is built once at
 * class load by init, which uses decode and toXorChars.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
    Helpers for building signatures and invoking methods in the
    debuggee through JDI.
 */
public final class MethodInvoker {
    /**
     * Filled once when the class loads; findMethod reads entry 1 as the class name, entry 2 as the
     * method name and entry 0 as the method signature.
     */
    private static final String[] names = init();

    private MethodInvoker() {}
    
    /**
        Utility cast.
     */
    public static List<com.sun.jdi.Value> toJdiValues
                                            (Value[] args) {

        // A null array gives an empty list, not null; every element's native value must already be
        // a JDI value or the cast throws ClassCastException.
        List<com.sun.jdi.Value> l = new ArrayList<com.sun.jdi.Value>();

        if (args != null) {
            for (Value val : args)
                l.add((com.sun.jdi.Value) val.getNativeValue());
        }

        return l;
    }

    /**
        Builds a signature from the argument types and the return type.
     */
    public static String buildSignature(String returnType,
                                         String[] argumentTypes) {

        StringBuilder retval = new StringBuilder("(");
        // With arguments {"java.lang.String[][]"} and return type "java.util.List", this builds
        // "([[Ljava/lang/String;)Ljava/util/List;".
        if (argumentTypes != null)
            for (String argi : argumentTypes)
                appendDescriptor(retval, argi);

        retval.append(')');
        // A null return type leaves nothing after the closing parenthesis.
        if (returnType != null)
            appendDescriptor(retval, returnType);

        return retval.toString();
    }

    private static Method cachedMethod;
    
    /**
        Looks up the target method once and caches it.
     */
    public static Method findMethod(DebugContext ctx) {

        // The lookup runs only while the cache is empty, so ctx is cast and read only on the first
        // call after a reset.
        if (cachedMethod == null) {
            VirtualMachine vm = ((JdiDebugContext) ctx).getThread().
                                                        virtualMachine();
            // classesByName lists only classes loaded in the target VM, so get(0) throws
            // IndexOutOfBoundsException when none is loaded, and it takes the first when several
            // loaders have one.
            ReferenceType cls =
                    (ReferenceType) vm.classesByName(names[1]).get(0);
            cachedMethod = (Method) cls.methodsByName(names[2],
                                        names[0]).get(0);
        }
        
        return cachedMethod;
    }

    public static com.sun.jdi.Value invokeMethod
                        (ClassType ct, ObjectReference owner, Method m,
                         List<com.sun.jdi.Value> args, DebugContext ctx)
                         throws ViewerException {
        // ctx must be a JdiDebugContext or the cast throws ClassCastException.
        return ( (JdiDebugContext) ctx).invokeMethod(ct, owner, m, args, false);
    }

    /**
        Clears out the cache.
     */
    public static void reset() {
        // The next findMethod repeats the lookup, possibly against a different virtual machine.
        cachedMethod = null;
    }

    private static void appendDescriptor
                            (StringBuilder sb, String type) {

        // Everything from the first '[' on is counted as array brackets.
        int index = type.indexOf('[');
        if (index < 0)
            index = type.length();

        String base = type.substring(0, index);        
        // Each "[]" is two characters, so "int[][]" gives index 3 and (7 - 3) / 2 = 2 leading '['.
        int extraArrays = (type.length() - index) / 2;
        for (int a = 0; a < extraArrays; a++)
            sb.append('[');

        // Only non-primitives have a namespace.
        if (base.indexOf('.') >= 0) {
            sb.append('L');
            sb.append(base.replace('.','/'));
            sb.append(';');
        }
        else {
            // A name with no dot is looked up as a keyword; if that returns null, it is written as
            // an object type without a package.
            String field = SignatureUtil.keywordName(base);
            if (field != null)
                sb.append(field);
            else {
                sb.append('L');
                sb.append(base);
                sb.append(';');
            }
        }
    }

    /**
        Used in static initializer.
     */
    private static String[] init() {
        // Reads the packed string in segments, each preceded by a character that gives its length,
        // and decodes each segment into the next table slot.
        String[] f = new String[3];
        java.util.Arrays.fill(f, "");
        int i = 0;
        String s = "";
        int ll = "".length();
        char c = 20;
        int x = -1;
        while (true) {
            x++;
            f[i++] = decode(18, toXorChars(s.substring(x, Math.min(x + c, ll))));
            x += c;
            if (x >= ll)
                return f;
            c = s.charAt(x);
        }
    }

    private static String decode(int key, char[] b) {
        int len = b.length;
        for (int i = 0; len > i; i++) {
                // Each character is XORed with the key combined with one of seven constants,
                // chosen by its position modulo 7.
                switch (i % 7) {
                case 0:
                        b[i] ^= key ^ 40;
                        break;
                case 1:
                        b[i] ^= key ^ 50;
                        break;
                case 2:
                        b[i] ^= key ^ 16;
                        break;
                case 3:
                        b[i] ^= key ^ 113;
                        break;
                case 4:
                        b[i] ^= key ^ 28;
                        break;
                case 5:
                        b[i] ^= key ^ 89;
                        break;
                default:
                        b[i] ^= key ^ 57;
                }
        }
                
        return new String(b).intern();
    }

    private static char[] toXorChars(String str) {
        char[] b = str.toCharArray();
        // A segment of length one gets an extra XOR before decode.
        if (b.length == 1)
            b[0] ^= 57;
        return b;
    }
}
