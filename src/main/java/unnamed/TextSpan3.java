package unnamed;

/**
 * One rule of SourceFormatter's tables: the text it writes and its flags.
 */
public class TextSpan3
{
    private final String text;
    private final int offset;

    /**
     * The offset defaults to 0.
     */
    public TextSpan3(String text)
    {
        this(text, 0);
    }

    public TextSpan3(String text, int offset)
    {
        this.text = text;
        this.offset = offset;
    }

    static String textOf(TextSpan3 span)
    {
        return span.text;
    }

    /**
     * Counts UTF-16 chars, not code points, and throws on a null text.
     */
    static int lengthOf(TextSpan3 span)
    {
        return span.text.length();
    }

    static int offsetOf(TextSpan3 span)
    {
        return span.offset;
    }
}
