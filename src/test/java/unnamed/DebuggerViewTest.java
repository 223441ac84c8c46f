/*
 * Compiles a Prog class with a twice method once, and in each test launches it under a
 * DebuggerView that stops at a line breakpoint inside twice. Swing parts such as the threads tree,
 * the call-stack list and the popup menu are built and read on the event thread. The session is
 * stepped from the test thread, and results are polled with waitUntil or the merge helper. Lines
 * are looked up by source text through lineOf and rows by comment through variable and row, so no
 * line numbers or tree positions are hard-coded. local reads 7 at the breakpoint and 14 after one
 * step, and the watches add one to that.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.Value;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The debugger window's session (DebuggerView) with its threads tree (SelectionSyncTree) and call
 * stack list (ChoicePanel), on a small program compiled with -g and launched at test time.
 */
class DebuggerViewTest {

    /**
     * Milliseconds for waitForStop and each polling wait.
     */
    private static final long WAIT = 15000;

    /**
     * In twice(7), local starts at 7 and doubles to 14, and seen goes from {7, 0} to {7, 14}; the
     * tests check exactly these numbers.
     */
    private static final String[] SOURCE = {
        "public class Prog {",
        "    static int twice(int n) {",
        "        int local = n;",
        "        int[] seen = {n, 0};",
        "        local = local * 2;",
        "        seen[1] = local;",
        "        return local;",
        "    }",
        "    public static void main(String[] args) {",
        "        int start = 7;",
        "        System.out.println(twice(start));",
        "    }",
        "}",
    };

    @TempDir
    static Path classes;

    private DebuggerView view;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Prog", Arrays.asList(SOURCE));
    }

    private static int lineOf(String text) {
        return DebugTargets.lineOf(Arrays.asList(SOURCE), text);
    }

    @AfterEach
    void kill() {
        if (view != null) {
            view.dispose();
        }
    }

    /**
     * Stops before local = local * 2 is run, so local is still 7 there and one step makes it 14.
     */
    private void stopInTwice() throws Exception {
        view = new DebuggerView();
        view.launch("Prog", "-cp " + classes);
        view.setLineBreakpoint("Prog.java", lineOf("local = local * 2;"), true);
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        DebugTargets.waitUntil(WAIT, condition);
    }

    /**
     * Depth-first search that returns the first component of the given type or null; used to reach
     * the JList inside the ChoicePanel.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container)child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * String.valueOf turns each element, null included, into text so rows can be matched with
     * endsWith.
     */
    private static List<String> rows(JList<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            rows.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return rows;
    }

    /**
     * forEachNode visits the whole tree, so a thread is found at any depth; the first match wins.
     */
    private static ThreadNode threadRow(JTree tree, String name) {
        List<ThreadNode> found = new ArrayList<>();
        ((GenericTreeNode<?>)tree.getModel().getRoot()).forEachNode(node -> {
            if (node.getUserObject() instanceof ThreadNode
                && ((ThreadNode)node.getUserObject()).getThread().name().equals(name)) {
                found.add((ThreadNode)node.getUserObject());
            }
        });
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Only the variables tree's direct children are searched, so this returns null before the tree
     * is filled or when the name is not in the selected frame.
     */
    private static GenericTreeNode<DataNode> variable(DebugController controller, String name) {
        GenericTreeNode<DataNode> root = controller.getVariablesTree();
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            if (name.equals(root.getChildAt2(i).getUserObject().getComment())) {
                return root.getChildAt2(i);
            }
        }
        return null;
    }

    private static String valueOf(GenericTreeNode<DataNode> row) {
        return row == null ? null : ((DataNodeImpl)row.getUserObject()).getValueText();
    }

    @Test
    void showsThreadsAndCallStackAndStepsToANewValue() throws Exception {
        AtomicReference<SelectionSyncTree> threads = new AtomicReference<>();
        AtomicReference<ChoicePanel> stack = new AtomicReference<>();
        // The components exist before the session and are attached to it only after the stop.
        SwingUtilities.invokeAndWait(() -> {
            threads.set(new SelectionSyncTree());
            stack.set(new ChoicePanel());
        });
        stopInTwice();
        SwingUtilities.invokeAndWait(() -> {
            threads.get().setSource(view);
            stack.get().setView(view);
        });
        view.flush();

        JTree tree = threads.get();
        @SuppressWarnings("unchecked")
        JList<String> frames = find((Container)stack.get().getComponent(), JList.class);
        // Two frames are expected, twice on top and main below it, which the row checks depend on.
        waitUntil(() -> threadRow(tree, "main") != null && frames.getModel().getSize() == 2);
        ThreadNode main = threadRow(tree, "main");
        assertFalse(main.isReady());
        // The test makes no selection itself, so it waits for the tree to select a row and expects
        // it to be main.
        waitUntil(() -> tree.getSelectionPath() != null);
        assertEquals(main, ((GenericTreeNode<?>)tree.getSelectionPath().getLastPathComponent()).getUserObject());
        List<String> stackRows = rows(frames);
        // Each frame row ends with the method and file:line, with the line found through lineOf.
        assertTrue(stackRows.get(0).endsWith("Prog.twice(Prog.java:" + lineOf("local = local * 2;") + ")"), stackRows.get(0));
        assertTrue(stackRows.get(1).endsWith("Prog.main(Prog.java:" + lineOf("System.out.println(twice(start));") + ")"),
            stackRows.get(1));
        assertEquals(0, frames.getSelectedIndex());
        assertEquals("7", valueOf(variable(view, "local")));

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        // After the step the top frame's line moves to the next statement, seen[1] = local.
        waitUntil(() -> rows(frames).get(0).endsWith("(Prog.java:" + lineOf("seen[1] = local;") + ")"));
        GenericTreeNode<DataNode> local = variable(view, "local");
        assertEquals("14", valueOf(local));
        assertTrue(local.getUserObject().getFlags().contains(VariableFlag.CHANGED));

        // Selecting the caller frame switches the variables to main: start appears with 7 and
        // local is gone.
        SwingUtilities.invokeAndWait(() -> frames.setSelectedIndex(1));
        waitUntil(() -> variable(view, "start") != null);
        assertEquals("7", valueOf(variable(view, "start")));
        assertEquals(null, variable(view, "local"));
        assertEquals("main", view.getCurrentFrame().getMethod().name());
    }

    /**
     * Unlike variable, this searches the direct children of any node, so it also finds array
     * elements such as [1].
     */
    private static GenericTreeNode<DataNode> row(GenericTreeNode<DataNode> node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (name.equals(node.getChildAt2(i).getUserObject().getComment())) {
                return node.getChildAt2(i);
            }
        }
        return null;
    }

    /**
     * Loads target through mergeNodes into a copy, polls until the callback delivers it, then
     * applies that copy onto target so target holds the loaded rows; root is passed on as
     * mergeNodes' last argument.
     */
    private GenericTreeNode<DataNode> merge(GenericTreeNode<DataNode> target, boolean root) throws Exception {
        AtomicReference<GenericTreeNode<DataNode>> loaded = new AtomicReference<>();
        view.mergeNodes(target, target.copy(), (shown, fresh) -> loaded.set(fresh), false, root);
        long deadline = System.currentTimeMillis() + WAIT;
        while (loaded.get() == null) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
        target.applyUpdate(loaded.get(), null);
        return target;
    }

    @Test
    void expandedRowOfTheShownTreeKeepsItsNewValuesAfterASecondStep() throws Exception {
        stopInTwice();
        GenericTreeNode<DataNode> shown = merge(new SwingTreeNode<DataNode>(view.getRootNode(), null, true, true), true);
        GenericTreeNode<DataNode> seen = row(shown, "seen");
        assertNotNull(seen);
        // seen's elements aren't loaded until it is merged, so [1] is absent here.
        assertEquals(null, row(seen, "[1]"));
        seen.setSelectable(true);
        merge(seen, false);
        assertEquals("7", valueOf(row(seen, "[0]")));
        assertEquals("0", valueOf(row(seen, "[1]")));

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        // The second step runs seen[1] = local, so the expanded row now has a new element value;
        // stops 1 and 2 count the two steps.
        view.stepOver();
        assertNotNull(view.waitForStop(2, WAIT));
        GenericTreeNode<DataNode> snapshot = shown.copy();
        // setNodes refreshes a copy of the shown tree; the expanded seen row must hold 14 in [1]
        // with CHANGED, along with local at 14.
        view.setNodes(snapshot, false);
        GenericTreeNode<DataNode> seenAgain = row(snapshot, "seen");
        assertEquals("14", valueOf(row(seenAgain, "[1]")));
        assertTrue(row(seenAgain, "[1]").getUserObject().getFlags().contains(VariableFlag.CHANGED));
        assertEquals("14", valueOf(row(snapshot, "local")));
    }

    @Test
    void endOfTheProgramEmptiesThreadsAndCallStackAndIsReported() throws Exception {
        // A CopyOnWriteArrayList because listener calls and the test's reads may happen on
        // different threads.
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        AtomicReference<SelectionSyncTree> threads = new AtomicReference<>();
        AtomicReference<ChoicePanel> stack = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            threads.set(new SelectionSyncTree());
            stack.set(new ChoicePanel());
        });
        view = new DebuggerView();
        view.addDebugListener(new DebugListener() {
            public void onStart(FileReadResult event) { events.add("start"); }
            // isBinary decides between busy and stopped for busy-state events.
            public void busyStateChanged(FileReadResult event) { events.add(event.isBinary() ? "busy" : "stopped"); }
            public void debugDone(FileReadResult event) { events.add("done"); }
            public void error(FileReadResult event) { events.add("error"); }
            public void message(FileReadResult event) { events.add("message"); }
        });
        SwingUtilities.invokeAndWait(() -> {
            threads.get().setSource(view);
            stack.get().setView(view);
        });
        view.launch("Prog", "-cp " + classes);
        view.setLineBreakpoint("Prog.java", lineOf("return local;"), true);
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));
        JTree tree = threads.get();
        @SuppressWarnings("unchecked")
        JList<String> frames = find((Container)stack.get().getComponent(), JList.class);
        waitUntil(() -> threadRow(tree, "main") != null && frames.getModel().getSize() == 2);
        assertFalse(view.isRunning());

        view.resume();
        waitUntil(() -> events.contains("done"));
        // After the program ends, the threads tree has no children and the stack list is empty.
        waitUntil(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) == 0 && frames.getModel().getSize() == 0);
        // Expected order: start on launch, busy on resume, stopped at the breakpoint, busy on the
        // second resume, done at exit, with no error or message.
        assertEquals(Arrays.asList("start", "busy", "stopped", "busy", "done"), events);
        assertFalse(view.isReady());
    }

    @Test
    void watchIsEvaluatedAndFollowsTheSteps() throws Exception {
        stopInTwice();
        AtomicReference<DataNode> row = new AtomicReference<>();
        // The row is read right after search, so search has delivered it by then; local + 1 is 7 +
        // 1 = 8.
        view.search("local + 1", row::set);
        assertEquals("8", ((DataNodeImpl)row.get()).getValueText());

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        // The row is read again through the holder after the step: 14 + 1 = 15.
        waitUntil(() -> "15".equals(((DataNodeImpl)row.get()).getValueText()));
    }

    @Test
    void watchRowShownInATreeIsStillTheWatchAfterAStep() throws Exception {
        stopInTwice();
        AtomicReference<DataNode> row = new AtomicReference<>();
        view.search("local + 1", row::set);
        // The watch row is wrapped in a tree node so that the refresh through setNodes can be
        // checked on it.
        GenericTreeNode<DataNode> shown = new SwingTreeNode<DataNode>(row.get(), null, true, false);

        view.stepOver();
        assertNotNull(view.waitForStop(1, WAIT));
        waitUntil(() -> "15".equals(((DataNodeImpl)row.get()).getValueText()));
        GenericTreeNode<DataNode> snapshot = shown.copy();
        view.setNodes(snapshot, false);
        assertEquals("15", valueOf(snapshot));
    }

    @Test
    void watchOnAnUnknownNameShowsTheEvaluatorsError() throws Exception {
        stopInTwice();
        AtomicReference<DataNode> row = new AtomicReference<>();
        view.search("nosuchname", row::set);

        FrameContext frame = view.getCurrentFrame();
        // The evaluator is called directly on the same frame and VM to get the expected error
        // value; the watch row's text must match its description and name the unknown identifier.
        Value error = ExpressionEvaluator.evaluate(null, "nosuchname", frame, view.getVirtualMachine(), view, null, null,
            null, false, false, EnumSet.of(EvalOption.FORCE_CLASS_LOADING), null, null, view.getReadiness(), "", "",
            null).getValue();
        assertTrue(error instanceof TaggedValue);
        String text = ((DataNodeImpl)row.get()).getValueText();
        assertEquals(ArrayUtil.describe(error), text);
        assertTrue(text.contains("nosuchname"), text);
    }

    /** The number of items before the first separator of the variables tree's menu for row. */
    private int firstMenuGroup(DataNode row) throws Exception {
        // Counts menu items up to the first JSeparator, giving the size of the menu's first group
        // for this row.
        AtomicReference<Integer> items = new AtomicReference<>(0);
        SwingUtilities.invokeAndWait(() -> {
            JPopupMenu menu = PopupMenuBuilder.createPopupMenu(view, null, null, row, false, null, null);
            while (!(menu.getComponent(items.get()) instanceof JSeparator)) {
                items.set(items.get() + 1);
            }
        });
        return items.get();
    }

    @Test
    void theCompactMenuKeepsTheViewItemOfAValueThatCannotBeInvoked() throws Exception {
        stopInTwice();
        assertTrue(view.isLoading() && view.isSuspended());
        DataNode local = null;
        GenericTreeNode<DataNode> tree = view.getVariablesTree();
        for (int i = 0; i < tree.getChildCount(); i++) {
            if ("local".equals(tree.getChildAt2(i).getUserObject().getComment())) {
                local = tree.getChildAt2(i).getUserObject();
            }
        }
        // local is an int, so it has a value view but no create-or-invoke capability; the compact
        // menu must still keep the view item in that group.
        assertTrue(local.getCapabilities().contains(ValueCapability.VALUE_VIEW));
        assertFalse(local.getCapabilities().contains(ValueCapability.CATEGORY_CREATE_INVOKE));
        int full = firstMenuGroup(local);
        // The compact setting is static, so the finally block restores it for the tests that
        // follow.
        PopupMenuBuilder.setCompactMenu(true);
        try {
            assertEquals(full, firstMenuGroup(local));
        } finally {
            PopupMenuBuilder.setCompactMenu(false);
        }
    }
}
