/*
 * Compiles tiny Java programs with the system compiler into a temporary directory and runs them
 * through ProjectContext.executeCommand. Each output line is collected, along with the
 * PostExecData passed to the finish callback. The tests check the output and the exit code, that a
 * non-zero exit is flagged as an error, and that clearing the ProcessLauncher's running flag ends
 * a sleeping program as aborted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.tool.ExecType;
import solsavo.tool.PostExecData;

/** A tool's command run through ProjectContext: its output lines, its exit code, and stopping it. */
class ToolCommandRunTest {
	@TempDir
	Path dir;

	/**
	 * Filled by the output callback, which may run on another thread than the test, hence a
	 * thread-safe list.
	 */
	private final List<String> lines = new CopyOnWriteArrayList<>();

	/**
	 * Completed by the finish callback; each test blocks on it with a 30 s limit.
	 */
	private final CompletableFuture<PostExecData> done = new CompletableFuture<>();

	private void compile(String name, String source) throws Exception {
		Path file = dir.resolve(name + ".java");
		Files.writeString(file, source);
		// Needs a JDK, as the system compiler is null on a runtime without one; a result of 0
		// means the class file was written.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), file.toString()));
	}

	private void run(String mainClass, String args) {
		// The java launcher of the running JVM, the same installation whose compiler built the
		// classes.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProjectContext context = new ProjectContext(null, null, null, null, null, 4, StandardCharsets.UTF_8);
		context.executeCommand(java + " -cp " + dir + " " + mainClass + " " + args, ExecType.RUN, dir.toString(), null, null,
				null, null, (c, state) -> done.complete(state), lines::add, mainClass, null, null, null);
	}

	@Test
	void runsAProgramAndHandsOnItsOutput() throws Exception {
		compile("Greet", "public class Greet { public static void main(String[] a) { for (String s : a) System.out.println(\"hi \" + s); } }");
		run("Greet", "ann bob");
		PostExecData state = done.get(30, TimeUnit.SECONDS);
		assertEquals(List.of("hi ann", "hi bob"), lines);
		assertEquals(0, state.getExitValue());
		assertFalse(state.hasErrors());
		assertFalse(state.wasAborted());
	}

	@Test
	void aProgramThatFailsReportsItsExitCode() throws Exception {
		compile("Fail", "public class Fail { public static void main(String[] a) { System.out.println(a.length); System.exit(3 + a.length); } }");
		run("Fail", "x y");
		PostExecData state = done.get(30, TimeUnit.SECONDS);
		assertEquals(List.of("2"), lines);
		// Fail prints the argument count, 2, and exits with 3 + 2 = 5.
		assertEquals(5, state.getExitValue());
		assertTrue(state.hasErrors());
	}

	@Test
	void stoppingTheRunningCommandAbortsIt() throws Exception {
		compile("Wait", "public class Wait { public static void main(String[] a) throws Exception { System.out.println(\"up\"); Thread.sleep(60000); } }");
		CountDownLatch started = new CountDownLatch(1);
		lines.clear();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		new ProjectContext(null, null, null, null, null, 4, StandardCharsets.UTF_8).executeCommand(java + " -cp " + dir + " Wait",
				ExecType.RUN, dir.toString(), null, null, null, null, (c, state) -> done.complete(state),
				line -> started.countDown(), "Wait", null, null, null);
		// The first output line, "up", proves the child is running before it is stopped.
		assertTrue(started.await(30, TimeUnit.SECONDS));
		assertTrue(ProcessLauncher.getInstance().isRunning());
		ProcessLauncher.getInstance().setRunning(false);
		// The child sleeps 60 s, so completing within 30 s shows the finish came from the stop,
		// not from the program ending.
		PostExecData state = done.get(30, TimeUnit.SECONDS);
		assertTrue(state.wasAborted());
		assertFalse(ProcessLauncher.getInstance().isRunning());
	}
}
