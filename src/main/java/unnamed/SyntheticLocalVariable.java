package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

public class SyntheticLocalVariable implements LocalVariable {
    private int slot;
    private Type type;
    private Method method;
    private VirtualMachine vm;
    private static final String[] encodedNames;

    static {
        final var decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        var count = 0;
        final var packed = "";
        final var length = "".length();
        var chunkLength = '\u0002';
        var pos = -1;

        while (length > 0) {
            pos++;
            decoded[count++] = xorDecode(44, toXorChars(packed.substring(pos, pos + chunkLength)));

            if ((pos += chunkLength) >= length) break;

            chunkLength = packed.charAt(pos);
        }

        encodedNames = decoded;
    }

    public SyntheticLocalVariable(int index, Type type, Method method, VirtualMachine vm) {
        slot = index + 1;
        this.type = type;
        this.method = method;
        this.vm = vm;
    }

    public int compareTo(LocalVariable other) {
        if (other instanceof SyntheticLocalVariable) {
            var lv = (SyntheticLocalVariable)other;
            return Integer.compare(this.slot, lv.slot);
        }

        return -1;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SyntheticLocalVariable)) return false;
        var v = (SyntheticLocalVariable)o;
        return this.slot == v.slot && this.method.equals(v.method);
    }

    public String genericSignature() {
        return null;
    }

    public int hashCode() {
        return slot;
    }

    public boolean isArgument() {
        return true;
    }

    public boolean isVisible(StackFrame frame) {
        return true;
    }

    public String name() {
        return encodedNames[1] + slot + "";
    }

    public String signature() {
        return "";
    }

    public Type type() {
        return type;
    }

    public String typeName() {
        return encodedNames[0];
    }

    public VirtualMachine virtualMachine() {
        return vm;
    }

    private static char[] toXorChars(String s) {
        var x = s.toCharArray();

        if (x.length == 1) {
            x[0] ^= 44;
        }

        return x;
    }
    /**
     * XORs each character with the seed and a fixed seven-entry key
     */
    private static String xorDecode(final int seed, char[] cs) {
        var length = cs.length;

        for (var i = 0; i < length; i++) {
            cs[i] ^= seed ^ switch (i % 7) {
            case 0:
                yield 60;
            case 1:
                yield 88;
            case 2:
                yield 13;
            case 3:
                yield 35;
            case 4:
                yield 111;
            case 5:
                yield 98;
            default:
                yield 44;
            };
        }

        return new String(cs).intern();
    }
}
