/*
 * Checks that a ScaleControlPanel attached to a view drives the view's scale. Two adjustScale(1)
 * calls must give 1.44 times the base scale and a panel value of 1.44. adjustScale(0) must return
 * to the base, and setValue(3.0) must give three times it.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import flgl.graph.Graph;
import flgl.graph.Node;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScaleControlPanelTest {

    @Test
    void zoomingThroughThePanelScalesTheView() throws Exception {
        Graph g = new Graph();
        Node a = new Node(null);
        a.setBoundingBox(20, 20);
        g.addNode(a);
        Layout layout = new Layout(g);
        SwingUtilities.invokeAndWait(() -> {
            JComponent view = layout.createView();
            // The view gets its size directly rather than from a frame.
            view.setSize(400, 400);
            ScaleControlPanel panel = new ScaleControlPanel();
            layout.addScaleControl(panel, view);
            ViewTransform vt = layout.getViewTransform(view);
            double base = ViewTransform.getScale(vt);
            Rectangle before = layout.screenBounds(a, vt);

            panel.adjustScale(1);
            panel.adjustScale(1);
            assertEquals(base * 1.44, ViewTransform.getScale(vt), 1e-9);
            assertEquals(1.44, panel.getValue(), 1e-9);
            // Screen boxes are whole pixels, so the width is checked to within 1.5 px.
            assertEquals(before.width * 1.44, layout.screenBounds(a, vt).width, 1.5);

            panel.adjustScale(0);
            assertEquals(base, ViewTransform.getScale(vt), 1e-9);
            panel.setValue(3.0);
            assertEquals(base * 3.0, ViewTransform.getScale(vt), 1e-9);
        });
    }
}
