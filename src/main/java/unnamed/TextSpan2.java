/*
 * Holds a character buffer, a parallel style buffer and a used length; two spans match when their
 * first length characters agree, whatever their styles.
 */
package unnamed;

import java.util.Arrays;

public class TextSpan2
{
    char[] chars;

    char[] styles;

    int length;

    public TextSpan2(char[] chars, char[] styles, int length)
    {
        this.chars = chars;
        this.styles = styles;
        this.length = length;
    }

    public boolean matches(TextSpan2 other)
    {
        return other != null && length == other.length
                && Arrays.equals(chars, 0, length, other.chars, 0, length);
    }
}
