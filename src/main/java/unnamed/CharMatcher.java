/*
 * Holds a pattern as a char array, plus a target index and a case flag, and tests candidate names
 * against it by length first, then char by char. Neither match method reads the stored flag;
 * isCaseInsensitive only reports it, so callers pick matchesExact or matchesIgnoreCase themselves.
 */
package unnamed;

public class CharMatcher {
    private char[] chars;
    private int index;
    private boolean caseInsensitive;

    public CharMatcher(String pattern,int targetIndex) {
        this(pattern, targetIndex, false);
    }

    public CharMatcher(String pattern,int targetIndex,boolean caseInsensitive)
    {
        this.chars = pattern.toCharArray();
        this.index = targetIndex;
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * True only when pattern has exactly length chars and they equal chars[0..length), so chars
     * may be a longer buffer: "ab" against {'a','b','c'} with length 2 gives true.
     */
    public static boolean equalsPrefix(String pattern, char[] chars, int length) {
        if(pattern.length() != length)
            return false;
        int i;
        for(i = 0;i < length && pattern.charAt(i) == chars[i];i++);
        return i != length ? false : true;
    }

    public int getIndex() { return index; }
    public boolean isCaseInsensitive() { return caseInsensitive; }

    boolean matchesExact(char[] nameChars, int nameCharCount)
    {
        if(nameCharCount != this.chars.length)
            return false;
        int i;
        for(i = 0;i < nameCharCount && nameChars[i] == this.chars[i];i++);
        return i != nameCharCount ? false : true;
    }

    // ASCII letters match regardless of case, every other char must be equal
    boolean matchesIgnoreCase(char[] nameChars, int nameCharCount)
    {
        if(nameCharCount != this.chars.length)
            return false;
        // A differing pair passes only if OR-ing 0x20 makes both equal and the result lies in
        // 'a'..'z': 'A' (0x41) and 'a' (0x61) pass, while '@' (0x40) and '`' (0x60) both become
        // 0x60, below 0x61, and fail.
        for(int i = 0;i < nameCharCount;i++)
            if(this.chars[i] != nameChars[i] &&
                    ((this.chars[i] | 0x20) != (nameChars[i] | 0x20) || ((this.chars[i] | 0x20) < 0x61 || (this.chars[i] | 0x20) > 0x7A)))
                return false;
        return true;
    }

}
