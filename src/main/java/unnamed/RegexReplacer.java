/*
 * Pairs a regex pattern with a function producing replacement text per match.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public interface RegexReplacer {
    Pattern getPattern();
    String replace(MatchResult result);
}
