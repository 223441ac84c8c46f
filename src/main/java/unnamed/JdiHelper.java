/*
 * Converts wrapper values to JDI values, builds method descriptor strings from Java type names,
 * and finds one method in the target VM. That method is located by a class name, method name and
 * signature held in lookupNames, which the static initializer fills once when the class loads.
 * Descriptor building runs through appendDescriptor, once for each argument name and once for the
 * return type name.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public final class JdiHelper {
    /**
     * findVmMethod reads slot 2 as the class name, slot 1 as the method name and slot 0 as the
     * signature.
     */
    private static final String[] lookupNames;
    static {
        String[] names = new String[3];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0014';
        int index = -1;
        // The first segment has a fixed length of 20 characters; the length of each later segment
        // is read from the character that follows the previous segment.
        while (length > 0) {
            index++;
            String decoded = unscramble(44, toXorChars(encoded.substring(index, index + partLength)));
            names[count++] = decoded;
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        lookupNames = names;
    }

    private JdiHelper() {
    }

    // Convert solsaVo values to JDI values.
    public static java.util.List<com.sun.jdi.Value> toVmValues(Value[] args) {
        java.util.List<com.sun.jdi.Value> jdiValues
            = new java.util.ArrayList<com.sun.jdi.Value>();
        // A null array yields an empty list. Each element's native value is cast to a JDI value,
        // which throws ClassCastException if the cast fails.
        if (args != null) {
            for (Value arg : args) {
                jdiValues.add((com.sun.jdi.Value)arg.getNativeValue());
            }
        }
        return jdiValues;
    }

    public static String methodSignature(String returnTypeName,
            String[] argumentTypeNames) {
        // Appends the argument descriptors, then ')', then the return descriptor, so
        // ("java.lang.Object", ["java.lang.String[][]"]) gives
        // "[[Ljava/lang/String;)Ljava/lang/Object;". A null return name leaves nothing after ')'.
        StringBuilder buffer = new StringBuilder("");
        if (argumentTypeNames != null) {
            for (String name : argumentTypeNames) {
                appendDescriptor(buffer, name);
            }
        }
        buffer.append(')');
        if (returnTypeName != null) {
            appendDescriptor(buffer, returnTypeName);
        }
        return buffer.toString();
    }

    public static com.sun.jdi.Method findVmMethod(DebugContext context) {
        com.sun.jdi.VirtualMachine jdiVm
            = ((JdiDebugContext)context).getThread().virtualMachine();
        java.util.List<com.sun.jdi.ReferenceType> types
            = jdiVm.classesByName(lookupNames[2]);
        // If no class with that name is loaded, the list is empty and get(0) throws
        // IndexOutOfBoundsException. The method list below behaves the same way.
        com.sun.jdi.ReferenceType type = types.get(0);
        java.util.List<com.sun.jdi.Method> methods
            = type.methodsByName(lookupNames[1], lookupNames[0]);
        return methods.get(0);
    }

    private static void appendDescriptor(StringBuilder buffer, String name) {
        String baseName = name;
        int index = name.indexOf('[');
        if (index >= 0) {
            baseName = name.substring(0, index);
        }
        int dimensionCount = 0;
        if (index >= 0) {
            // Counts one dimension for every two characters from the first '[' onward, so
            // "int[][]" has index 3 and length 7, which gives (7 - 3) / 2 = 2.
            dimensionCount = (name.length() - index) / 2;
        }
        for (int i = 0; i < dimensionCount; i++) {
            buffer.append('[');
        }
        // A dotted name becomes an object descriptor, so "java.util.List" gives
        // "Ljava/util/List;".
        if (baseName.indexOf('.') >= 0) {
            buffer.append('L');
            buffer.append(baseName.replace('.', '/'));
            buffer.append(';');
        } else {
            // A name without dots goes first to SignatureUtil.keywordName. When that returns null,
            // the name is treated as an undotted class, so "Foo" gives "LFoo;".
            String descriptor = SignatureUtil.keywordName(baseName);
            if (descriptor != null) {
                buffer.append(descriptor);
            } else {
                buffer.append('L');
                buffer.append(baseName);
                buffer.append(';');
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character string gets this extra XOR before unscramble runs.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '\'');
        }
        return chars;
    }

    private static String unscramble(int key, char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            // The XOR value depends on the position modulo 7 and is combined with key. The result
            // is interned.
            int k2 = i % 7;
            chars[i] = (char)(chars[i] ^ (k2 == 2 ? 24
                : k2 == 3 ? 109
                : k2 == 1 ? 7
                : k2 == 0 ? 14
                : k2 == 5 ? 87
                : k2 == 4 ? ' '
                : 39) ^ key);
        }
        return new String(chars).intern();
    }

}
