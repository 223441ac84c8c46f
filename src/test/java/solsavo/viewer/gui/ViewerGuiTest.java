/*
 * GUI tests for viewers: the border on a ViewerTree, how releasing linked SubViewers affects their
 * lists, and which click positions in an ElementListViewer select a row. Viewer interfaces are
 * stubbed with dynamic proxies that return false for boolean methods and null for everything else,
 * and abstract viewer methods get fixed answers.
 */
package solsavo.viewer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import solsavo.Viewer;
import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class ViewerGuiTest {

    @Test
    void aTreeViewersTreeIsBuiltWithTheViewersBorder() {
        ViewerTree tree = new ViewerTree(treeViewer(), true, true, false, "tree");
        assertNotNull(tree.getBorder());
    }

    @Test
    void releasingALinkedViewerClosesItsOwnSubViewersAndLeavesTheMastersOpen() {
        Viewer master = treeViewer(), slave = treeViewer();
        List<SubViewer> closed = new ArrayList<SubViewer>();
        SubViewer ofMaster = subViewer(master, closed), ofSlave = subViewer(slave, closed);
        // After linking, releaseAll on the slave must close only the slave's own sub-viewer, keep
        // the master's list as it was, and leave no list for the slave.
        SubViewer.linkSubViewers(slave, master);
        SubViewer.releaseAll(slave);
        assertEquals(List.of(ofSlave), closed);
        assertEquals(List.of(ofMaster), SubViewer.getSubViewers(master));
        assertNull(SubViewer.getSubViewers(slave));
    }

    @Test
    void aClickSelectsTheRowWhereItIsPaintedRightOfTheIndexColumn() {
        int[] updates = new int[1];
        // Counts the calls to update, which the test uses as the sign that a click selected a row.
        ViewerInitData init = (ViewerInitData) Proxy.newProxyInstance(ViewerInitData.class.getClassLoader(),
                new Class<?>[] {ViewerInitData.class}, (p, m, a) -> {
                    if (m.getName().equals("update"))
                        updates[0]++;
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ViewerCreateData create = (ViewerCreateData) Proxy.newProxyInstance(ViewerCreateData.class.getClassLoader(),
                new Class<?>[] {ViewerCreateData.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ElementListViewer viewer = new ElementListViewer(create) {
            public int getPriority(ViewerPriorityData data) { return 0; }
            public String getViewName() { return "list"; }
            public void getInfo(ViewerInfo info) { }
        };
        viewer.build(init, null);
        ViewerItem item = new ViewerItem();
        item.setName("name");
        item.setDescription("value");
        ViewerStateHolder state = new ViewerStateHolder();
        state.setItems(List.of(item));
        state.setIndexItems(List.of(new IndexItem("i", "index", 0, false)));
        // The model is set directly before the panel is built and configured, so both see one item
        // and one index column.
        viewer.elementModel = state;
        JPanel panel = viewer.getMainPanel();
        viewer.configure();
        // The 1000-pixel width leaves room past the index column for the second click.
        panel.setSize(1000, 100);

        FontMetrics fm = panel.getFontMetrics(panel.getFont());
        // Recomputes the row layout from the font. For example, a lineHeight of 16 gives rowMargin
        // 3, index padding (18/4)*4 = 16, and y = 3 + 10 = 13, the middle of the first row.
        int lineHeight = fm.getHeight(), rowMargin = (lineHeight + 4) / 6;
        int indexWidth = (lineHeight + 2) / 4 * 4 + fm.stringWidth("index");
        int y = rowMargin + (lineHeight + 4) / 2;
        // This click falls inside the index column, so no row is selected and update is not
        // called.
        press(panel, rowMargin, y);
        assertEquals(0, updates[0]);
        // One pixel past the index column plus two margins, the click selects the row and update
        // runs once.
        press(panel, indexWidth + rowMargin * 2 + 1, y);
        assertEquals(1, updates[0]);
    }

    private static void press(JComponent c, int x, int y) {
        // A bare press with no modifiers, which is enough to trigger row selection.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    private static TreeViewer treeViewer() {
        return new TreeViewer(null) {
            public int getPriority(ViewerPriorityData data) { return 0; }
            public String getViewName() { return "tree"; }
            public void getInfo(ViewerInfo info) { }
        };
    }

    private static SubViewer subViewer(Viewer viewer, List<SubViewer> closed) {
        return new SubViewer(viewer) {
            // Records the close, then calls super so the base class still does its own handling.
            public void closed() {
                closed.add(this);
                super.closed();
            }
            public JComponent getComponent() { return null; }
            public void setValue(Value v, DebugContext context, String expr, String exprLabel, boolean reset) { }
            public void update() { }
            public void update(DebugContext context) { }
        };
    }
}
