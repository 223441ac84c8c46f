/*
 * Compiles small tool sources into a temporary folder with the system Java compiler, loads them
 * with ToolLoader and checks the result. The tests cover which classes become tools and which
 * problems are reported through the loader's message callback. Loaded tools go to ToolMenu, whose
 * menu item, toolbar item and run call each run the tool's action with a given project context.
 * The compiled tools write what they observe into the static executed list, which the tests then
 * compare. Further tests cover the class path and lookup by id before the tool list is read, and a
 * tool timer's delay.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.OneShotTimer;

/** Plug-in tools compiled into a folder, loaded by ToolLoader, their menus built by ToolMenu. */
public class ToolLoaderTest {
	/**
	 * Public and static because the compiled tool classes add to it by its full name,
	 * unnamed.ToolLoaderTest.executed; it is synchronized so that adds and reads from different
	 * threads are serialised.
	 */
	public static final List<String> executed = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Empty versions of the remaining Tool methods; data id and menu name are the class name, so a
	 * tool's menu is named after its class.
	 */
	private static final String TOOL_BODY =
			"  public String getClasspath() { return null; }\n"
			+ "  public String getDataId() { return getClass().getName(); }\n"
			+ "  public String getMenuName() { return getClass().getName(); }\n"
			+ "  public solsavo.tool.ToolState createState() { return null; }\n"
			+ "  public solsavo.ResizableFlexWidthIcon getStateIcon(solsavo.tool.ProjectState s, java.io.File p, boolean b) { return null; }\n"
			+ "  public void applyConditions(solsavo.tool.Conditions c) { }\n"
			+ "  public void fileRemoved(solsavo.tool.Conditions c, java.io.File p, boolean b) { }\n"
			+ "  public void closeWindows() { }\n";

	/**
	 * Its one action records tab size, charset name, whether the context is in a project and
	 * whether a highlightable was passed, joined by colons.
	 */
	private static final String ECHO_TOOL = "public class EchoTool implements solsavo.Tool {\n"
			+ "  public EchoTool(solsavo.tool.ToolCreateData data) { }\n"
			+ "  public solsavo.tool.ToolAction[] getToolActions() {\n"
			+ "    return new solsavo.tool.ToolAction[] { new solsavo.tool.AbstractToolAction(\"Echo\", \"E\", \"echo\",\n"
			+ "        new unnamed.PinIcon(true), java.util.EnumSet.of(solsavo.tool.ToolAction.Flag.RUN)) {\n"
			+ "      public void execute(solsavo.tool.ActionContext c, solsavo.tool.Highlightable h) {\n"
			+ "        unnamed.ToolLoaderTest.executed.add(c.getTabSize() + \":\" + c.getCharset().name() + \":\" + c.isInProject() + \":\" + (h != null));\n"
			+ "      }\n"
			+ "    } };\n"
			+ "  }\n" + TOOL_BODY + "}\n";

	/**
	 * Its constructor throws PluginOptOut, which the loader must skip without a report.
	 */
	private static final String OPT_OUT_TOOL = "public class OptOutTool implements solsavo.Tool {\n"
			+ "  public OptOutTool(solsavo.tool.ToolCreateData data) { throw new solsavo.PluginOptOut(); }\n"
			+ "  public solsavo.tool.ToolAction[] getToolActions() { return null; }\n" + TOOL_BODY + "}\n";

	/**
	 * Its constructor throws with the message "broken", which must appear in the report.
	 */
	private static final String FAILING_TOOL = "public class FailingTool implements solsavo.Tool {\n"
			+ "  public FailingTool(solsavo.tool.ToolCreateData data) { throw new IllegalStateException(\"broken\"); }\n"
			+ "  public solsavo.tool.ToolAction[] getToolActions() { return null; }\n" + TOOL_BODY + "}\n";

	private static final String PLAIN_CLASS = "public class PlainHelper { }\n";

	/**
	 * Has the constructor a tool takes but does not implement Tool, so it must be reported as
	 * well.
	 */
	private static final String NOT_A_TOOL = "public class AlmostTool {\n"
			+ "  public AlmostTool(solsavo.tool.ToolCreateData data) { }\n}\n";

	@TempDir
	Path dir;

	private final List<String> reports = new ArrayList<>();

	@BeforeEach
	void clear() {
		// executed is static, so it is emptied before each test.
		executed.clear();
	}

	private void compile(Map<String, String> sources) throws IOException {
		// -proc:none turns off annotation processing, and the test's own class path lets the
		// sources resolve the solsavo and unnamed types.
		List<String> args = new ArrayList<>(List.of("-proc:none", "-d", dir.toString(),
				"-cp", System.getProperty("java.class.path")));
		// Sources go to a separate folder so that only class files end up in dir, the folder the
		// loader scans.
		Path src = Files.createTempDirectory("tool-src");
		for (Map.Entry<String, String> e : sources.entrySet()) {
			Path file = src.resolve(e.getKey() + ".java");
			Files.writeString(file, e.getValue());
			args.add(file.toString());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The compiler returns 0 only when compilation succeeded.
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
	}

	private List<Tool> load() {
		// Each message's parts are joined into one report string; dir is the loader's only source
		// folder.
		ToolLoader loader = new ToolLoader(msg -> reports.add(String.join("", msg)),
				List.of(new NamePair(dir.toString())));
		return loader.getTools();
	}

	@Test
	void loadsToolBuildsMenuAndRunsActionWithProjectContext() throws Exception {
		compile(Map.of("EchoTool", ECHO_TOOL));
		List<Tool> tools = load();
		assertEquals(1, tools.size());
		assertTrue(reports.isEmpty(), reports.toString());

		// Tab size 7 and UTF-8, with every other argument null, give the expected text
		// "7:UTF-8:false:true".
		ProjectContext context = new ProjectContext(null, null, null, null, null, 7, StandardCharsets.UTF_8);
		ContextProvider provider = new ContextProvider() {
			@Override
			public ActionContext getContext() {
				return context;
			}

			@Override
			public ActionContext getToolbarContext() {
				return context;
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			try {
				ToolMenu menu = new ToolMenu(tools.get(0), provider);
				assertEquals("EchoTool", menu.getMenuName());
				// The first menu item shows the action's menu name.
				assertEquals(tools.get(0).getToolActions()[0].getMenuName(), menu.getMenu().getItem(0).getText());
				// The RUN action gives one toolbar item and no project toolbar item.
				assertEquals(1, menu.getToolbarItems().size());
				assertTrue(menu.getProjectToolbarItems().isEmpty());
				JMenuItem item = menu.getMenu().getItem(0);
				item.doClick();
				menu.getToolbarItems().get(0).doClick();
				// The menu click, the toolbar click and run each execute the action once, which
				// gives the three identical entries checked below.
				menu.run();
			}
			catch (ToolException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(List.of("7:UTF-8:false:true", "7:UTF-8:false:true", "7:UTF-8:false:true"), executed);
	}

	@Test
	void toolActionRunsItsCommandThroughTheContext() throws Exception {
		Path prog = Files.createTempDirectory(dir, "prog");
		Path main = prog.resolve("Count.java");
		// Count prints i=argument for each argument and exits with the number of arguments, so "x
		// y" prints 1=x and 2=y and exits with 2.
		Files.writeString(main, "public class Count { public static void main(String[] a) {"
				+ " for (int i = 1; i <= a.length; i++) System.out.println(i + \"=\" + a[i - 1]); System.exit(a.length); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", prog.toString(), main.toString()));
		String command = System.getProperty("java.home") + "/bin/java -cp " + prog + " Count x y";
		// The tool runs the command through the context; each output line goes to executed::add,
		// and the finish callback adds "exit" plus the exit value.
		compile(Map.of("RunTool", "public class RunTool implements solsavo.Tool {\n"
				+ "  public RunTool(solsavo.tool.ToolCreateData data) { }\n"
				+ "  public solsavo.tool.ToolAction[] getToolActions() {\n"
				+ "    return new solsavo.tool.ToolAction[] { new solsavo.tool.AbstractToolAction(\"Run\", \"R\", \"run\",\n"
				+ "        new unnamed.PinIcon(true), java.util.EnumSet.of(solsavo.tool.ToolAction.Flag.RUN)) {\n"
				+ "      public void execute(solsavo.tool.ActionContext c, solsavo.tool.Highlightable h) {\n"
				+ "        c.executeCommand(\"" + command + "\", solsavo.tool.ExecType.RUN, null, null, null, null, h,\n"
				+ "            (ctx, state) -> unnamed.ToolLoaderTest.executed.add(\"exit \" + state.getExitValue()),\n"
				+ "            unnamed.ToolLoaderTest.executed::add, \"Run\", null, null, null);\n"
				+ "      }\n"
				+ "    } };\n"
				+ "  }\n" + TOOL_BODY + "}\n"));
		List<Tool> tools = load();
		ProjectContext context = new ProjectContext(null, null, null, null, null, 4, StandardCharsets.UTF_8);
		SwingUtilities.invokeAndWait(() -> {
			try {
				new ToolMenu(tools.get(0), new ContextProvider() {
					@Override
					public ActionContext getContext() {
						return context;
					}

					@Override
					public ActionContext getToolbarContext() {
						return context;
					}
				}).getMenu().getItem(0).doClick();
			}
			catch (ToolException e) {
				throw new AssertionError(e);
			}
		});
		// The command finishes later, so this polls every 100 ms, up to 300 times (30 seconds),
		// until the exit entry arrives.
		for (int i = 0; i < 300 && !executed.contains("exit 2"); i++) {
			Thread.sleep(100);
		}
		// Both output lines must come before the exit entry, in the order the program printed
		// them.
		assertEquals(List.of("1=x", "2=y", "exit 2"), executed);
	}

	@Test
	void theToolsClassPathAndAToolByIdAreFoundBeforeTheirListWasAskedFor() throws Exception {
		// Changes EchoTool's getClasspath to return "echo.jar".
		compile(Map.of("EchoTool", ECHO_TOOL.replaceFirst("getClasspath\\(\\) \\{ return null;", "getClasspath() { return \"echo.jar\";")));
		ToolLoader loader = new ToolLoader(msg -> reports.add(String.join("", msg)), List.of(new NamePair(dir.toString())));
		// A fresh loader answers buildClasspath before getTools has been called.
		assertEquals("echo.jar", loader.buildClasspath());
		// A second fresh loader, so getToolById is likewise the first call made on it.
		loader = new ToolLoader(msg -> reports.add(String.join("", msg)), List.of(new NamePair(dir.toString())));
		assertEquals("echo.jar", loader.getToolById("EchoTool").getClasspath());
	}

	@Test
	void aToolsTimerCountsItsDelayInMilliseconds() {
		// A delay of 60000 milliseconds is 60 seconds, or 6e10 nanoseconds.
		OneShotTimer timer = new OneShotTimer(60000, e -> { });
		try {
			timer.start();
			// More than 3e10 nanoseconds still remaining right after start shows the delay was
			// counted in milliseconds, with a wide margin for slow machines.
			assertTrue(timer.getExpirationTime() - System.nanoTime() > 30000000000L);
		} finally {
			// Cleaned in finally so the timer does not outlive the test.
			timer.clean();
		}
	}

	@Test
	void toolThatOptsOutIsSkippedButAFailingOneIsReported() throws Exception {
		compile(Map.of("OptOutTool", OPT_OUT_TOOL, "FailingTool", FAILING_TOOL));
		List<Tool> tools = load();
		assertTrue(tools.isEmpty());
		// Neither class becomes a tool, and only the failing one produces a report, which names
		// the class and its message.
		assertEquals(1, reports.size(), reports.toString());
		assertTrue(reports.get(0).contains("FailingTool"));
		assertTrue(reports.get(0).contains("broken"));
	}

	@Test
	void classesThatAreNotToolsAreReported() throws Exception {
		compile(Map.of("PlainHelper", PLAIN_CLASS, "AlmostTool", NOT_A_TOOL));
		List<Tool> tools = load();
		assertTrue(tools.isEmpty());
		// Neither class becomes a tool, and each one gets its own report naming it.
		assertEquals(2, reports.size(), reports.toString());
		assertTrue(reports.stream().anyMatch(r -> r.contains("PlainHelper")));
		assertTrue(reports.stream().anyMatch(r -> r.contains("AlmostTool")));
	}

	@Test
	void missingSourceFolderIsReported() {
		File missing = dir.resolve("absent").toFile();
		ToolLoader loader = new ToolLoader(msg -> reports.add(String.join("", msg)),
				List.of(new NamePair(missing.getPath())));
		// A source folder that does not exist yields no tools and one report containing its path.
		assertTrue(loader.getTools().isEmpty());
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).contains(missing.getPath()));
		assertFalse(reports.get(0).isEmpty());
	}
}
