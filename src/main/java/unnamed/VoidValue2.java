package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/**
 * Internal impl of the Value interface to represent an absent value.
 */
public class VoidValue2 implements Value, VirtualMachineMirror {

    /**
     * Constructor for VoidValue2.
     * @param context EvaluationContext whose virtual machine is returned
     * by the virtualMachine method.
     */
    public VoidValue2(final EvaluationContext context) {
        outer = context;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof VoidValue2;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Always returns a null Type.
     * @return null
     */
    @Override
    public Type type() {
        return null;
    }

    /**
     * Grants access to the VM associated with this VoidValue's
     * EvaluationContext.
     * @return the VirtualMachine held by this VoidValue's
     * EvaluationContext.
     */
    @Override
    public VirtualMachine virtualMachine() {
        return outer.vm;
    }

    final EvaluationContext outer;

    private static final String description = decode(29, toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
