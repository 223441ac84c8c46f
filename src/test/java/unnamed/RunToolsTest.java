package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch run (SequentialRunner, which RecursiveSearchChooser starts): each file is compiled and run in turn, its
 * output or the compiler's messages in the tool pane. The main window itself can't be made in a test (Platform's
 * hidden property name), so the pane shows in a window of its own.
 */
class RunToolsTest {
	@TempDir
	Path dir;

	/**
	 * The tool window is static on ActionRouter and outlives a single test, so it is disposed on
	 * the event thread after each test. This keeps the next test from finding the last pane's
	 * lines.
	 */
	@AfterEach
	void closeToolWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (ActionRouter.toolWindow != null) {
				ActionRouter.toolWindow.dispose();
			}
		});
	}

	/**
	 * Polls every 100 ms and fails after 20 s. The condition is read on the event thread so the
	 * pane is never read while Swing changes it. The one-element array carries the result out of
	 * the lambda.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		boolean[] ok = new boolean[1];
		while (!ok[0]) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> ok[0] = done.getAsBoolean());
		}
	}

	private static boolean hasLine(String part) {
		ConsoleEditor pane = ActionRouter.toolPane;
		for (int row = 0; pane != null && row < pane.getLineCount(); row++) {
			if (pane.getLineText(row).contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	void eachFileRunsInTurnAndAFileThatDoesNotCompileShowsTheCompilersMessage() throws Exception {
		// Good lives in package app under src/app, and its class file is expected next to its
		// source.
		Path good = Files.createDirectories(dir.resolve("src/app")).resolve("Good.java");
		Files.writeString(good, "package app; public class Good { public static void main(String[] a) {"
				+ " System.out.println(\"good \" + (6 * 7)); } }");
		Path broken = dir.resolve("Broken.java");
		Files.writeString(broken, "public class Broken {\n  public static void main(String[] a) { int x = ; }\n}\n");
		// The run is started by handing the runner a finished result, as the end of a step would.
		SwingUtilities.invokeAndWait(() -> new SequentialRunner(null, true, new ArrayList<>(List.of(good.toFile(),
				broken.toFile()))).onPostExec(new ProcessLauncher.Result(false, false, 0)));
		waitFor(() -> hasLine("good 42"));
		assertTrue(Files.exists(dir.resolve("src/app/Good.class")));
		// "Broken.java:2:" is the compiler's file and line prefix for the error in `int x = ;` on
		// the second line.
		waitFor(() -> hasLine("Broken.java:2:"));
		assertTrue(Files.notExists(dir.resolve("Broken.class")));
	}
}
