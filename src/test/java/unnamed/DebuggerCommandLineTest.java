/*
 * Compiles a small target class into a temporary folder, launches it under DebuggerView with a
 * breakpoint on its println line, and adds one panel per expression before resuming. Once the
 * target stops, the tests poll every showing window's component tree for a WrappedTextPanel whose
 * text equals the expected rendering. Expected renderings include quoted strings and messages in
 * angle brackets for failed casts. Each test owns one controller, and every window is disposed
 * afterwards so the next test starts from an empty window list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The debugger window's command line: its expression is evaluated once where the target stops and the value shown.
 */
class DebuggerCommandLineTest {

    /**
     * Milliseconds allowed both for the target's stop and for a value to appear; waitShown polls
     * against this limit in 100 ms steps.
     */
    private static final long WAIT = 15000;

    /**
     * At the breakpoint local is 4, word holds the String "ab" and crate a Crate whose size is 3,
     * so "local * 2" gives 8 and "((Crate) crate).size * 2" gives 6.
     */
    private static final List<String> SOURCE = Arrays.asList(
        "public class Line {",
        "    public static void main(String[] args) {",
        "        int local = 4;",
        "        Object word = \"ab\";",
        "        Object crate = new Crate();",
        "        System.out.println(local);",
        "    }",
        "}",
        "class Crate {",
        "    int size = 3;",
        "}");

    @TempDir
    Path classes;

    private DebuggerView controller;

    @AfterEach
    void kill() throws Exception {
        if (controller != null) {
            controller.dispose();
        }
        // Windows are disposed on the event thread, and invokeAndWait makes the cleanup finish
        // before the next test reads Window.getWindows().
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Depth-first search that returns at the first WrappedTextPanel whose text is exactly this
     * string; other component types only count through their children.
     */
    private static boolean shows(Component component, String text) {
        if (component instanceof WrappedTextPanel && ((WrappedTextPanel) component).getText().equals(text)) {
            return true;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void stopAndShow(String... expressions) throws Exception {
        DebugTargets.compile(classes, "Line", SOURCE);
        controller = new DebuggerView();
        controller.launch("Line", "-cp " + classes);
        controller.setLineBreakpoint("Line.java", DebugTargets.lineOf(SOURCE, "System.out.println(local);"), true);
        // The expressions are added before resume, so they are in place when the breakpoint is
        // hit.
        for (String expression : expressions) {
            controller.addPanel(expression, new JPanel());
        }
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
    }

    private static boolean waitShown(String text) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                // Only showing windows count, so hidden or disposed windows cannot satisfy the
                // check.
                if (window.isShowing() && shows(window, text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    void evaluatesTheCommandLineOnceTheTargetStopsAndShowsTheValue() throws Exception {
        stopAndShow("local * 2");
        assertTrue(waitShown("8"));
    }

    @Test
    void showsAStringsTextAndCastsReferencesAsJavaDoes() throws Exception {
        // The last two expressions fail: a String cannot be cast to Crate at run time, and a
        // String literal cannot be converted to Integer at compile time, and each failure is shown
        // as its message in angle brackets.
        stopAndShow("(String) word + local", "((Crate) crate).size * 2", "((Object) word).equals(\"ab\")",
            "(Crate) word", "(Integer) \"ab\"");
        assertTrue(waitShown("\"ab4\""));
        assertTrue(waitShown("6"));
        assertTrue(waitShown("true"));
        assertTrue(waitShown("<class java.lang.String cannot be cast to class Crate>"));
        assertTrue(waitShown("<incompatible types: java.lang.String cannot be converted to java.lang.Integer>"));
    }
}
