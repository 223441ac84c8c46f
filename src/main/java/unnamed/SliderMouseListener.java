/*
 * Reads mouse presses on a ListPanel plot into a single-bar selection stored in the panel's
 * viewer, and clears the drag anchor on release. In vertical layout the coordinates are swapped
 * first, so the same arithmetic works on the bar axis.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Selects the bar under the cursor when the mouse is pressed on the plot.
class SliderMouseListener extends MouseAdapter {
   
    final ProfileViewer viewer;
    final ListPanel listPanel;

    SliderMouseListener(final ListPanel p, final ProfileViewer viewer) {
      super();
      listPanel = p;
      this.viewer = viewer;
   }

    @Override
    public void mousePressed(final MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      // After the swap, x always runs along the bars and y across them.
      if (listPanel.viewer.vertical) {
         final int i = x;
         x = y;
         y = i;
      }
      // A press before the plot offset, or beyond the plot edge on the value axis, clears the
      // selection. It repaints only when a selection existed.
      if (x < ListPanel.getPlotOffset(listPanel) || 
          (!listPanel.viewer.vertical && y > ListPanel.getPlotEdge(listPanel)) || 
          (listPanel.viewer.vertical && y < ListPanel.getPlotEdge(listPanel))) 
      {
         if (listPanel.viewer.selectionStart == -1) {
            return;
         }
         else {
            listPanel.viewer.selectionStart = -1;
            listPanel.viewer.selectionEnd = -1;
            listPanel.viewer.anchorIndex = -1;
            listPanel.repaint();
            return;
         }
      }
      else {
         // With scrollPos 10, plot offset 40, bar step 8 and x 65, the index is 10 + 25 / 8 = 13.
         int i = listPanel.viewer.scrollPos + 
            (x - ListPanel.getPlotOffset(listPanel)) / ListPanel.getBarStep(listPanel);
         // Clamped to the last bar in the visible window, which is scrollPos + windowSize - 1.
         if (i > listPanel.viewer.scrollPos + listPanel.viewer.windowSize - 1) {
            i = listPanel.viewer.scrollPos + listPanel.viewer.windowSize - 1;
         }
         // Applies the selection and repaints only when the selection is not already exactly bar
         // i.
         if (i != listPanel.viewer.selectionStart || i != listPanel.viewer.selectionEnd) 
         {
            listPanel.viewer.selectionStart = i;
            listPanel.viewer.selectionEnd = i;
            listPanel.viewer.anchorIndex = i;
            listPanel.viewer.applySelection();
            listPanel.repaint();
            return;
         }
         else {
            return;
         }
      }
   }

    @Override
    public void mouseReleased(final MouseEvent e) {
      // Release ends any drag anchored by the press.
      listPanel.viewer.anchorIndex = -1;
   }

} // End class SliderMouseListener
