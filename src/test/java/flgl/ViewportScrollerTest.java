/*
 * Tests for ViewportScroller: a Recorder element logs the setAdjusting and setPosition calls it
 * receives, so the tests can check what a thumb drag sends, that a scroller attached after the
 * sizes were set picks them up, and that a 101-node graph is drawn in OUTLINE mode during a drag
 * and in NORMAL mode after release. Mouse input is dispatched straight to the scroller on the
 * Swing event thread, and the repaint manager is flushed so that painting happens before the
 * assertions run.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.graph.DrawingMode;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewportScrollerTest {

    /**
     * Logs each callback as a string, so a whole call sequence can be compared with one
     * assertEquals.
     */
    static class Recorder extends ScrollElement {
        final List<String> calls = new ArrayList<String>();
        public void setAdjusting(boolean adjusting) { calls.add("adjusting " + adjusting); }
        public void setPosition(double x, double y) { calls.add("position " + x + " " + y); }
    }

    private static void mouse(ViewportScroller s, int id, int x, int y) {
        // The button-1 mask is set for press and drag but left out on release, because after a
        // release no button is held.
        s.dispatchEvent(new MouseEvent(s, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
            x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void draggingTheThumbScrollsOnlyWhenThePressHitIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ViewportScroller scroller = new ViewportScroller(100, 100, false);
            Recorder element = new Recorder();
            element.addScrollControl(scroller);
            scroller.setSize(100, 100);
            // The track is 100x100 and the view is 200x200, so one track pixel stands for two view
            // pixels, and a 50x50 thumb covers the matching quarter of the track.
            scroller.track.setBounds(0, 0, 100, 100);
            scroller.viewWidth = 200;
            scroller.viewHeight = 200;
            scroller.thumb.setBounds(0, 0, 50, 50);
            // Drops the calls made while the scroller was attached, so that only the calls caused
            // by the drags below are counted.
            element.calls.clear();

            // The press at 80,80 lies outside the thumb (0..50), so the following drag must send
            // no calls at all.
            mouse(scroller, MouseEvent.MOUSE_PRESSED, 80, 80);
            mouse(scroller, MouseEvent.MOUSE_DRAGGED, 90, 90);
            mouse(scroller, MouseEvent.MOUSE_RELEASED, 90, 90);
            assertTrue(element.calls.isEmpty(), element.calls.toString());

            // This press lands inside the thumb. The first drag moves it 10 right, the next
            // another 10, and the expected x goes from 20.5 to 40.5, which is twice the mouse
            // motion at the 2:1 view-to-track ratio. y stays put after its first 5-pixel step.
            mouse(scroller, MouseEvent.MOUSE_PRESSED, 10, 10);
            mouse(scroller, MouseEvent.MOUSE_DRAGGED, 20, 15);
            mouse(scroller, MouseEvent.MOUSE_DRAGGED, 30, 15);
            mouse(scroller, MouseEvent.MOUSE_RELEASED, 30, 15);
            assertEquals(List.of("adjusting true", "position 20.5 10.5", "position 40.5 10.5", "adjusting false",
                "position 40.5 10.5"),
                element.calls);
            // The thumb itself has moved by the total 20-pixel mouse motion from its start at 0.
            assertEquals(20, scroller.thumb.x);
        });
    }

    @Test
    void aScrollerAddedAfterTheSizesWereSetGetsThem() {
        Recorder element = new Recorder();
        // The sizes go to the element before any scroller exists. addScrollControl must pass the
        // first two, the view width and height, on to the new scroller.
        element.setSize(200, 300, 50, 60);
        ViewportScroller scroller = new ViewportScroller(100, 100, false);
        element.addScrollControl(scroller);
        assertEquals(List.of(200.0, 300.0), List.of(scroller.viewWidth, scroller.viewHeight));
    }

    @Test
    void releasingTheThumbRepaintsALargeGraphInFull() throws Exception {
        Graph g = new Graph();
        DrawingMode[] painted = new DrawingMode[1];
        // Lays out 101 nodes along x at 0, 10, ... 1000. Each draw stores its mode, so painted[0]
        // holds the mode of the last node drawn.
        for (int i = 0; i < 101; i++) {
            Node n = new Node(null) {
                public void draw(Graphics2D gr, Matrix44 m, DrawingMode mode) { painted[0] = mode; }
            };
            n.setPosition(i * 10, 0);
            g.addNode(n);
        }
        Layout layout = new Layout(g);
        JFrame frame = new JFrame();
        JComponent[] view = new JComponent[1];
        ViewportScroller scroller = new ViewportScroller(100, 100);
        try {
            SwingUtilities.invokeAndWait(() -> {
                view[0] = layout.createView();
                frame.add(view[0]);
                frame.add(scroller, BorderLayout.EAST);
                layout.addScrollControl(scroller, view[0]);
                frame.setSize(400, 300);
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> {
                // Paints the scroller synchronously before the thumb position is read, and the
                // press then lands 2 pixels inside the thumb.
                scroller.paintImmediately(scroller.getVisibleRect());
                int x = scroller.thumb.x + 2, y = scroller.thumb.y + 2;
                mouse(scroller, MouseEvent.MOUSE_PRESSED, x, y);
                mouse(scroller, MouseEvent.MOUSE_DRAGGED, x + 3, y);
                // Flushes the pending repaints at once, so painted[0] shows the mode used while
                // the drag is still under way.
                RepaintManager.currentManager(view[0]).paintDirtyRegions();
                assertEquals(DrawingMode.OUTLINE, painted[0]);
                mouse(scroller, MouseEvent.MOUSE_RELEASED, x + 3, y);
                RepaintManager.currentManager(view[0]).paintDirtyRegions();
                assertEquals(DrawingMode.NORMAL, painted[0]);
            });
        } finally {
            // The frame is disposed on the event thread even if an assertion failed.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
