package unnamed;

public class EditorConstants
{
    static final char SPAN_SEPARATOR = '\n';

    static final String LINE_SEPARATOR = "\n";
}
