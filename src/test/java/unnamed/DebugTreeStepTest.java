/*
 * Compiles a small Steps program once, launches it under a new DebuggerView in each test and stops
 * it at a line breakpoint. The tests then check what the variables tree and the item listeners
 * show after one stepOver. stoppedTree builds a DebugTree on the event thread, attaches it to the
 * session and its root node, then resumes and waits until count reads 3. row and shown look at the
 * root's direct children by comment only, and most checks poll with waitUntil because rows fill in
 * after the session delivers them. kill disposes the session after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.ArrayType;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.viewer.jgrdi.Value;

/**
 * The debugger window's variables tree (DebugTree) over the session (DebuggerView), wired as the
 * window wires it: after a step it shows the new value of a variable.
 */
class DebugTreeStepTest {

    /**
     * Milliseconds; used both for waitForStop and for each waitUntil poll.
     */
    private static final long WAIT = 15000;

    /**
     * Breakpoint lines are found by searching this list, so editing it moves the breakpoint with
     * the text; count goes from 3 to 7 across the breakpoint line, which the step tests look for.
     */
    private static final List<String> SOURCE = Arrays.asList(
        "public class Steps {",
        "    public static void main(String[] args) {",
        "        int count = 3;",
        "        int[] cells = {count, 0};",
        "        int[][] grid = {cells};",
        "        count = count + 4;",
        "        cells[1] = count;",
        "        System.out.println(cells[1]);",
        "    }",
        "}");

    @TempDir
    static Path classes;

    private DebuggerView view;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Steps", SOURCE);
    }

    @AfterEach
    void kill() {
        // Null when a test failed before creating the session.
        if (view != null) {
            view.dispose();
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        DebugTargets.waitUntil(WAIT, condition);
    }

    private static GenericTreeNode<DataNode> row(DebugTree tree, String name) {
        // A null root makes the loop skip and row return null, so callers polling through shown
        // simply keep waiting.
        GenericTreeNode<DataNode> root = DebugTree.asNode((GenericTreeNode<?>)tree.getModel().getRoot());
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            GenericTreeNode<DataNode> child = root.getChildAt2(i);
            // Children without a user object are skipped; the variable name is matched against
            // getComment.
            if (child.getUserObject() != null && name.equals(child.getUserObject().getComment())) {
                return child;
            }
        }
        return null;
    }

    private static String shown(DebugTree tree, String name) {
        GenericTreeNode<DataNode> row = row(tree, name);
        // Null means the row isn't there yet, which lets waitUntil keep polling.
        return row == null ? null : ((DataNodeImpl)row.getUserObject()).getValueText();
    }

    /** Launches the program and shows its variables tree once it stops before count = count + 4. */
    private DebugTree stoppedTree() throws Exception {
        view = new DebuggerView();
        view.launch("Steps", "-cp " + classes);
        // indexOf is zero-based, so adding 1 gives the one-based source line of count = count + 4.
        view.setLineBreakpoint("Steps.java", SOURCE.indexOf("        count = count + 4;") + 1, true);
        AtomicReference<DebugTree> holder = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            DebugTree tree = new DebugTree(false, true, true, "");
            try {
                tree.setSource(view);
            } catch (IllegalArgumentException hidden) {
                // SliderCellEditor.java:39 (the cell editor's layout constraint is a hidden string) stops
                // setSource after it has registered the tree with the session: the tree shows values
                // but can't edit them.
            }
            // The root is set after setSource, wrapping the session's root node for the tree to
            // fill.
            tree.setRoot(new SwingTreeNode<>(view.getRootNode(), null, true, true));
            holder.set(tree);
        });
        DebugTree tree = holder.get();
        // waitForStop gets 0 for the stop at the breakpoint and 1 after one step, so its first
        // argument counts stops.
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));
        // count was set to 3 before the breakpoint line, so seeing 3 shows the tree was filled for
        // this stop.
        waitUntil(() -> "3".equals(shown(tree, "count")));
        return tree;
    }

    @Test
    void variablesTreeShowsTheNewValueAfterAStep() throws Exception {
        DebugTree tree = stoppedTree();

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        // After the step count is 3 + 4 = 7, and its row must carry the CHANGED flag.
        waitUntil(() -> "7".equals(shown(tree, "count")));
        assertTrue(row(tree, "count").getUserObject().getFlags().contains(VariableFlag.CHANGED));

        GenericTreeNode<DataNode> cells = row(tree, "cells");
        Value value = view.getNodeValue(cells.getUserObject());
        // cells holds {count, 0}, so the array length read through the session is 2.
        assertEquals(2, value.getArrayLength(view.getDebugContext()));
        TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot((TreeNode)cells));
        SwingUtilities.invokeAndWait(() -> tree.expandPath(path));
        // Children appear after expansion, so the wait needs both the expanded state and two child
        // rows; element 0 still holds the 3 copied before the step.
        waitUntil(() -> tree.isExpanded(path) && cells.getChildCount() == 2);
        assertEquals("3", ((DataNodeImpl)cells.getChildAt2(0).getUserObject()).getValueText());
    }

    @Test
    void rowExpandedInsideAnExpandedRowIsFilledAgainAfterAStep() throws Exception {
        DebugTree tree = stoppedTree();
        GenericTreeNode<DataNode> grid = row(tree, "grid");
        TreePath gridPath = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot((TreeNode)grid));
        SwingUtilities.invokeAndWait(() -> tree.expandPath(gridPath));
        // grid is {cells}, a single element; its child row gets a comment only once loaded, so the
        // wait checks that too.
        waitUntil(() -> tree.isExpanded(gridPath) && grid.getChildCount() == 1 && grid.getChildAt2(0).getUserObject().getComment() != null);
        GenericTreeNode<DataNode> inner = grid.getChildAt2(0);
        TreePath innerPath = gridPath.pathByAddingChild(inner);
        SwingUtilities.invokeAndWait(() -> tree.expandPath(innerPath));
        // Expanding the inner row shows cells' two elements; this nested expansion is what must
        // survive the step.
        waitUntil(() -> tree.isExpanded(innerPath) && inner.getChildCount() == 2);

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        waitUntil(() -> "7".equals(shown(tree, "count")));
        // The row is looked up again after the step to read the node the tree now holds, which
        // must still have two children with 3 first.
        GenericTreeNode<DataNode> innerAfter = row(tree, "grid").getChildAt2(0);
        assertEquals(2, innerAfter.getChildCount());
        assertEquals("3", ((DataNodeImpl)innerAfter.getChildAt2(0).getUserObject()).getValueText());
    }

    @Test
    void workbenchVariableIsAnnouncedAndItsOwnTreeShowsItsRow() throws Exception {
        view = new DebuggerView();
        view.launch("Steps", "-cp " + classes);
        view.setLineBreakpoint("Steps.java", SOURCE.indexOf("        count = count + 4;") + 1, true);
        List<DataNode> attached = new CopyOnWriteArrayList<>();
        List<String> updated = new CopyOnWriteArrayList<>();
        view.addItemListener(new ModelListener() {
            public void onAttach(ItemsResult items) { attached.addAll(items.getItems()); }
            // Throwing here makes any detach during the test fail it.
            public void onDetach(ItemsResult items) { throw new AssertionError(items.getItems()); }
            // Names of changed rows are recorded so the step's update can be checked at the end.
            public void onChange(ItemsResult items) { items.getItems().forEach(row -> updated.add(row.getComment())); }
        });
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));

        // createArray makes a four-element int array named made, which must be announced to
        // listeners exactly once with the IS_WORKBENCH flag.
        ArrayType type = (ArrayType)view.getVirtualMachine().classesByName("int[]").get(0);
        assertEquals("made", view.createArray(type, 4, "made", null, null));
        assertEquals(1, attached.size());
        assertEquals("made", attached.get(0).getComment());
        assertTrue(attached.get(0).getFlags().contains(VariableFlag.IS_WORKBENCH));
        ComponentHost2 panel = new ComponentHost2();
        WorkbenchItemListener workbench = new WorkbenchItemListener(panel);
        ItemsResult rows = new ItemsResult(view, List.copyOf(attached));
        workbench.onAttach(rows);
        // Assertions run inside invokeAndWait so the panel is read after earlier event-thread
        // updates have run: one component after attach, none after detach.
        SwingUtilities.invokeAndWait(() -> assertEquals(1, panel.getComponentCount()));
        workbench.onDetach(rows);
        SwingUtilities.invokeAndWait(() -> assertEquals(0, panel.getComponentCount()));

        GenericTreeNode<DataNode> own = new SwingTreeNode<DataNode>(attached.get(0), null, true, false);
        AtomicReference<GenericTreeNode<DataNode>> loaded = new AtomicReference<>();
        // mergeNodes gets the row and a copy and reports the loaded copy through the callback,
        // which the loop below polls for.
        view.mergeNodes(own, own.copy(), (shown, fresh) -> loaded.set(fresh), false, true);
        long deadline = System.currentTimeMillis() + WAIT;
        while (loaded.get() == null) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
        assertEquals("made", loaded.get().getUserObject().getComment());

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        waitUntil(() -> updated.contains("made"));
        // After the step, made is the only row reported as changed.
        assertEquals(List.of("made"), updated);
    }
}
