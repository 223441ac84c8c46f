package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Finds clickable links (file and line) in output text and follows a matched one.
 */
public interface LinkMatcher {
	Pattern getPattern();

	String handleMatch(MatchResult match);
}
