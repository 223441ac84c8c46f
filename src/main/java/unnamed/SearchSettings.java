package unnamed;

import java.util.regex.Pattern;

/** How find in files reads its text: the most matches to report (0: all), regular expression or plain text, case. */
public class SearchSettings {
    private final int maxMatches;
    private final boolean regularExpression;
    private final boolean ignoreCase;

    public SearchSettings(int maxMatches, boolean regularExpression, boolean ignoreCase) {
        this.maxMatches = maxMatches;
        this.regularExpression = regularExpression;
        this.ignoreCase = ignoreCase;
    }

    public int getMaxMatches() {
        return maxMatches;
    }

    /** The pattern for the text; throws PatternSyntaxException for an invalid regular expression. */
    public Pattern compile(String text) {
        int flags = Pattern.MULTILINE;
        if (!regularExpression) {
            flags |= Pattern.LITERAL;
        }
        if (ignoreCase) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        return Pattern.compile(text, flags);
    }
}
