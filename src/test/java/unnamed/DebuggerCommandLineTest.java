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

    private static final long WAIT = 15000;

    private static final List<String> SOURCE = Arrays.asList(
        "public class Line {",
        "    public static void main(String[] args) {",
        "        int local = 4;",
        "        System.out.println(local);",
        "    }",
        "}");

    @TempDir
    Path classes;

    private DebuggerView controller;

    @AfterEach
    void kill() throws Exception {
        if (controller != null) {
            controller.dispose();
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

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

    @Test
    void evaluatesTheCommandLineOnceTheTargetStopsAndShowsTheValue() throws Exception {
        DebugTargets.compile(classes, "Line", SOURCE);
        controller = new DebuggerView();
        controller.launch("Line", "-cp " + classes);
        controller.setLineBreakpoint("Line.java", DebugTargets.lineOf(SOURCE, "System.out.println(local);"), true);
        controller.addPanel("local * 2", new JPanel());
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
        long end = System.currentTimeMillis() + WAIT;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                shown |= window.isShowing() && shows(window, "8");
            }
        }
        assertTrue(shown);
    }
}
