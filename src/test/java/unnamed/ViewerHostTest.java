/*
 * Runs the Cells program under a DebuggerView, registers ArrayTextViewer as a viewer class and
 * hosts a value in a ReportedSource. stopAt and step block until the session has stopped and has
 * also reported handling the stop through busyStateChanged, counted in handled. A test can then
 * read what the viewer was last shown. kill removes the viewer class, clears the made list and
 * disposes the view, and the last test checks ScrollBarSlot paging on its own Swing pane.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * The viewer host (ReportedSource) over the debugger session (DebuggerView as its
 * ViewerCallbacks): a value of the debugged program is offered to the viewer classes, shown in
 * the one that takes it and shown again after a step.
 */
class ViewerHostTest {

    /**
     * Milliseconds allowed for a stop and for each waitFor polling loop.
     */
    private static final long WAIT = 15000;

    private static final List<String> SOURCE = Arrays.asList(
        "public class Cells {",
        "    public static void main(String[] args) {",
        "        int[] cells = {5, 6};",
        "        String name = \"x\";",
        "        int count = 4;",
        "        cells[1] = cells[0] * 3;",
        "        cells = new int[] {1, 2, 3};",
        "        System.out.println(cells[1] + name);",
        "    }",
        "}");

    /** A viewer of int arrays: it keeps the elements it was last shown. */
    public static class ArrayTextViewer implements Viewer {
        /**
         * Every constructed instance is added here, so a test can find the viewer the host made
         * even when nothing is shown in it.
         */
        static final List<ArrayTextViewer> made = new CopyOnWriteArrayList<>();
        final ViewerCreateData created;
        ViewerInitData init;
        /**
         * Volatile so the test thread sees what update last wrote, without locking.
         */
        volatile List<Integer> shown;
        volatile String indexesSeen;
        /**
         * Set by a test; the next update passes it to changeIndexes once and then clears it.
         */
        volatile String markIndexes;

        public ArrayTextViewer(ViewerCreateData created) {
            this.created = created;
            made.add(this);
        }

        @Override
        public int getPriority(ViewerPriorityData data) {
            // Any value that is not an array gets 0, which is how count ends up with no viewer in
            // valueNoViewerTakesIsReported.
            return data.getValue() != null && data.getValue().isArray() ? 5 : 0;
        }

        @Override
        public String getViewName() {
            return "array";
        }

        @Override
        public void getInfo(ViewerInfo info) {
            info.setShortDescription("array");
        }

        @Override
        public void build(ViewerInitData data, Element e) {
            // Keeps the init data so tests can read its expression and callbacks and can drive
            // stateChanged and update through it.
            init = data;
        }

        @Override
        public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
            List<Integer> elements = new ArrayList<>();
            // Each element is read into an int through the given debug context.
            for (Value element : data.getValue().getArrayElements(context)) {
                elements.add(element.toInt(context));
            }
            shown = elements;
            indexesSeen = data.getIndexExpressions();
            // Clearing it after the single hand-over keeps later updates from sending the same
            // indexes again.
            if (markIndexes != null) {
                updateData.changeIndexes(markIndexes);
                markIndexes = null;
            }
        }

        @Override
        public void destroy() {
            shown = null;
        }

        @Override
        public boolean toXML(Document doc, Element node) {
            return false;
        }
    }

    @TempDir
    static Path classes;

    private DebuggerView view;

    @BeforeAll
    static void compile() throws Exception {
        DebugTargets.compile(classes, "Cells", SOURCE);
    }

    @AfterEach
    void kill() {
        // Unregisters the viewer class and forgets its instances, so no test sees the viewers of
        // another test.
        ReportedSource.removeViewerClass(ArrayTextViewer.class);
        ArrayTextViewer.made.clear();
        if (view != null) {
            view.dispose();
        }
    }

    /**
     * Counts busyStateChanged events whose isBinary is false. The first stop brings it to 1, and
     * each step raises it by one.
     */
    private final java.util.concurrent.atomic.AtomicInteger handled = new java.util.concurrent.atomic.AtomicInteger();

    private void stopAt(String line) throws Exception {
        view = new DebuggerView();
        view.addDebugListener(new DebugListener() {
            public void onStart(FileReadResult event) { }
            public void busyStateChanged(FileReadResult event) { if (!event.isBinary()) handled.incrementAndGet(); }
            public void debugDone(FileReadResult event) { }
            public void error(FileReadResult event) { }
            public void message(FileReadResult event) { }
        });
        view.launch("Cells", "-cp " + classes);
        view.setLineBreakpoint("Cells.java", SOURCE.indexOf(line) + 1, true);
        view.resume();
        assertNotNull(view.waitForStop(0, WAIT));
        // The test goes on only after the session has reported handling the stop, not just
        // reaching it.
        waitFor(() -> handled.get() == 1);
    }

    /** Steps and waits until the session has told its trees and viewers of the new stop. */
    private void step(int stop) throws Exception {
        view.stepOver();
        // stop is the stop count after the step, so stop - 1 stops were seen before it. For
        // example, step(2) waits past the first stop until handled is 2.
        assertNotNull(view.waitForStop(stop - 1, WAIT));
        waitFor(() -> handled.get() == stop);
    }

    /**
     * Returns null when no top-level row has that name.
     */
    private DataNode variable(String name) {
        GenericTreeNode<DataNode> root = view.getVariablesTree();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (name.equals(root.getChildAt2(i).getUserObject().getComment())) {
                return root.getChildAt2(i).getUserObject();
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms and fails once WAIT ms have passed.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
    }

    @Test
    void arrayIsShownInTheViewerThatTakesItAndFollowsTheSteps() throws Exception {
        ReportedSource.addViewerClass(ArrayTextViewer.class);
        stopAt("        cells[1] = cells[0] * 3;");
        DataNode cells = variable("cells");
        List<String> updates = new CopyOnWriteArrayList<>();
        ReportedSource host = new ReportedSource(view, cells, null, null, "cells", null, false, false, false, null, null,
            null, new ViewerEventAdapter() {
                @Override
                public void onUpdate(ViewerUpdateEvent event) {
                    updates.add(String.valueOf(event.getText()));
                }
            });
        host.setValue(true, view.getNodeValue(cells), null, view.getDebugContext());

        // When setValue returns, the viewer has already been built and updated, since shown is
        // read here without waiting.
        ArrayTextViewer viewer = (ArrayTextViewer)host.getCurrentViewer().getViewer();
        assertEquals(List.of(5, 6), viewer.shown);
        assertEquals("cells", viewer.init.getExpression());
        assertSame(view, ((ViewerDataImpl)viewer.init).getCallbacks());
        assertFalse(host.hasError());

        step(2);
        assertEquals(List.of(5, 15), viewer.shown);
        step(3);
        assertEquals(List.of(1, 2, 3), viewer.shown);
        assertSame(viewer, host.getCurrentViewer().getViewer());
        assertEquals(1, ArrayTextViewer.made.size());
        // There are three updates, one for the first show and one for each of two steps. Each
        // reports null text, which String.valueOf turns into the string null.
        assertEquals(List.of("null", "null", "null"), updates);
    }

    @Test
    void indexExpressionsAViewerSetsComeBackInItsNextUpdateAndAStateChangeShowsItAgain() throws Exception {
        ReportedSource.addViewerClass(ArrayTextViewer.class);
        stopAt("        cells[1] = cells[0] * 3;");
        DataNode cells = variable("cells");
        List<String> moves = new CopyOnWriteArrayList<>();
        ReportedSource host = new ReportedSource(view, cells, null, null, null, null, false, false, false, null, null,
            null, new ViewerEventAdapter() {
                @Override
                public void onMove(ViewerUpdateEvent event) {
                    moves.add(event.getTarget().getIndexes());
                }
            });
        host.setValue(true, view.getNodeValue(cells), null, view.getDebugContext());
        ArrayTextViewer shownIn = ArrayTextViewer.made.get(0);
        // No index expressions were given, so the first update sees none.
        assertNull(shownIn.indexesSeen);

        shownIn.markIndexes = "i;j";
        // stateChanged runs the viewer's update again, and update hands over i;j. The host's
        // indexes are already set when stateChanged returns, but the onMove report can come later,
        // hence the waitFor.
        shownIn.init.stateChanged();
        assertEquals("i;j", host.getIndexes());
        waitFor(() -> moves.equals(List.of("i;j")));
        // The next update receives the indexes the viewer set.
        shownIn.init.update();
        assertEquals("i;j", shownIn.indexesSeen);
    }

    @Test
    void valueNoViewerTakesIsReported() throws Exception {
        ReportedSource.addViewerClass(ArrayTextViewer.class);
        stopAt("        cells[1] = cells[0] * 3;");
        DataNode count = variable("count");
        List<String> reports = new CopyOnWriteArrayList<>();
        ReportedSource host = new ReportedSource(view, count, null, null, null, null, false, false, false, null, null,
            null, new ViewerEventAdapter() {
                @Override
                public void onUpdate(ViewerUpdateEvent event) {
                    reports.add(event.getText());
                }
            });
        host.setValue(true, view.getNodeValue(count), null, view.getDebugContext());

        // The int value gets priority 0, so there is no current viewer, the viewer list is empty
        // and the host reports an error, with one update report whose text is int.
        assertNull(host.getCurrentViewer());
        assertTrue(host.getViewers().isEmpty());
        assertTrue(host.hasError());
        assertEquals(List.of("int"), reports);
        // An instance was still made, since getPriority is an instance method, but its shown stays
        // null.
        assertTrue(ArrayTextViewer.made.get(0).shown == null);
    }

    /** Listens to the host's reports; the events a test does not look at are ignored. */
    private static class ViewerEventAdapter implements ViewerEventListener {
        public void onOpen(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        /**
         * Any close report fails the test. The other handlers only require a target, and tests
         * override the ones they record.
         */
        public void onClose(ViewerUpdateEvent e) { throw new AssertionError(e.getText()); }
        public void onUpdate(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onSelect(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onRename(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onRemove(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onMove(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onResize(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onRefresh(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onStart(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
        public void onStop(ViewerUpdateEvent e) { assertNotNull(e.getTarget()); }
    }

    @Test
    void aHorizontalBarPagesByTheWidthOfTheView() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JScrollPane pane = new JScrollPane(new JTextArea(50, 200));
            pane.getViewport().setSize(300, 100);
            // A horizontal bar pages by the viewport's 300-pixel width, and a vertical one by its
            // 100-pixel height.
            assertEquals(300, new ScrollBarSlot(JScrollBar.HORIZONTAL, pane).getBlockIncrement(1));
            assertEquals(100, new ScrollBarSlot(JScrollBar.VERTICAL, pane).getBlockIncrement(1));
        });
    }
}
