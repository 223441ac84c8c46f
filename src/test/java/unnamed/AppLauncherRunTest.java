/*
 * Runs small compiled programs through AppLauncher.launch the way the run menu does, then reads
 * what the shown console prints. Each test writes and compiles a program, builds a project when
 * one is needed, launches with or without a chosen file and arguments, and polls until the program
 * has ended and printed its line starting with sum. The cases cover which class is run, the
 * working folder, remembered arguments, saved edits, source encoding and exit codes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppLauncherRunTest {
	@TempDir
	Path dir;

	/**
	 * Writes a one-class program in package pkg with the given main body and compiles it into dir,
	 * so its class file lands beside its source under the pkg folder; returns the source file.
	 */
	private File compile(String pkg, String name, String body) throws Exception {
		Path folder = Files.createDirectories(dir.resolve(pkg));
		Path src = folder.resolve(name + ".java");
		Files.writeString(src, "package " + pkg + "; public class " + name + " { public static void main(String[] a) { "
				+ body + " } }");
		javac("-d", dir, src);
		return src.toFile();
	}

	/**
	 * Passes every argument through String.valueOf so paths can be given directly, and fails the
	 * test unless javac returns 0.
	 */
	private static void javac(Object... args) {
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				java.util.Arrays.stream(args).map(String::valueOf).toArray(String[]::new)));
	}

	// A new project in projectFile holding the files; classDir (relative) is its class folder when not null.
	private static ExecutionContext project(Path projectFile, String classDir, File... files) {
		// create must succeed before fromFile reopens the project from the same file. The class
		// folder is passed as a field value only when one is given.
		assertTrue(ExecutionContext.create(projectFile.toFile(), null, true,
				classDir == null ? List.<FieldValue>of() : List.of(new FieldValue(94, classDir))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile.toFile());
		project.addFiles(List.of(files));
		return project;
	}

	// Launches as the run menu does: the project or null, the chosen file or null, the arguments or null.
	private List<String> launch(ExecutionContext project, File file, String args) throws Exception {
		return run(() -> AppLauncher.launch(project, null, file, null, null, EnumSet.noneOf(BuildOption.class), args, 0));
	}

	/**
	 * Searches the component tree depth-first for the first ConsoleEditor.
	 */
	private static ConsoleEditor findConsole(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof ConsoleEditor console) {
				return console;
			}
			if (child instanceof Container inner) {
				ConsoleEditor found = findConsole(inner);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Only showing windows are searched, and the first console found wins.
	 */
	private static ConsoleEditor shownConsole() {
		for (Window w : Window.getWindows()) {
			ConsoleEditor console = w.isShowing() ? findConsole(w) : null;
			if (console != null) {
				return console;
			}
		}
		return null;
	}

	// Runs the launch as the run menu does and returns the lines the console got from it once the program has ended.
	private List<String> run(Runnable launch) throws Exception {
		int[] before = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			ConsoleEditor console = shownConsole();
			// Reading starts at the console's last existing line, so output left in a reused
			// console by earlier runs is skipped; with no console yet, reading starts at the top.
			// The launch itself runs on the event thread, as a menu action would.
			before[0] = console == null ? 0 : console.getLineCount() - 1;
			launch.run();
		});
		ConsoleEditor[] console = new ConsoleEditor[1];
		List<String> lines = new ArrayList<>();
		// Polls every 100 ms for at most 20 s; the timeout message carries the lines read so far.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			assertTrue(System.currentTimeMillis() < end, "timed out: " + lines);
			Thread.sleep(100);
			boolean[] done = new boolean[1];
			// The console is read on the event thread and the lines are rebuilt from scratch on
			// each poll, so later output replaces the earlier snapshot.
			SwingUtilities.invokeAndWait(() -> {
				console[0] = shownConsole();
				if (console[0] != null) {
					lines.clear();
					for (int row = before[0]; row < console[0].getLineCount(); row++) {
						lines.add(console[0].getLineText(row));
					}
					done[0] = !console[0].isRunning() && !console[0].isEditable();
				}
			});
			// Every test program prints a line starting with sum, and that line shows its output
			// has arrived and not just the end of the run.
			if (done[0] && lines.stream().anyMatch(l -> l.startsWith("sum"))) {
				return lines;
			}
		}
	}

	@Test
	void runsTheClassOfTheChosenSourceWithItsArgumentsAndShowsItsOutput() throws Exception {
		File source = compile("demo", "Adder", "int s = 0; for (String x : a) s += Integer.parseInt(x);"
				+ " System.out.println(\"sum \" + s + \" of \" + a.length);");
		List<String> lines = launch(null, source, "2 3 4");
		assertTrue(lines.contains("sum 9 of 3"), lines.toString());
		// On a normal end no line is a bare number, unlike the exit code the last test expects.
		assertTrue(lines.stream().noneMatch(l -> l.trim().matches("-?\\d+")), lines.toString());
	}

	@Test
	void runsTheProjectsMainFileFromItsClassDirectoryInTheProjectFolder() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("proj"));
		Path src = folder.resolve("Where.java");
		Files.writeString(src, "public class Where { public static void main(String[] a) throws Exception {"
				+ " System.out.println(\"sum \" + new java.io.File(\".\").getCanonicalFile().getName()); } }");
		javac("-d", folder.resolve("out"), src);
		ExecutionContext project = project(folder.resolve("p.prj"), "out", src.toFile());
		project.setMainFile(src.toFile());
		assertRunPrints(project, null, "sum proj");
	}

	@Test
	void aProjectRunAfterTheEditorSavedAChangeRunsTheChangedProgram() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("saved"));
		Path src = folder.resolve("Saved.java");
		Files.writeString(src, "public class Saved { public static void main(String[] a) { System.out.println(\"sum old\"); } }");
		javac("-d", folder, src);
		ExecutionContext project = project(folder.resolve("t.prj"), null, src.toFile());
		// The class compiled above still prints "sum old", so seeing "sum new" shows the launch
		// used the source the editor saved.
		SwingUtilities.invokeAndWait(() -> {
			EditorPane2 editor = EditorPane2.openFile(src.toString(), -1, 0, null, 0L, -1);
			editor.setText(editor.getText().replace("sum old", "sum new"));
			assertTrue(editor.save());
			editor.close();
		});
		assertRunPrints(project, null, "sum new");
	}

	// Runs the project with two arguments, then without: the second run gets the first one's arguments again.
	private void runTwiceRemembersTheArguments(ExecutionContext project) throws Exception {
		// The first run passes "x y" and prints "sum 2"; the second passes no arguments and must
		// still count two.
		assertTrue(launch(project, null, "x y").contains("sum 2"));
		assertRunPrints(project, null, "sum 2");
	}

	// Launches the project (and the chosen file) without arguments, checks an output line and closes the project.
	private void assertRunPrints(ExecutionContext project, File file, String expected) throws Exception {
		// The project is closed in finally, whether or not the assertion passes.
		try {
			List<String> lines = launch(project, file, null);
			assertTrue(lines.contains(expected), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void aProjectRunWithoutArgumentsGetsTheArgumentsOfTheLastRun() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("again"));
		Path src = folder.resolve("Again.java");
		Files.writeString(src, "public class Again { public static void main(String[] a) {"
				+ " System.out.println(\"sum \" + a.length); } }");
		javac("-d", folder.resolve("out"), src);
		ExecutionContext project = project(folder.resolve("r.prj"), "out", src.toFile());
		project.setMainFile(src.toFile());
		runTwiceRemembersTheArguments(project);
	}

	@Test
	void aProjectWithoutMainFileRunsAPackagedClassAgainWithTheLastArguments() throws Exception {
		Path src = Files.createDirectories(dir.resolve("pk/app")).resolve("Go.java");
		Files.writeString(src, "package app; public class Go { public static void main(String[] a) {"
				+ " System.out.println(\"sum \" + a.length); } }");
		javac("-d", dir.resolve("pk"), src);
		// This project has no class folder and no main file, and its class is compiled into pk
		// under the app package folder.
		runTwiceRemembersTheArguments(project(dir.resolve("pk/s.prj"), null, src.toFile()));
	}

	@Test
	void aChosenFileWithoutMainClassRunsTheProjectsOnlyMainClass() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("two"));
		Path helper = folder.resolve("Helper.java");
		Files.writeString(helper, "class Helper { static int twice(int x) { return 2 * x; } }");
		Path app = folder.resolve("App.java");
		Files.writeString(app, "public class App { public static void main(String[] a) {"
				+ " System.out.println(\"sum \" + Helper.twice(21)); } }");
		javac("-d", folder, helper, app);
		ExecutionContext project = project(folder.resolve("q.prj"), null, helper.toFile(), app.toFile());
		// Helper has no main, so the run must fall back to App, which prints 2 × 21 = 42.
		assertRunPrints(project, helper.toFile(), "sum 42");
	}

	@Test
	void aSourceRunsItsOwnClassNotTheSameNamedClassOfAnotherPackage() throws Exception {
		Path src = Files.createDirectories(dir.resolve("pp/src"));
		List<Object> args = new ArrayList<>(List.of("-d", dir.resolve("pp/out")));
		for (String pkg : new String[] { "a", "b" }) {
			Path file = Files.createDirectories(src.resolve(pkg)).resolve("Main.java");
			Files.writeString(file, "package " + pkg + "; public class Main { public static void main(String[] x) {"
					+ " System.out.println(\"sum " + pkg + "\"); } }");
			args.add(file);
		}
		javac(args.toArray());
		File chosen = src.resolve("b/Main.java").toFile();
		// Both sources declare a class named Main, in packages a and b, compiled into one out
		// folder; choosing b's source must print "sum b".
		ExecutionContext project = project(dir.resolve("pp/m.prj"), "out", src.resolve("a/Main.java").toFile(), chosen);
		assertRunPrints(project, chosen, "sum b");
	}

	@Test
	void theOutputOfAProgramWhoseSourceIsNotUtf8ShowsInTheConsole() throws Exception {
		Path src = Files.createDirectories(dir.resolve("latin")).resolve("Cafe.java");
		// The source is saved in ISO-8859-1 and compiled with that encoding, and the é must reach
		// the console intact.
		Files.write(src, "public class Cafe { public static void main(String[] a) { System.out.println(\"sum caf\u00e9\"); } }"
				.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		javac("-encoding", "ISO-8859-1", "-d", src.getParent(), src);
		List<String> lines = launch(null, src.toFile(), null);
		assertTrue(lines.contains("sum caf\u00e9"), lines.toString());
	}

	@Test
	void aProgramThatExitsWithAnErrorShowsItsExitCode() throws Exception {
		File source = compile("fail", "Quitter", "System.out.println(\"sum \" + a.length); System.exit(3 + a.length);");
		List<String> lines = launch(null, source, "x y");
		assertTrue(lines.contains("sum 2"), lines.toString());
		// The program exits with 3 plus its two arguments, and the console shows that 5 as a line
		// of its own.
		assertTrue(lines.contains("5"), lines.toString());
	}
}
