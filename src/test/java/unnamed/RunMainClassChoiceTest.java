/*
 * Small classes are compiled into a temporary folder with the system Java compiler. The main
 * classes are found through ExecutionContext.collectClasses and ClassFileParser.parseClassName.
 * The first test shows a MainClassDialog, which it drives from the test thread. The dialog is
 * opened with invokeLater, its window is found among the open windows, the second entry is
 * selected and confirmed, and the test waits for showDialog's result. The second test checks what
 * the parser reports for a class with a superclass, an interface and a main method, and for a file
 * that is not a class file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunMainClassChoiceTest {
	@TempDir
	Path dir;

	/**
	 * Compiles one default-package source into the folder and fails the test unless the compiler
	 * exits with 0; getSystemJavaCompiler needs a JDK.
	 */
	private File compile(String name, String source) throws Exception {
		Path src = dir.resolve(name + ".java");
		Files.writeString(src, source);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
		return dir.resolve(name + ".class").toFile();
	}

	@Test
	void choosesTheSecondOfTwoMainClasses() throws Exception {
		compile("Alpha", "public class Alpha { public static void main(String[] a) { } }");
		compile("Beta", "public class Beta { public static void main(String[] a) { } }");
		// main(int) is not the launcher's signature, so Gamma is not expected among the main
		// classes.
		compile("Gamma", "public class Gamma { static void main(int x) { } }");
		List<File> classes = new ArrayList<>();
		ExecutionContext.collectClasses(dir.toFile(), false, false, classes, new Object[2], null);
		List<ClassCandidate> mains = new ArrayList<>();
		// Reused as the parser's out-parameter on each call, so it holds only the last file's
		// answer.
		boolean[] hasMain = new boolean[1];
		for (File f : classes) {
			String name = ClassFileParser.parseClassName(f, hasMain, new String[1], null, true);
			if (hasMain[0]) {
				mains.add(new ClassCandidate(f, name, dir.toFile()));
			}
		}
		// Sorting by name fixes Alpha at index 0 and Beta at index 1, whatever order the folder
		// listing gave.
		mains.sort((a, b) -> ClassCandidate.getName(a).compareTo(ClassCandidate.getName(b)));
		assertEquals(2, mains.size());

		AtomicReference<MainClassDialog> dialog = new AtomicReference<>();
		AtomicReference<Selection> chosen = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> dialog.set(new MainClassDialog(null, mains, Collections.emptyList(),
				Collections.emptyList(), null, false)));
		// showDialog returns only when the dialog closes, so it runs later on the event dispatch
		// thread while this thread looks for the window.
		SwingUtilities.invokeLater(() -> chosen.set(dialog.get().showDialog()));
		JDialog window = null;
		// Polls for up to 100 × 50 ms, about 5 seconds.
		for (int i = 0; i < 100 && window == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog d && d.isShowing()) {
					window = d;
				}
			}
		}
		assertNotNull(window);
		JList<?> list = find(window, JList.class);
		assertEquals(2, list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> {
			list.setSelectedIndex(1);
			// Index 1 is Beta after the sort, and confirm("run") closes the dialog with that
			// choice.
			dialog.get().confirm("run");
		});
		// Waits up to about 5 seconds for showDialog to hand back the selection.
		for (int i = 0; i < 100 && chosen.get() == null; i++) {
			Thread.sleep(50);
		}
		Selection selection = chosen.get();
		assertNotNull(selection);
		assertEquals(AppType.APPLICATION, Selection.getType(selection));
		assertEquals("Beta", ClassCandidate.getName(Selection.getItem(selection)));
		// Both sides are canonical, so a relative path or a different path form does not fail the
		// comparison.
		assertEquals(new File(dir.toFile(), "Beta.class").getCanonicalFile(),
				ClassCandidate.getFile(Selection.getItem(selection)).getCanonicalFile());
	}

	@Test
	void readsSuperclassAndInterfacesAndRejectsNonClassFiles() throws Exception {
		File sub = compile("Sub", "public class Sub extends java.util.ArrayList<String> implements Runnable {"
				+ " public void run() { } public static void main(String... a) { } }");
		// Starts true so the call with false must be what clears it.
		boolean[] hasMain = { true };
		String[] superclass = new String[1];
		List<String> interfaces = new ArrayList<>();
		assertEquals("Sub", ClassFileParser.parseClassName(sub, hasMain, superclass, interfaces, false));
		assertFalse(hasMain[0]);
		// Names come back in the class file's internal, slash-separated form.
		assertEquals("java/util/ArrayList", superclass[0]);
		assertEquals(List.of("java/lang/Runnable"), interfaces);
		ClassFileParser.parseClassName(sub, hasMain, superclass, null, true);
		// With the last argument true, the same class is found to have a main method.
		assertTrue(hasMain[0]);
		// A source file is not a class file, so the result is null and the flag is cleared.
		assertNull(ClassFileParser.parseClassName(dir.resolve("Sub.java").toFile(), hasMain, superclass, null, true));
		assertFalse(hasMain[0]);
	}

	/**
	 * Searches depth-first in component order and returns the first component of the type, or
	 * null.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container sub) {
				T found = find(sub, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
