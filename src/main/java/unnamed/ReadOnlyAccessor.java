/*
 * Accessor whose apply rejects every write with a ValueException carrying one message computed at
 * class load.
 */
package unnamed;

import com.sun.jdi.Value;

class ReadOnlyAccessor extends AbstractValueAccessor {
    /**
     * Computed once at class initialization by toChars and then decode with key 127, and reused by
     * every apply call.
     */
    private static final String message = decode(127, toChars(""));

    @Override
    public void apply(Value value) throws ValueException {
        throw new ValueException(message);
    }

    private ReadOnlyAccessor() {
        super(null);
    }

    /**
     * The only non-private constructor; it reaches the superclass through the private one, which
     * passes a null marker.
     */
    ReadOnlyAccessor(SyntheticMarker synthetic) {
        this();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 10;
                    break;
            }
            // Index 0 uses 127 ^ 7 = 120, and the mask pattern repeats every 7 chars.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
