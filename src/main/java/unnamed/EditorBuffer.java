/*
 * Every search operation first runs find, which builds one regular expression from all the
 * patterns and collects the non-empty matches in text order. Marking keeps the highlighter's tags
 * in marks, so that clearMarks removes only the highlights this buffer added. markMatches and both
 * replace methods clear the old marks first. The line starts are cached in lines after the first
 * lineStarts call and are kept until setLines replaces or nulls them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import solsavo.Colors;

/**
 * The text of an editor as the find panel works on it: finds, marks, selects and replaces the matches of the
 * panel's patterns. Flags: 1 the next match only, 8 ignore case, 64 the patterns are regular expressions.
 */
class EditorBuffer {

	private final JTextPane textPane;
	/**
	 * Holds the tags returned by addHighlight, which are needed to remove these highlights again.
	 */
	private final List<Object> marks = new ArrayList<>();

	EditorBuffer(JTextPane textPane) {
		this.textPane = textPane;
	}

	boolean isEditable() {
		return textPane.isEditable();
	}

	void insertText(char[] text, int length) {
		textPane.replaceSelection(new String(text, 0, length));
	}

	void clearText() {
		textPane.replaceSelection("");
	}

	void markMatches(char[][] patterns, int[] lengths, ModeType mode, int flags) {
		clearMarks();
		List<int[]> matches = find(patterns, lengths, mode, flags);
		if ((flags & 1) != 0) {
			// The search starts at the selection end, so repeated calls step past the current
			// selection and wrap from the last match to the first.
			int[] next = next(matches, textPane.getSelectionEnd(), true);
			if (next == null) {
				return;
			}
			mark(next);
			select(next);
			return;
		}
		for (int[] match : matches) {
			mark(match);
		}
	}

	void selectMatches(char[][] patterns, int[] lengths, ModeType mode, int flags) {
		int[] next = next(find(patterns, lengths, mode, flags), textPane.getSelectionEnd(), true);
		if (next != null) {
			select(next);
		}
	}

	boolean replaceNext(char[][] patterns, int[] lengths, char[] text, int length, ModeType mode, int flags) {
		clearMarks();
		// The search starts at the selection start, so a match that is already selected is the one
		// replaced. There is no wrap, so the call returns false once the search is past the last
		// match.
		int[] next = next(find(patterns, lengths, mode, flags), textPane.getSelectionStart(), false);
		if (next == null) {
			return false;
		}
		select(next);
		insertText(text, length);
		return true;
	}

	void replaceMatches(char[][] patterns, int[] lengths, char[] text, int length, ModeType mode, int flags) {
		clearMarks();
		List<int[]> matches = find(patterns, lengths, mode, flags);
		// Matches are replaced from last to first so that each replacement leaves the offsets of
		// earlier matches valid. With matches at 2–4 and 10–12, replacing 10–12 first keeps 2–4
		// correct.
		for (int i = matches.size() - 1; i >= 0; i--) {
			select(matches.get(i));
			insertText(text, length);
		}
	}

	/** The matches of any of the patterns in the text, in text order, as start and end offsets. */
	private List<int[]> find(char[][] patterns, int[] lengths, ModeType mode, int flags) {
		List<int[]> matches = new ArrayList<>();
		// With no patterns there are no matches. lengths must hold one count per pattern.
		if (patterns.length == 0) {
			return matches;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < patterns.length; i++) {
			String part = new String(patterns[i], 0, lengths[i]);
			// Each pattern becomes a non-capturing group and the groups are joined with |. Without
			// flag 64, Pattern.quote makes a pattern literal, so a.b only matches a dot.
			regex.append(i == 0 ? "" : "|").append("(?:").append((flags & 64) != 0 ? part : Pattern.quote(part)).append(')');
		}
		// In WORDS mode the whole alternation is wrapped in word boundaries, so each alternative
		// must match whole words.
		String expression = mode == ModeType.WORDS ? "\\b(?:" + regex + ")\\b" : regex.toString();
		// UNICODE_CASE extends ignoring case beyond ASCII letters.
		int options = (flags & 8) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
		Matcher matcher;
		try {
			matcher = Pattern.compile(expression, options).matcher(textPane.getDocument().getText(0,
					textPane.getDocument().getLength()));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
		while (matcher.find()) {
			// Empty matches, such as those of a*, are dropped; Matcher.find still moves past them.
			if (matcher.end() > matcher.start()) {
				matches.add(new int[] { matcher.start(), matcher.end() });
			}
		}
		return matches;
	}

	private static int[] next(List<int[]> matches, int from, boolean wrap) {
		for (int[] match : matches) {
			// Returns the first match starting at or after from. With matches at 3 and 9, from 7
			// gives 9. From 12 gives the match at 3 when wrapping, and null otherwise.
			if (match[0] >= from) {
				return match;
			}
		}
		return wrap && !matches.isEmpty() ? matches.get(0) : null;
	}

	private void select(int[] match) {
		textPane.setCaretPosition(match[0]);
		// Setting the caret and then moving it selects from the start to the end, leaving the
		// caret at the end.
		textPane.moveCaretPosition(match[1]);
	}

	private void mark(int[] match) {
		Highlighter.HighlightPainter painter =
				new DefaultHighlighter.DefaultHighlightPainter(Theme.getInstance().getNamedColor(Colors.HL_BLUE));
		try {
			marks.add(textPane.getHighlighter().addHighlight(match[0], match[1], painter));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void clearMarks() {
		for (Object mark : marks) {
			textPane.getHighlighter().removeHighlight(mark);
		}
		marks.clear();
	}

	private int[] lines;

	/** Sets the start offsets of the lines (null: they are worked out again from the text when next needed). */
	void setLines(int[] lines) {
		this.lines = lines;
	}

	int getLineCount() {
		return lineStarts().length;
	}

	/** The line the caret is on, from 0. */
	int getCaretLine() {
		int[] starts = lineStarts();
		int line = java.util.Arrays.binarySearch(starts, textPane.getCaretPosition());
		return line >= 0 ? line : -line - 2;
	}

	private int[] lineStarts() {
		if (lines == null) {
			javax.swing.text.Element root = textPane.getDocument().getDefaultRootElement();
			// There is one entry for each child of the root element, which is one per line.
			int[] starts = new int[root.getElementCount()];
			for (int i = 0; i < starts.length; i++) {
				starts[i] = root.getElement(i).getStartOffset();
			}
			lines = starts;
		}
		return lines;
	}

	/** Takes away the marks of the matches. */
	void clearAll() {
		clearMarks();
	}

	void refresh() {
		textPane.repaint();
	}

	/** How many matches are marked. */
	int getState() {
		return marks.size();
	}
}
