/*
 * Real mouse drags are driven with java.awt.Robot, so these tests need a display and an idle
 * mouse. Each test builds a DropIndicatorTable or a ReorderableList on the event dispatch thread,
 * fills it, and shows it through show, which stores the frame that close disposes after each test.
 * drag presses on the centre of the source cell and moves vertically in 2-pixel steps to the
 * target height. It then releases and flushes the event queue. The order is then read back from
 * the model on the event dispatch thread. The tests cover a table move, a drag from column 0 that
 * must move nothing, and a list move to the top.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RowDragReorderTest {

    /**
     * A minimal Openable row that starts open, reports its name for every column and prints as
     * that name.
     */
    static class Row implements Openable {
        private final String name;
        private boolean open = true;

        Row(String name) {
            this.name = name;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public String getNameAt(int column) {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private JFrame frame;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void draggingATableRowBelowAnotherMovesItThere() throws Exception {
        // A one-element array, so the table made inside the lambda can be read afterwards.
        DropIndicatorTable[] table = new DropIndicatorTable[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = new DropIndicatorTable(1, null);
            RowMovableModel model = (RowMovableModel) table[0].getModel();
            for (String name : new String[] { "alpha", "beta", "gamma", "delta" })
                model.addRow(new Row(name));
            show(table[0]);
        });
        // Column 1 holds the row names; column 0 is the column the second test drags from and
        // expects to move nothing.
        Rectangle from = table[0].getCellRect(0, 1, true);
        Rectangle to = table[0].getCellRect(2, 1, true);
        // Three quarters down gamma's row puts the drop below gamma, so alpha ends after it and
        // the selection follows alpha to index 2.
        drag(table[0], from, new Point(to.x + to.width / 2, to.y + to.height * 3 / 4));

        List<String> order = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            RowMovableModel model = (RowMovableModel) table[0].getModel();
            for (int i = 0; i < model.getRowCount(); i++)
                order.add(model.getRow(i).toString());
        });
        assertEquals(List.of("beta", "gamma", "alpha", "delta"), order);
        assertEquals(2, table[0].getSelectedRow());
    }

    @Test
    void aDragFromTheCheckBoxColumnMovesNothing() throws Exception {
        DropIndicatorTable[] table = new DropIndicatorTable[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = new DropIndicatorTable(1, null);
            RowMovableModel model = (RowMovableModel) table[0].getModel();
            for (String name : new String[] { "alpha", "beta", "gamma" })
                model.addRow(new Row(name));
            show(table[0]);
        });
        Rectangle from = table[0].getCellRect(0, 0, true);
        Rectangle to = table[0].getCellRect(2, 1, true);
        // The x stays in column 0, so only the drag's start column differs from the first test.
        drag(table[0], from, new Point(from.x + from.width / 2, to.y + to.height * 3 / 4));

        List<String> order = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            RowMovableModel model = (RowMovableModel) table[0].getModel();
            for (int i = 0; i < model.getRowCount(); i++)
                order.add(model.getRow(i).toString());
        });
        assertEquals(List.of("alpha", "beta", "gamma"), order);
    }

    @Test
    void draggingAListItemAboveTheFirstMovesItToTheTop() throws Exception {
        List<int[]> moves = new ArrayList<>();
        // An array of a generic type can only be made raw, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        ReorderableList<String>[] list = new ReorderableList[1];
        DefaultListModel<String> model = new DefaultListModel<>();
        SwingUtilities.invokeAndWait(() -> {
            // moveItem only records its arguments, yet the model still ends reordered, so the list
            // moves the elements itself and reports the move once through moveItem.
            list[0] = new ReorderableList<String>("items") {
                @Override
                public void moveItem(int sourceIndex, int targetIndex) {
                    moves.add(new int[] { sourceIndex, targetIndex });
                }
            };
            for (String name : new String[] { "alpha", "beta", "gamma", "delta" })
                model.addElement(name);
            list[0].setModel(model);
            show(list[0]);
        });
        Rectangle from = list[0].getCellBounds(2, 2);
        Rectangle to = list[0].getCellBounds(0, 0);
        // A quarter of the way down alpha's row is in its upper half, so gamma is dropped before
        // alpha, at index 0.
        drag(list[0], from, new Point(to.x + to.width / 2, to.y + to.height / 4));

        assertEquals(List.of("gamma", "alpha", "beta", "delta"), List.of(model.toArray()));
        assertEquals(1, moves.size());
        assertEquals(2, moves.get(0)[0]);
        assertEquals(0, moves.get(0)[1]);
        assertEquals(0, list[0].getSelectedIndex());
    }

    private void show(JComponent component) {
        frame = new JFrame();
        frame.getContentPane().add(component);
        // A fixed, visible frame on screen, so the Robot's screen coordinates reach the component.
        frame.setBounds(50, 50, 300, 200);
        frame.setVisible(true);
    }

    private static void drag(JComponent component, Rectangle from, Point to) throws Exception {
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.waitForIdle();
        // Gives the new window time to appear before its screen position is read.
        Thread.sleep(300);
        Point origin = component.getLocationOnScreen();
        // The press lands at the centre of the source cell, turned into screen coordinates from
        // the component's origin.
        int x = origin.x + from.x + from.width / 2;
        int y = origin.y + from.y + from.height / 2;
        // Only the target's y is used; the pointer keeps the source cell's x for the whole drag.
        int targetY = origin.y + to.y;
        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Small steps make the motion register as a drag. For example, from y 100 to 160 the
        // pointer visits 100, 102 and so on up to 160, then stops at 162; the next move puts it
        // back on 160 exactly.
        int step = targetY > y ? 2 : -2;
        for (; step > 0 ? y <= targetY : y >= targetY; y += step)
            robot.mouseMove(x, y);
        robot.mouseMove(x, targetY);
        // The pause before release lets the drop position settle.
        Thread.sleep(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
        // An empty task on the event dispatch thread returns only after the events queued by the
        // drop have been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
