/*
 * Compiles the Holder program once into a shared temporary directory. Each test then launches it
 * under a fresh DebugController, stops at a line breakpoint and walks the variables tree by
 * matching each row's comment to an expression. Rows are cast to DataNodeImpl to reach the shown
 * text and the VariableView behind them, and populateChildren fills a row's children on demand.
 * After each test the controller is disposed and its debuggee process is given five seconds to
 * exit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads a stopped frame's locals, the fields of "this" and an array's elements through the
 * variables tree model of the debugger session.
 */
class VariablesTreeTest {

    /**
     * Milliseconds that any wait for a stop may take.
     */
    private static final long WAIT = 15000;

    private static final String[] SOURCE = {
        "public class Holder {",
        "    int count;",
        "    int[] data = {3, 1, 4};",
        "    void run(String word) {",
        "        int local = word.length() + 4;",
        "        count = local * 2;",
        "        data[0] = count;",
        "    }",
        "    public static void main(String[] args) {",
        "        new Holder().run(\"abc\");",
        "    }",
        "}",
    };

    /**
     * Static so that the BeforeAll method can compile into it for all tests.
     */
    @TempDir
    static Path classes;

    private DebugController controller;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Holder", Arrays.asList(SOURCE));
    }

    @AfterEach
    void kill() throws Exception {
        if (controller != null) {
            controller.dispose();
            Process process = controller.getVirtualMachine().process();
            // A null process passes, since there is nothing to wait for.
            assertTrue(process == null || process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    /**
     * Keeps the controller in the field so that kill can dispose it. The first argument of
     * waitForStop is the number of stops already seen, which is 0 here.
     */
    private GenericTreeNode<DataNode> stopAt(int line) throws Exception {
        controller = new DebugController();
        controller.launch("Holder", "-cp " + classes);
        controller.setLineBreakpoint("Holder.java", line, true);
        controller.resume();
        assertNotNull(controller.waitForStop(0, WAIT));
        GenericTreeNode<DataNode> root = controller.getVariablesTree();
        assertNotNull(root);
        return root;
    }

    /**
     * Fails with the expression as the message when no child matches, so a missing row names
     * itself.
     */
    private static GenericTreeNode<DataNode> child(GenericTreeNode<DataNode> node, String expression) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (expression.equals(node.getChildAt2(i).getUserObject().getComment())) {
                return node.getChildAt2(i);
            }
        }
        throw new AssertionError(expression);
    }

    private static String value(GenericTreeNode<DataNode> node) {
        return ((DataNodeImpl)node.getUserObject()).getValueText();
    }

    private static VariableView view(GenericTreeNode<DataNode> node) {
        return ((DataNodeImpl)node.getUserObject()).getNode();
    }

    /** The row of "this" inside the field groups row, which is the last row; expanded. */
    private static GenericTreeNode<DataNode> thisRow(GenericTreeNode<DataNode> root) {
        GenericTreeNode<DataNode> groups = root.getChildAt2(root.getChildCount() - 1);
        GenericTreeNode<DataNode> self = groups.getChildAt2(0);
        assertTrue(view(self) instanceof ThisObjectNode);
        self.setSelectable(true);
        assertTrue(view(self).populateChildren(self, false, false));
        return self;
    }

    @Test
    void readsLocalsFieldsAndArrayElements() throws Exception {
        GenericTreeNode<DataNode> root = stopAt(6);

        assertEquals("7", value(child(root, "local")));
        assertEquals("\"abc\"", value(child(root, "word")));

        GenericTreeNode<DataNode> self = thisRow(root);
        GenericTreeNode<DataNode> count = child(self, "count");
        assertEquals("0", value(count));
        assertFalse(count.allowsChildren());

        GenericTreeNode<DataNode> data = child(self, "data");
        // Before population the array row holds one child; after populating it holds exactly the
        // three elements 3, 1 and 4.
        assertEquals(1, data.getChildCount());
        assertTrue(view(data).populateChildren(data, false, false));
        assertEquals(3, data.getChildCount());
        GenericTreeNode<DataNode> second = child(data, "[1]");
        assertEquals("1", value(second));
        assertEquals("4", value(child(data, "[2]")));
        assertTrue(second.getUserObject().getCapabilities().contains(ValueCapability.CHANGE_VALUE));

        // Starting from null, each row along this, data and [1] receives the name built so far,
        // and together they build data[1].
        String name = null;
        for (GenericTreeNode<DataNode> node : Arrays.asList(self, data, second)) {
            name = node.getUserObject().formatName(name, null);
        }
        assertEquals("data[1]", name);
    }

    @Test
    void refreshesExpandedRowsOnTheNextStop() throws Exception {
        GenericTreeNode<DataNode> root = stopAt(6);
        GenericTreeNode<DataNode> self = thisRow(root);
        // At the first stop, count is not marked as changed.
        assertFalse(child(self, "count").getUserObject().getFlags().contains(VariableFlag.CHANGED));

        // Counting the stops first makes waitForStop wait for the stop after the step, not the one
        // already reached.
        int stops = controller.getStopCount();
        controller.stepOver();
        assertNotNull(controller.waitForStop(stops, WAIT));
        assertEquals("7", value(child(controller.getVariablesTree(), "local")));

        GenericTreeNode<DataNode> count = child(self, "count");
        assertEquals("14", value(count));
        assertTrue(count.getUserObject().getFlags().contains(VariableFlag.CHANGED));
        assertFalse(child(self, "data").getUserObject().getFlags().contains(VariableFlag.CHANGED));
    }

    @Test
    void marksTheChangedValueWhenAStepEndsOnABreakpoint() throws Exception {
        GenericTreeNode<DataNode> root = stopAt(6);
        // A breakpoint on the line the step lands on makes the step end on a breakpoint.
        controller.setLineBreakpoint("Holder.java", 7, true);
        GenericTreeNode<DataNode> self = thisRow(root);

        int stops = controller.getStopCount();
        controller.stepOver();
        assertNotNull(controller.waitForStop(stops, WAIT));
        // The latch counts down when the queued task runs, and count is read only after that.
        CountDownLatch handled = new CountDownLatch(1);
        controller.queue(context -> {
            handled.countDown();
            return true;
        });
        assertTrue(handled.await(WAIT, TimeUnit.MILLISECONDS));
        GenericTreeNode<DataNode> count = child(self, "count");
        assertEquals("14", value(count));
        assertTrue(count.getUserObject().getFlags().contains(VariableFlag.CHANGED));
    }

    @Test
    void fieldGroupsFollowTheInstanceFieldsOptionOnRefresh() throws Exception {
        GenericTreeNode<DataNode> root = stopAt(6);
        GenericTreeNode<DataNode> groups = root.getChildAt2(root.getChildCount() - 1);
        // There are three field group rows with the instance fields option off and two with it on;
        // refreshAll applies each change to the same groups row.
        assertEquals(3, groups.getChildCount());

        controller.setShowsInstanceFields(true);
        controller.refreshAll();
        assertEquals(2, groups.getChildCount());

        controller.setShowsInstanceFields(false);
        controller.refreshAll();
        assertEquals(3, groups.getChildCount());
        assertTrue(view(groups.getChildAt2(2)) instanceof FieldGroupNode);
    }

    @Test
    void createsAnArrayOnTheWorkbench() throws Exception {
        stopAt(6);
        com.sun.jdi.ArrayType type = (com.sun.jdi.ArrayType)controller.getVirtualMachine().classesByName("int[]").get(0);
        List<String> results = new ArrayList<String>();
        // accept runs the creation at once and hands the name to results. The new int[2] row is
        // marked as a workbench row, and its elements start at 0.
        new ArrayCreationTask(controller, type, 2, "made", null, null, results::add).accept(null);
        assertEquals(Arrays.asList("made"), results);

        GenericTreeNode<DataNode> made = child(controller.getVariablesTree(), "made");
        assertTrue(made.getUserObject().getFlags().contains(VariableFlag.IS_WORKBENCH));
        assertTrue(view(made).populateChildren(made, false, false));
        assertEquals(2, made.getChildCount());
        assertEquals("0", value(child(made, "[1]")));

        // A second array under the name already taken yields null, and the controller's messages
        // then hold just made.
        assertNull(controller.createArray(type, 1, "made", null, null));
        assertEquals(Arrays.asList("made"), controller.getMessages());
    }
}
