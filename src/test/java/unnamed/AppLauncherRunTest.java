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

	private File compile(String pkg, String name, String body) throws Exception {
		Path folder = Files.createDirectories(dir.resolve(pkg));
		Path src = folder.resolve(name + ".java");
		Files.writeString(src, "package " + pkg + "; public class " + name + " { public static void main(String[] a) { "
				+ body + " } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
		return src.toFile();
	}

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
			before[0] = console == null ? 0 : console.getLineCount() - 1;
			launch.run();
		});
		ConsoleEditor[] console = new ConsoleEditor[1];
		List<String> lines = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			assertTrue(System.currentTimeMillis() < end, "timed out: " + lines);
			Thread.sleep(100);
			boolean[] done = new boolean[1];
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
			if (done[0] && lines.stream().anyMatch(l -> l.startsWith("sum"))) {
				return lines;
			}
		}
	}

	@Test
	void runsTheClassOfTheChosenSourceWithItsArgumentsAndShowsItsOutput() throws Exception {
		File source = compile("demo", "Adder", "int s = 0; for (String x : a) s += Integer.parseInt(x);"
				+ " System.out.println(\"sum \" + s + \" of \" + a.length);");
		List<String> lines = run(() -> AppLauncher.launch(null, null, source, null, null,
				EnumSet.noneOf(BuildOption.class), "2 3 4", 0));
		assertTrue(lines.contains("sum 9 of 3"), lines.toString());
		assertTrue(lines.stream().noneMatch(l -> l.trim().matches("-?\\d+")), lines.toString());
	}

	@Test
	void runsTheProjectsMainFileFromItsClassDirectoryInTheProjectFolder() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("proj"));
		Path src = folder.resolve("Where.java");
		Files.writeString(src, "public class Where { public static void main(String[] a) throws Exception {"
				+ " System.out.println(\"sum \" + new java.io.File(\".\").getCanonicalFile().getName()); } }");
		Path classes = folder.resolve("out");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));
		File projectFile = folder.resolve("p.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of(new FieldValue(94, "out"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		project.addFiles(List.of(src.toFile()));
		project.setMainFile(src.toFile());
		try {
			List<String> lines = run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum proj"), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void aProjectRunAfterTheEditorSavedAChangeRunsTheChangedProgram() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("saved"));
		Path src = folder.resolve("Saved.java");
		Files.writeString(src, "public class Saved { public static void main(String[] a) { System.out.println(\"sum old\"); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.toString(), src.toString()));
		File projectFile = folder.resolve("t.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of()));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		project.addFiles(List.of(src.toFile()));
		try {
			SwingUtilities.invokeAndWait(() -> {
				EditorPane2 editor = EditorPane2.openFile(src.toString(), -1, 0, null, 0L, -1);
				editor.setText(editor.getText().replace("sum old", "sum new"));
				assertTrue(editor.save());
				editor.close();
			});
			List<String> lines = run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum new"), lines.toString());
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
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.resolve("out").toString(),
				src.toString()));
		File projectFile = folder.resolve("r.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of(new FieldValue(94, "out"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		project.addFiles(List.of(src.toFile()));
		project.setMainFile(src.toFile());
		try {
			assertTrue(run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), "x y", 0)).contains("sum 2"));
			List<String> lines = run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum 2"), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void aProjectWithoutMainFileRunsAPackagedClassAgainWithTheLastArguments() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("pk/app"));
		Path src = folder.resolve("Go.java");
		Files.writeString(src, "package app; public class Go { public static void main(String[] a) {"
				+ " System.out.println(\"sum \" + a.length); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("pk").toString(),
				src.toString()));
		File projectFile = dir.resolve("pk/s.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of()));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		project.addFiles(List.of(src.toFile()));
		try {
			assertTrue(run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), "x y", 0)).contains("sum 2"));
			List<String> lines = run(() -> AppLauncher.launch(project, null, null, null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum 2"), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void aChosenFileWithoutMainClassRunsTheProjectsOnlyMainClass() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("two"));
		Path helper = folder.resolve("Helper.java");
		Files.writeString(helper, "class Helper { static int twice(int x) { return 2 * x; } }");
		Path app = folder.resolve("App.java");
		Files.writeString(app, "public class App { public static void main(String[] a) {"
				+ " System.out.println(\"sum \" + Helper.twice(21)); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.toString(),
				helper.toString(), app.toString()));
		File projectFile = folder.resolve("q.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of()));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		project.addFiles(List.of(helper.toFile(), app.toFile()));
		try {
			List<String> lines = run(() -> AppLauncher.launch(project, null, helper.toFile(), null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum 42"), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void aSourceRunsItsOwnClassNotTheSameNamedClassOfAnotherPackage() throws Exception {
		Path src = Files.createDirectories(dir.resolve("pp/src"));
		List<String> args = new ArrayList<>(List.of("-d", dir.resolve("pp/out").toString()));
		for (String pkg : new String[] { "a", "b" }) {
			Path file = Files.createDirectories(src.resolve(pkg)).resolve("Main.java");
			Files.writeString(file, "package " + pkg + "; public class Main { public static void main(String[] x) {"
					+ " System.out.println(\"sum " + pkg + "\"); } }");
			args.add(file.toString());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		File projectFile = dir.resolve("pp/m.prj").toFile();
		assertTrue(ExecutionContext.create(projectFile, null, true, List.of(new FieldValue(94, "out"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		File chosen = src.resolve("b/Main.java").toFile();
		project.addFiles(List.of(src.resolve("a/Main.java").toFile(), chosen));
		try {
			List<String> lines = run(() -> AppLauncher.launch(project, null, chosen, null, null,
					EnumSet.noneOf(BuildOption.class), null, 0));
			assertTrue(lines.contains("sum b"), lines.toString());
		} finally {
			project.close(null);
		}
	}

	@Test
	void theOutputOfAProgramWhoseSourceIsNotUtf8ShowsInTheConsole() throws Exception {
		Path src = Files.createDirectories(dir.resolve("latin")).resolve("Cafe.java");
		Files.write(src, "public class Cafe { public static void main(String[] a) { System.out.println(\"sum caf\u00e9\"); } }"
				.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-encoding", "ISO-8859-1", "-d",
				src.getParent().toString(), src.toString()));
		List<String> lines = run(() -> AppLauncher.launch(null, null, src.toFile(), null, null,
				EnumSet.noneOf(BuildOption.class), null, 0));
		assertTrue(lines.contains("sum caf\u00e9"), lines.toString());
	}

	@Test
	void aProgramThatExitsWithAnErrorShowsItsExitCode() throws Exception {
		File source = compile("fail", "Quitter", "System.out.println(\"sum \" + a.length); System.exit(3 + a.length);");
		List<String> lines = run(() -> AppLauncher.launch(null, null, source, null, null,
				EnumSet.noneOf(BuildOption.class), "x y", 0));
		assertTrue(lines.contains("sum 2"), lines.toString());
		assertTrue(lines.contains("5"), lines.toString());
	}
}
