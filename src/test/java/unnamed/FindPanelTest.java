/*
 * Drives EditorPane2's find and replace on a Notes.txt editor opened in a temporary folder.
 * Patterns are built with buildPatterns and applied through the editor's buffer on the event
 * thread. Results are read from the text pane's highlights or from its text. A bad regular
 * expression is expected to raise a MessageDialog, and once it is closed buildPatterns returns an
 * empty pattern array.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FindPanelTest {

	@TempDir
	Path dir;

	private EditorPane2 editor;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (EditorPane2 open : EditorPane2.getEditors()) {
				open.close();
			}
		});
	}

	// LauncherPanel can't be built (ZeroWidthPanel's layout constraint is a hidden string): this takes
	// EditorCommandHandler's find path with the values the panel would hand it.
	@Test
	void findMarksEachMatchOfTheWordInTheOpenEditor() throws Exception {
		open("red green\nthe Red fox\nredder\n");
		SwingUtilities.invokeAndWait(() -> {
			char[][] patterns = EditorPane2.buildPatterns(editor, "red", ModeType.WORDS, PatternKind.PLAIN_TEXT);
			// Offsets 0-3 are "red" and 14-17 are "Red" despite the capital, while "redder" is not
			// marked as a word match.
			editor.buffer.markMatches(patterns, new int[] { patterns[0].length }, ModeType.WORDS, 8);
		});
		List<String> marked = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (Highlighter.Highlight h : editor.getTextPane().getHighlighter().getHighlights()) {
				marked.add(h.getStartOffset() + "-" + h.getEndOffset());
			}
		});
		assertEquals(List.of("0-3", "14-17"), marked);
	}

	@Test
	void replaceAllInAFileWithWindowsLineEndingsReplacesTheMatches() throws Exception {
		open("red\r\nred\r\n");
		SwingUtilities.invokeAndWait(() -> {
			char[][] patterns = EditorPane2.buildPatterns(editor, "red", ModeType.PHRASE, PatternKind.PLAIN_TEXT);
			// The file's CRLF endings come back as "\n" in the editor's text, and both occurrences
			// of "red" become "blue".
			editor.buffer.replaceMatches(patterns, new int[] { 3 }, "blue".toCharArray(), 4, ModeType.PHRASE, 0);
		});
		assertEquals("blue\nblue\n", editor.getText());
	}

	@Test
	void anInvalidRegularExpressionIsReported() throws Exception {
		open("a(b\n");
		CompletableFuture<char[][]> building = new CompletableFuture<>();
		// Queued with invokeLater so the test thread stays free to find and close the report while
		// the call is showing it.
		SwingUtilities.invokeLater(() -> building.complete(
				EditorPane2.buildPatterns(editor, "a(b", ModeType.PHRASE, PatternKind.REG_EXPR)));
		MessageDialog report = waitForDialog();
		// Closing is sent as a WINDOW_CLOSING event on the event thread, as the window's close
		// button would send it.
		SwingUtilities.invokeAndWait(() -> report.dispatchEvent(new WindowEvent(report, WindowEvent.WINDOW_CLOSING)));
		assertEquals(0, building.get(10, TimeUnit.SECONDS).length);
	}

	private void open(String text) throws Exception {
		File file = dir.resolve("Notes.txt").toFile();
		Files.writeString(file.toPath(), text);
		SwingUtilities.invokeAndWait(() -> editor = EditorPane2.openFile(file.getPath(), -1, 0, null, 0L, -1));
		assertNotNull(editor);
	}

	private static MessageDialog waitForDialog() throws Exception {
		// Accepts the first MessageDialog found.
		return SwingTestUtil.waitForWindow(MessageDialog.class, w -> true);
	}
}
