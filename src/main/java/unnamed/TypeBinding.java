/*
 * Wraps a ClassEntry with an index, an optional suffix and a depth, and renders it as the entry's
 * label plus, when a suffix is set, a bracketed suffix. Other code reads the fields only through
 * the static getters.
 */
package unnamed;

class TypeBinding {
    private ClassEntry entry;
    private int index;
    private String suffix;
    private int depth;

    /**
     * Computed once at class load by passing decodeChars output to decode with key 68.
     */
    private static final String separator = decode(68, decodeChars(""));

    /**
     * Defaults to index 0, no suffix and depth 0, so toString gives just the entry's label.
     */
    TypeBinding(ClassEntry entry) {
        this(entry, 0, null, 0);
    }

    TypeBinding(ClassEntry entry, int index, String suffix, int depth) {
        this.entry = entry;
        this.index = index;
        this.suffix = suffix;
        this.depth = depth;
    }

    @Override
    public String toString() {
        // With a null suffix the result is the entry's label alone; otherwise it is label,
        // separator, suffix and "]".
        return suffix != null ? entry.toString() + separator + suffix + "]" : entry.toString();
    }

    static ClassEntry getEntry(TypeBinding typeBinding) {
        return typeBinding.entry;
    }

    static int getIndex(TypeBinding typeBinding) {
        return typeBinding.index;
    }

    static int getDepth(TypeBinding typeBinding) {
        return typeBinding.depth;
    }

    static String getSuffix(TypeBinding typeBinding) {
        return typeBinding.suffix;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character input gets this extra XOR with 37 before decode runs.
        if (chars.length == 1)
            chars[0] ^= 37;
        return chars;
    }

    /**
     * XORs each char in place with the key and a value picked by position mod 7, then interns the
     * resulting string.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int modKey = 0;
            switch (i % 7) {
                case 0:
                    modKey = 31;
                    break;
                case 1:
                    modKey = 53;
                    break;
                case 2:
                    modKey = 2;
                    break;
                case 3:
                    modKey = 119;
                    break;
                case 4:
                    modKey = 33;
                    break;
                case 5:
                    modKey = 59;
                    break;
                default:
                    modKey = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key ^ modKey);
        }
        return new String(chars).intern();
    }

}
