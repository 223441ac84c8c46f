/*
 * Compiles Target once per class with debug information into a shared temp folder. Each test then
 * launches it as a fresh debuggee through DebugController, sets breakpoints or watchpoints before
 * resuming, and waits for stops. waitForStop takes the number of stops already seen and a timeout,
 * and returns the frame of the next stop or null. Tests read getStopCount before resuming so they
 * wait for the following stop. kill disposes the controller and checks that the debuggee's process
 * has ended, waiting up to five seconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.IntegerValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the debugger session against a small program compiled with -g and launched through the
 * default launching connector.
 */
class DebugControllerTest {

    /**
     * Milliseconds allowed for each stop, latch or condition wait.
     */
    private static final long WAIT = 15000;

    /**
     * lineOf finds lines by trimmed text and returns the first match, so every text a test looks
     * up must be unique; the one empty line is the line without code. Inner and the anonymous
     * Runnable compile to separate classes loaded only when main reaches them.
     */
    private static final String[] SOURCE = {
        "public class Target {",
        "    int count;",
        "    int[] data = {3, 1, 4};",
        "    void run() {",
        "        int local = 7;",
        "        count = local * 2;",
        "        count++;",
        "",
        "        data[0] = count;",
        "    }",
        "    public static void main(String[] args) {",
        "        new Target().run();",
        "        new Inner().twice(2);",
        "        new Runnable() {",
        "            public void run() {",
        "                System.out.println(args.length);",
        "            }",
        "        }.run();",
        "    }",
        "    static class Inner {",
        "        int twice(int x) {",
        "            return 2 * x;",
        "        }",
        "    }",
        "}",
    };

    /**
     * Static because the BeforeAll method compiles into it once for all tests.
     */
    @TempDir
    static Path classes;

    private DebugController controller;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Target", Arrays.asList(SOURCE));
    }

    private static int lineOf(String text) {
        return DebugTargets.lineOf(Arrays.asList(SOURCE), text);
    }

    private void launch() throws Exception {
        controller = new DebugController();
        controller.launch("Target", "-cp " + classes);
    }

    // Launches the target with a breakpoint on the line that reads text and waits for the first stop there.
    private FrameContext stopAt(String text) throws Exception {
        launch();
        // The breakpoint is set before the first resume, so it exists before any Target code runs.
        controller.setLineBreakpoint("Target.java", lineOf(text), true);
        controller.resume();
        // Zero stops seen so far, so this waits for the very first stop.
        FrameContext frame = controller.waitForStop(0, WAIT);
        assertNotNull(frame);
        return frame;
    }

    @AfterEach
    void kill() {
        if (controller != null) {
            controller.dispose();
            // Passes when there is no process, when it is already dead, or when it exits within
            // five seconds of dispose.
            assertTrue(controller.getVirtualMachine().process() == null
                || !controller.getVirtualMachine().process().isAlive() || waitDead());
        }
    }

    private boolean waitDead() {
        try {
            // waitFor returns false on timeout, and an interruption also counts as not dead.
            return controller.getVirtualMachine().process().waitFor(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Test
    void stopsAtLineBreakpointWithLocalsAndThis() throws Exception {
        int line = lineOf("count = local * 2;");
        FrameContext frame = stopAt("count = local * 2;");
        assertEquals(SuspendState.BREAKPOINT, controller.getSuspendState());
        assertEquals(line, frame.getLocation().lineNumber());
        assertEquals("run", frame.getMethod().name());
        StackFrame stackFrame = frame.getStackFrame();
        // A breakpoint stops before its line runs, so local is already 7 while count is still 0.
        assertEquals(7, ((IntegerValue)stackFrame.getValue(stackFrame.visibleVariableByName("local"))).value());
        ObjectReference self = stackFrame.thisObject();
        assertEquals(0, ((IntegerValue)self.getValue(self.referenceType().fieldByName("count"))).value());
        // Compiling with -g emits local variable tables, so the frame has locals.
        assertFalse(FrameChecks.lacksLocals(stackFrame));
    }

    @Test
    void stopsInANestedClassLoadedAfterItsFile() throws Exception {
        // Inner is loaded only when main reaches it, so the breakpoint stays pending until its
        // class appears.
        assertEquals(lineOf("return 2 * x;"), stopAt("return 2 * x;").getLocation().lineNumber());
    }

    @Test
    void stopsInAnAnonymousClassLoadedAfterItsFile() throws Exception {
        String text = "System.out.println(args.length);";
        assertEquals(lineOf(text), stopAt(text).getLocation().lineNumber());
    }

    @Test
    void stepsOverALine() throws Exception {
        int line = lineOf("int local = 7;");
        stopAt("int local = 7;");
        // The count is taken before stepping so that waitForStop returns the step's stop, not the
        // breakpoint's.
        int stops = controller.getStopCount();
        controller.stepOver();
        FrameContext frame = controller.waitForStop(stops, WAIT);
        assertNotNull(frame);
        assertEquals(SuspendState.STEP, controller.getSuspendState());
        assertEquals(line + 1, frame.getLocation().lineNumber());
    }

    @Test
    void catchesFieldModification() throws Exception {
        launch();
        // count has no initialiser, so the first modification is the assignment in run, and the
        // next one is count++.
        controller.setWatchpoint("Target", "count", true, true);
        assertTrue(controller.isModificationWatched("Target", "count"));
        controller.resume();

        FrameContext frame = controller.waitForStop(0, WAIT);
        assertNotNull(frame);
        assertEquals(SuspendState.WATCHPOINT, controller.getSuspendState());
        assertEquals(lineOf("count = local * 2;"), frame.getLocation().lineNumber());

        int stops = controller.getStopCount();
        controller.resume();
        frame = controller.waitForStop(stops, WAIT);
        assertNotNull(frame);
        assertEquals(lineOf("count++;"), frame.getLocation().lineNumber());
    }

    @Test
    void listsThreadsWithTheirGroups() throws Exception {
        FrameContext frame = stopAt("int local = 7;");

        // Climbing from the thread's group node must end at the node for the top thread group,
        // whose JDI group has no parent.
        Map<ThreadReference, ThreadGroupNode> threads = controller.getThreadGroups();
        assertTrue(threads.containsKey(frame.getThread()));
        ThreadGroupNode group = threads.get(frame.getThread());
        assertEquals(frame.getThread().threadGroup().name(), group.toString());
        ThreadTreeNode top = group;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        assertNull(((ThreadGroupNode)top).getGroup().parent());
        // The thread is still suspended at the breakpoint while the groups are listed.
        assertTrue(ArrayUtil.isSuspended(frame.getThread()));
    }

    @Test
    void loadingAClassWithAPendingBreakpointAtAStopDoesNotHang() throws Exception {
        launch();
        controller.setLineBreakpoint("Target.java", lineOf("count++;"), true);
        controller.setLineBreakpoint("Target.java", lineOf("return 2 * x;"), true);
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // At the first stop, the listener loads Target$Inner through the stopped thread while a
        // breakpoint on Inner is still pending. The latch proves the listener ran, and waitUntil
        // proves the pending breakpoint was resolved rather than the session hanging.
        controller.addSessionListener(new DebugController.SessionListener() {
            public void stopped(DebugController session, FrameContext frame, SuspendState reason) {
                session.findClass("Target$Inner", frame.getThread());
                loaded.countDown();
            }
            public void ended(DebugController session) { }
            public void message(DebugController session, String text) { }
        });
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
        assertTrue(loaded.await(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS));
        DebugTargets.waitUntil(WAIT, () -> controller.hasLineBreakpoint("Target.java", lineOf("return 2 * x;")));

        controller.resume();
        // One stop has been seen, so this waits for the second stop, the one in Inner.
        FrameContext frame = controller.waitForStop(1, WAIT);
        assertNotNull(frame);
        assertEquals(lineOf("return 2 * x;"), frame.getLocation().lineNumber());
    }

    @Test
    void reportsBreakpointOnLineWithoutCode() throws Exception {
        launch();
        int blank = lineOf("");
        controller.setLineBreakpoint("Target.java", blank, true);
        controller.resume();

        // A line without code cannot take a breakpoint, so the program runs to its end without
        // stopping. The session reports a single message ending in that line number and drops the
        // breakpoint.
        assertNull(controller.waitForStop(0, WAIT));
        assertTrue(controller.isEnded());
        List<String> messages = controller.getMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).endsWith(":" + blank));
        assertFalse(controller.hasLineBreakpoint("Target.java", blank));
    }
}
