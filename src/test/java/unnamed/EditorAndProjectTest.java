/*
 * Exercises the editor and project layers end to end: editors open real files from a JUnit
 * temporary folder, take edits through their Swing document, save back to disk, and keep a
 * registry that lookups by file read. Projects are created, filled with sources, compiled, closed
 * and reopened to check that their file list and directories persist. Every editor call runs on
 * the event thread through the onEdt and later helpers. Calls that raise a modal MessageDialog are
 * queued with later so the test thread stays free to find the dialog with waitForDialog and close
 * it, while the queued task finishes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorAndProjectTest {

	@TempDir
	Path dir;

	/**
	 * Closes every registered editor on the event thread after each test, so the next test's
	 * registry lookups do not see an editor left open here.
	 */
	@AfterEach
	void closeEditors() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (EditorPane2 editor : EditorPane2.getEditors()) {
				editor.close();
			}
		});
	}

	@Test
	void editedJavaFileIsSavedAndReadsBackWithItsPackage() throws Exception {
		File file = write("Shape.java", "package geo.shapes;\n\nclass Shape {\n}\n");
		EditorPane2 editor = onEdt(() -> EditorPane2.openFile(file.getPath(), 3, 0, null, 0L, -1));
		assertNotNull(editor);
		assertSame(editor, EditorPane2.forFile(file));
		assertEquals("geo.shapes", EditorPane2.getPackageName(file.getPath()));

		onEdt(() -> {
			// The field line goes in just before the closing brace, so the expected saved text
			// below holds the line inside the class body.
			editor.getTextPane().getDocument().insertString(editor.getText().indexOf('}'), "  int sides; // count\n", null);
			return null;
		});
		assertTrue(editor.isModified());
		assertTrue(onEdt(editor::save));
		assertFalse(editor.isModified());
		assertEquals("package geo.shapes;\n\nclass Shape {\n  int sides; // count\n}\n", Files.readString(file.toPath()));
		// Only the low six bits of each token-kind entry are compared: the comment marker and the
		// word after it must share a kind, while the field name must differ from both.
		char[] kinds = onEdt(editor::getTokenKinds);
		String text = editor.getText();
		assertEquals(kinds[text.indexOf("// count")] & 63, kinds[text.indexOf("count")] & 63);
		assertTrue((kinds[text.indexOf("sides")] & 63) != (kinds[text.indexOf("count")] & 63));
	}

	@Test
	void aFileThatIsNotUtf8IsSavedInTheBytesItWasReadIn() throws Exception {
		File file = dir.resolve("Cafe.java").toFile();
		// The file is written in ISO-8859-1 with a CRLF ending, so it is not valid UTF-8 and its
		// line separator differs from the editor's.
		Files.write(file.toPath(), "class Caf\u00e9 {}\r\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		EditorPane2 editor = onEdt(() -> EditorPane2.openFile(file.getPath(), -1, 0, null, 0L, -1));
		// The editor shows the text with a plain LF, while the save below must write CRLF and
		// Latin-1 bytes again, including the newly typed non-ASCII character.
		assertEquals("class Caf\u00e9 {}\n", editor.getText());
		onEdt(() -> {
			editor.getTextPane().getDocument().insertString(0, "// \u00e0\n", null);
			return null;
		});
		assertTrue(onEdt(editor::save));
		assertEquals("// \u00e0\r\nclass Caf\u00e9 {}\r\n", new String(Files.readAllBytes(file.toPath()),
			java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	@Test
	void aProjectSourceThatIsNotUtf8CompilesInTheCharsetItIsReadIn() throws Exception {
		File projectFile = dir.resolve("latin").resolve("latin" + ExecutionContext.getExtension()).toFile();
		// The project is created with one setting whose value is "out". The classes are loaded
		// from latin/out below, so compiled output is expected there.
		assertTrue(ExecutionContext.create(projectFile, null, false, List.of(new FieldValue(94, "out"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		File source = dir.resolve("latin").resolve("Menu.java").toFile();
		// Menu.java is written in Latin-1 so the compiler only produces "café" if it reads the
		// source in that charset, not as UTF-8.
		Files.write(source.toPath(), "public class Menu { public static String dish = \"caf\u00e9\"; }\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		project.addFiles(List.of(source));
		assertTrue(EditorPane2.compileProject(3, project, null, null, null, null));
		project.close(null);
		// The compiled class is loaded in its own class loader so that the static field's value is
		// checked exactly as the compiler stored it.
		try (java.net.URLClassLoader loader = new java.net.URLClassLoader(
				new java.net.URL[] { dir.resolve("latin/out").toUri().toURL() })) {
			assertEquals("caf\u00e9", loader.loadClass("Menu").getField("dish").get(null));
		}
	}

	@Test
	void openingAMissingFileReportsItAndOpensNoEditor() throws Exception {
		File missing = dir.resolve("Missing.java").toFile();
		// Opening is queued without waiting because the missing file raises a modal report on the
		// event thread; invokeAndWait here would block until the dialog closed.
		CompletableFuture<EditorPane2> opened = later(() -> EditorPane2.openFile(missing.getPath(), -1, 0, null, 0L, -1));
		MessageDialog report = waitForDialog();
		// Sending WINDOW_CLOSING dismisses the report; after that the queued open returns null and
		// no editor is registered for the path.
		SwingUtilities.invokeAndWait(() -> report.dispatchEvent(new WindowEvent(report, WindowEvent.WINDOW_CLOSING)));
		assertNull(opened.get(10, TimeUnit.SECONDS));
		assertNull(EditorPane2.findOpen(missing));
	}

	@Test
	void closingAChangedEditorAsksToSaveAndKeepsItOpenOnCancel() throws Exception {
		File file = write("Note.java", "class Note {}\n");
		EditorPane2 editor = onEdt(() -> EditorPane2.openFile(file.getPath(), -1, 0, null, 0L, -1));
		onEdt(() -> {
			editor.getTextPane().getDocument().insertString(0, "// draft\n", null);
			return null;
		});

		// The first close of the modified editor is dismissed with WINDOW_CLOSING, which counts as
		// cancel: the editor stays registered and the file on disk keeps its old text.
		CompletableFuture<Void> closing = later(() -> {
			editor.close(true);
			return null;
		});
		MessageDialog question = waitForDialog();
		SwingUtilities.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		closing.get(10, TimeUnit.SECONDS);
		assertSame(editor, EditorPane2.forFile(file));
		assertEquals("class Note {}\n", Files.readString(file.toPath()));

		closing = later(() -> {
			editor.close(true);
			return null;
		});
		// The save button is found by the look-and-feel's own label for it. Clicking it saves the
		// draft line and then closes the editor, which removes it from the registry.
		JButton save = SwingTestUtil.button(waitForDialog(), UIManager.getString("FileChooser.saveButtonText"));
		assertNotNull(save);
		SwingUtilities.invokeAndWait(save::doClick);
		closing.get(10, TimeUnit.SECONDS);
		assertNull(EditorPane2.forFile(file));
		assertEquals("// draft\nclass Note {}\n", Files.readString(file.toPath()));
	}

	@Test
	void newProjectKeepsItsFilesAcrossCloseAndReopen() throws Exception {
		File projectFile = dir.resolve("demo").resolve("demo" + ExecutionContext.getExtension()).toFile();
		// The project is created with one setting whose value is "src"; getDirectory with the same
		// key later returns demo/src.
		assertTrue(ExecutionContext.create(projectFile, null, false, List.of(new FieldValue(93, "src"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		assertNotNull(project);
		File a = write("demo/src/A.java", "class A {}\n");
		File b = write("demo/src/B.java", "class B {}\n");
		File outside = write("C.java", "class C {}\n");
		// addFiles returns how many files it took, here both sources. C.java stays outside the
		// project folder and is never added.
		assertEquals(2, project.addFiles(List.of(a, b)));
		assertTrue(project.close(null));
		// Once closed, the project no longer answers forFile, so fromFile below must read it back
		// from disk.
		assertNull(ExecutionContext.forFile(projectFile));

		ExecutionContext reopened = ExecutionContext.fromFile(projectFile);
		// Files come back canonicalised and in the order they were added.
		assertEquals(List.of(a.getCanonicalFile(), b.getCanonicalFile()), reopened.getFiles());
		assertEquals(a.getParentFile().getCanonicalFile(), reopened.getDirectory(93));
		assertSame(reopened, ExecutionContext.findFor(b));
		assertNull(ExecutionContext.findFor(outside));
		List<File> found = new java.util.ArrayList<>();
		// Scanning the whole temporary folder, not just the project folder, still yields only A
		// and B, so C.java next to the project is left out.
		ExecutionContext.scanDirectory(dir.toFile(), false, true, found, new Object[2], reopened);
		assertEquals(List.of(a.getCanonicalFile(), b.getCanonicalFile()), found);
		reopened.close(null);
	}

	/**
	 * Writes UTF-8 text under the temporary folder, creating any parent folders first, so names
	 * like "demo/src/A.java" work.
	 */
	private File write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		Files.writeString(p, text, StandardCharsets.UTF_8);
		return p.toFile();
	}

	/**
	 * Runs a task on the event thread and waits up to ten seconds for it. A failure inside the
	 * task reaches the caller as the future's exception.
	 */
	private static <T> T onEdt(Callable<T> task) throws Exception {
		return later(task).get(10, TimeUnit.SECONDS);
	}

	/**
	 * Queues the task on the event thread and returns at once. Anything the task throws, errors
	 * included, completes the future exceptionally instead of being lost on the event thread.
	 */
	private static <T> CompletableFuture<T> later(Callable<T> task) {
		CompletableFuture<T> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result;
	}

	/**
	 * Accepts the first MessageDialog that appears, whatever its text.
	 */
	private static MessageDialog waitForDialog() throws Exception {
		return SwingTestUtil.waitForWindow(MessageDialog.class, w -> true);
	}

	@Test
	void theProjectTreeShowsAFileWhenNoFileHandlerIsSet() throws Exception {
		RelativeFile file = new RelativeFile(dir.resolve("src/A.java").toFile(), dir.toFile());
		// With a null argument to the renderer, a plain file node must still get exactly one icon.
		SwingUtilities.invokeAndWait(() -> assertEquals(1, new ProjectTreeCellRenderer(null)
				.getIcons(new JTree(), new DefaultMutableTreeNode(file), file, true, false, false).size()));
	}
}
