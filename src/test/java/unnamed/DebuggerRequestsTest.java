/*
 * Checks requests queued to a DebuggerView session while the compiled Steps target is stopped at
 * its println line, where local is 4. Results are read back either from rows of the variables
 * tree, found by their comment text, or through callbacks. The class is compiled once into a
 * static temporary folder shared by all tests, and each test launches and disposes its own
 * session.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.viewer.jgrdi.ValueAndType;

/**
 * Requests queued to the debugger session: values put on the workbench, expression rows, breakpoints restored.
 */
class DebuggerRequestsTest {

    private static final long WAIT = 15000;

    /**
     * local starts at 3 and is 4 after the increment, which is the value seen at the println
     * breakpoint.
     */
    private static final List<String> SOURCE = Arrays.asList(
        "public class Steps {",
        "    public static void main(String[] args) {",
        "        int local = 3;",
        "        local = local + 1;",
        "        System.out.println(local);",
        "    }",
        "}");

    @TempDir
    static Path classes;

    private DebuggerView controller;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Steps", SOURCE);
    }

    @AfterEach
    void kill() {
        if (controller != null) {
            controller.dispose();
        }
    }

    private void launch() throws Exception {
        controller = new DebuggerView();
        controller.launch("Steps", "-cp " + classes);
    }

    /**
     * Scans only the direct children; a missing name fails the test with that name as the message.
     */
    private static GenericTreeNode<DataNode> row(GenericTreeNode<DataNode> tree, String name) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (name.equals(tree.getChildAt2(i).getUserObject().getComment())) {
                return tree.getChildAt2(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String value(GenericTreeNode<DataNode> row) {
        return ((DataNodeImpl) row.getUserObject()).getValueText();
    }

    /** Waits until the requests queued so far have run. */
    private void drain() throws Exception {
        // The marker request is queued behind the earlier ones, so its countdown shows they have
        // been processed, as long as the queue runs in order.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        controller.queue(context -> {
            done.countDown();
            return true;
        });
        assertTrue(done.await(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    @Test
    void putsAVariableOnTheWorkbenchWithItsValueAndType() throws Exception {
        launch();
        controller.setLineBreakpoint("Steps.java", DebugTargets.lineOf(SOURCE, "System.out.println(local);"), true);
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
        DataNodeImpl local = (DataNodeImpl) row(controller.getVariablesTree(), "local").getUserObject();

        // The same value is shown under two new names: once from the existing row, and once
        // rebuilt from its JDI value and type; both rows must read 4.
        controller.queueShowValue(null, local, "kept", true);
        controller.queueShowValueAndType(null, new ValueAndType(new JdiValue(local.getNode().value),
            new JdiType(local.getNode().getType())), "typed");
        drain();
        assertEquals("4", value(row(controller.getVariablesTree(), "kept")));
        assertEquals("4", value(row(controller.getVariablesTree(), "typed")));

        // Handing the command to the controller adds a row named tenfold holding local * 10, which
        // is 4 * 10 = 40.
        new ComponentCommand("local * 10", "tenfold", null).onResult(controller);
        drain();
        assertEquals("40", value(row(controller.getVariablesTree(), "tenfold")));
    }

    @Test
    void givesTheRowOfAnExpressionAndRefusesOneThatChangesAValue() throws Exception {
        launch();
        controller.setLineBreakpoint("Steps.java", DebugTargets.lineOf(SOURCE, "System.out.println(local);"), true);
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
        java.util.concurrent.BlockingQueue<DataNode> rows = new java.util.concurrent.LinkedBlockingQueue<DataNode>();
        // The test expects the callbacks in queue order, so the first poll gets the product and
        // the second gets the refused assignment.
        controller.queueExpressionRow("local * 2", true, rows::add);
        controller.queueExpressionRow("local = 9", true, rows::add);
        DataNode doubled = rows.poll(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS);
        DataNode refused = rows.poll(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("8", ((DataNodeImpl) doubled).getValueText());
        // A refused expression yields a row whose value is a TaggedValue, and local still reads 4,
        // so the assignment was not run.
        assertTrue(((DataNodeImpl) refused).getNode().value instanceof TaggedValue);
        assertEquals("4", value(row(controller.getVariablesTree(), "local")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void restoresTheBreakpointsOfAFileOnANewSession() throws Exception {
        launch();
        String text = "local = local + 1;";
        // The mapper turns each stored entry, here the text of a source line, into a line number
        // within the data (SOURCE); the breakpoint has to be in place before resume.
        controller.queueBreakpointRestore("Steps.java",
            (data, entry) -> DebugTargets.lineOf((List<String>) data, (String) entry), SOURCE,
            Collections.singletonList(text));
        drain();
        controller.resume();
        FrameContext frame = controller.waitForStop(0, WAIT);
        assertNotNull(frame);
        // The first stop is on the restored line, the increment, and not on the println.
        assertEquals(DebugTargets.lineOf(SOURCE, text), frame.getLocation().lineNumber());
    }
}
