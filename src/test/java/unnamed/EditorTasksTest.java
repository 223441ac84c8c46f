/*
 * Exercises several editor-side tasks. FileLoadTask opens a file at a line, an EditorPane2 reports
 * its line count and caret to its LineSink, a settings change clears find highlights,
 * InitialStateTask fills a TextLoader from a worker thread, and DirectoryKey equality is checked.
 * Swing state is touched through onEdt, which runs a task on the event thread and returns its
 * result, or fails through the future's exception, within ten seconds. Every open editor is closed
 * after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTasksTest {

	@TempDir
	Path dir;

	@AfterEach
	void closeEditors() throws Exception {
		onEdt(() -> {
			for (EditorPane2 editor : EditorPane2.getEditors()) {
				editor.close();
			}
			return null;
		});
	}

	@Test
	void theLoadTaskOpensTheFileInAnEditorAtItsLine() throws Exception {
		File file = write("notes.txt", "first\nsecond\nthird\n");
		onEdt(() -> {
			new FileLoadTask(file.getPath(), 2, 0, false, 0L, 0).run();
			return null;
		});
		EditorPane2 editor = EditorPane2.forFile(file);
		assertNotNull(editor);
		assertEquals("first\nsecond\nthird\n", editor.getText());
		assertEquals(1, (int) onEdt(editor.buffer::getCaretLine));
	}

	@Test
	void theEditorTellsItsSinkTheLineCountAndTheCaretLine() throws Exception {
		File file = write("lines.txt", "a\nb\n");
		EditorPane2 editor = onEdt(() -> EditorPane2.openFile(file.getPath(), -1, 0, null, 0L, -1));
		List<String> told = new ArrayList<>();
		// The sink is set after opening, so only the insert and caret move below reach it.
		editor.sink = new EditorPane2.LineSink() {
			public void onLength(int lineCount) {
				told.add("lines " + lineCount);
			}

			public void onIndex(int line) {
				told.add("caret " + line);
			}

			public void onBox(int left, int top, int right, int bottom) {
			}

			public void onPair(int first, int second) {
			}
		};
		onEdt(() -> {
			// Inserting "x\ny\n" before "a\nb\n" gives four newlines, so 5 lines counting the
			// empty last one, with 'b' on line index 3.
			editor.getTextPane().getDocument().insertString(0, "x\ny\n", null);
			editor.getTextPane().setCaretPosition(editor.getText().indexOf('b'));
			return null;
		});
		assertTrue(told.contains("lines 5"), told.toString());
		assertEquals("caret 3", told.get(told.size() - 1));
	}

	@Test
	void aSettingChangeTakesAwayTheEditorsFindMarks() throws Exception {
		File file = write("marks.txt", "one two one\n");
		EditorPane2 editor = onEdt(() -> EditorPane2.openFile(file.getPath(), -1, 0, null, 0L, -1));
		onEdt(() -> {
			// Marking "one" as a phrase in "one two one" yields two highlights.
			editor.buffer.markMatches(new char[][] { "one".toCharArray() }, new int[] { 3 }, ModeType.PHRASE, 0);
			return null;
		});
		assertEquals(2, editor.getTextPane().getHighlighter().getHighlights().length);
		AppState settings = AppState.getInstance();
		// The shared AppState's setting 0 is changed on the event thread and restored in finally,
		// so the change does not leak into other tests.
		Object old = settings.getValue(0);
		try {
			onEdt(() -> {
				settings.setValue(0, "changed");
				return null;
			});
		} finally {
			settings.setValue(0, old);
		}
		assertEquals(0, editor.getTextPane().getHighlighter().getHighlights().length);
	}

	@Test
	void theInitialStateTaskReadsTheFileOffTheEventThreadAndShowsItsText() throws Exception {
		File file = write("state.txt", "line one\nline two\n");
		TextLoader area = onEdt(() -> new TextLoader(file));
		// join waits at most ten seconds, and the text is then read through onEdt, so it runs
		// after anything the task queued to the event thread.
		Thread reader = new Thread(new InitialStateTask());
		reader.start();
		reader.join(10000);
		assertEquals("line one\nline two\n", onEdt(area::getText));
	}

	@Test
	void directoryKeysAreEqualOnlyForTheSameFolderAndListingOptions() {
		File folder = dir.toFile();
		AppState first = new AppState(3);
		AppState second = new AppState(3);
		// Equal values at index 66 give equal keys with equal hashes; a key built after changing
		// that value, or one built on the parent folder, differs.
		first.setValue(66, "false");
		second.setValue(66, "false");
		DirectoryKey a = new DirectoryKey(folder, first, EnumSet.noneOf(ListingFlag.class));
		DirectoryKey b = new DirectoryKey(folder, second, EnumSet.noneOf(ListingFlag.class));
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		second.setValue(66, "true");
		assertNotEquals(a, new DirectoryKey(folder, second, EnumSet.noneOf(ListingFlag.class)));
		assertFalse(a.equals(new DirectoryKey(folder.getParentFile(), first, EnumSet.noneOf(ListingFlag.class))));
	}

	private File write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.writeString(p, text, StandardCharsets.UTF_8);
		return p.toFile();
	}

	private static <T> T onEdt(Callable<T> task) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}
}
