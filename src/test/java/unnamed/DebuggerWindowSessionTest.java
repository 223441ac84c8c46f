/*
 * Drives a DebuggerView session the way its window would, through setLayout and setMode, and
 * checks the automatic stepping and resuming that follow. stopAt launches the compiled Steps
 * target, sets a breakpoint on the given line, resumes, and returns that line once the first stop
 * arrives. Later stops are awaited with waitForStop and counted with getStopCount.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the debugger window (ToolbarHost) does to the session it shows: automatic steps and resumes
 * after the window's delay. The window itself stops at its hidden layout names while it is built,
 * so the session is driven the way the window drives it (setLayout, setMode).
 */
class DebuggerWindowSessionTest {

    private static final long WAIT = 15000;

    private static final String[] SOURCE = {
        "public class Steps {",
        "    public static void main(String[] args) {",
        "        int a = 1;",
        "        int b = a + 1;",
        "        int c = b + 1;",
        "        System.out.println(a + b + c);",
        "    }",
        "}",
    };

    @TempDir
    static Path classes;

    private DebuggerView view;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Steps", Arrays.asList(SOURCE));
    }

    @AfterEach
    void kill() {
        if (view != null) {
            view.dispose();
        }
    }

    private int stopAt(String text) throws Exception {
        view = new DebuggerView();
        view.launch("Steps", "-cp " + classes);
        int line = DebugTargets.lineOf(Arrays.asList(SOURCE), text);
        view.setLineBreakpoint("Steps.java", line, true);
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));
        return line;
    }

    private int currentLine() {
        return view.getCurrentFrame().getLocation().lineNumber();
    }

    @Test
    void automaticStepsGoOnAfterTheDelayUntilSwitchedOff() throws Exception {
        int line = stopAt("int a = 1;");
        // Automatic steps with a 300 ms delay: the stop after the manual stepOver is followed by
        // an automatic one that comes only after the delay, so at least 300 ms pass before the
        // second.
        view.setLayout(true, false, 300);
        long start = System.currentTimeMillis();
        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        assertNotNull(view.waitForStop(2, WAIT));
        assertTrue(System.currentTimeMillis() - start >= 300);
        view.setLayout(false, false, 300);
        int stops = view.getStopCount();
        // Two stops after the breakpoint on int a = 1, the frame is on int c = b + 1, two lines
        // further down.
        assertEquals(line + 2, currentLine());
        // 800 ms covers more than two 300 ms delays, so any further automatic step would have
        // raised the stop count.
        Thread.sleep(800);
        assertEquals(stops, view.getStopCount());
    }

    @Test
    void automaticResumeRunsTheProgramToItsEnd() throws Exception {
        stopAt("int b = a + 1;");
        // With automatic resume on, the stop at the second breakpoint resumes by itself, so the
        // program ends after exactly two stops: the first breakpoint and the one on int c = b + 1.
        view.setLayout(false, true, 0);
        view.setMode(20);
        view.setLineBreakpoint("Steps.java", DebugTargets.lineOf(Arrays.asList(SOURCE), "int c = b + 1;"), true);
        view.resume();
        long deadline = System.currentTimeMillis() + WAIT;
        // Polls every 20 ms until the session reports that the target has ended, and fails once
        // the deadline passes.
        while (!view.isEnded()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
        assertEquals(2, view.getStopCount());
    }
}
