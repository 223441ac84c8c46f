/*
 * Builds a StringTableView subclass over a two-dimensional int array with a stub host, then checks
 * the first window of cells the view asks its subclass to fill. The host stub keeps the panels the
 * view installs and counts update calls. The subclass records each requested window and fills cell
 * texts from the array.
 */
package solsavo.viewer.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

import unnamed.ViewerUpdateImpl;
import unnamed.ViewerValue;

class StringTableViewTest {

   /**
    * Stands in for the viewer frame. It keeps only the main panel, the controls and the update
    * count; every other call is ignored or returns a fixed value.
    */
   static class Host implements ViewerInitData {
      JComponent main;
      JComponent controls;
      int updates;
      public Scope getScope() { return null; }
      public String getExpression() { return "grid"; }
      public JComponent getMainPanel() { return main; }
      public void setIndexable(boolean indexable) { }
      public boolean isIndexable() { return false; }
      public boolean getAutoUpdate() { return true; }
      public void setAutoUpdate(boolean autoUpdate) { }
      public void stateChanged() { }
      public void setControls(JComponent controls) { this.controls = controls; }
      public void setAnchor(Anchor anchor, boolean lockTopLeft) { }
      public void update() { updates++; }
      public String getName() { return "grid"; }
      public void setPanels(JComponent top, JComponent controls, JComponent bottom, int space) { }
      public void setMainPanel(JComponent mainPanel, int border) { main = mainPanel; }
      public void setSubviewPanel(JComponent panel, SubviewerPosition position) { }
      public void setLabelPos(Point p1, LabelHorzPosition h1, LabelVertPosition v1, Point p2,
            LabelHorzPosition h2, LabelVertPosition v2) { }
      public boolean getNeedParen() { return false; }
   }

   /** A table viewer over a 2-D int array held in the test, the way a concrete viewer reads an array value. */
   static class GridViewer extends StringTableView {
      int[][] grid;
      final List<int[]> requests = new ArrayList<>();

      public void update(ViewerValueData vi, ViewerUpdateData vu, DebugContext dc, int firstRow, int firstColumn,
            int rowCount, int columnCount, int selectedRow, int selectedCol, String[][] texts, Value[][] values,
            int[] totalRows, int[] totalColumns, String[] selr) {
         // Each request is stored as first row, first column, row count and column count.
         requests.add(new int[] {firstRow, firstColumn, rowCount, columnCount});
         // Totals go back through one-element arrays, and grid needs at least one row for grid[0]
         // to be read.
         totalRows[0] = grid.length;
         totalColumns[0] = grid[0].length;
         // Both loop bounds stop at the grid's edge, so a window reaching past the array leaves
         // its extra cells unset.
         for (int r = 0; r < rowCount && firstRow + r < grid.length; r++)
            for (int c = 0; c < columnCount && firstColumn + c < grid[0].length; c++)
               texts[r][c] = Integer.toString(grid[firstRow + r][firstColumn + c]);
      }
      public int getPriority(ViewerPriorityData data) { return 1; }
      public String getViewName() { return "grid"; }
      public void getInfo(ViewerInfo info) { }
   }

   @Test
   void showsTheWindowOfA2DArrayThatTheViewAsksFor() throws Exception {
      GridViewer viewer = new GridViewer();
      viewer.grid = new int[][] {{1, 2, 3}, {4, 5, 6}};
      Host host = new Host();
      // build creates Swing components, so it runs on the event dispatch thread and the test waits
      // for it to finish.
      SwingUtilities.invokeAndWait(() -> viewer.build(host, null));
      assertSame(viewer.getMainPanel(), host.main);
      assertNotNull(host.controls);

      // Nulls serve as the debug context and as the contents of the value data; the overriding
      // update shown here never reads them.
      viewer.update(new ViewerValue(null, null, null, null), new ViewerUpdateImpl(false, false), null);

      int[] request = viewer.requests.get(0);
      assertEquals(0, request[0]);
      assertEquals(0, request[1]);
      // A 2 by 3 grid still receives a request for 5 columns, so the window size comes from the
      // view, not from the data, while the totals below come from the subclass.
      assertEquals(5, request[3], "four columns by default, and one more for a partly shown column");
      assertEquals(2, viewer.gridData.totalRows);
      assertEquals(3, viewer.gridData.totalColumns);
      assertEquals(request[2], viewer.gridData.rowCount);
   }
}
