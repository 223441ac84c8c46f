/*
 * Scroll pane that widens its preferred size by the vertical scroll bar's preferred width and
 * refuses any border.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class ScrollBarWidthScrollPane extends JScrollPane {

   final FileChooser fileChooser;

   ScrollBarWidthScrollPane(FileChooser chooser, Component view) {
      super(view);
      fileChooser = chooser;
   }

   public Dimension getPreferredSize() {
      // Copying first keeps the added width off the Dimension returned by super.
      Dimension size = new Dimension(super.getPreferredSize());
      size.width += (int)getVerticalScrollBar().getPreferredSize().getWidth();
      return size;
   }

   public void setBorder(Border border) {
      // Whatever border is passed, null is set instead, so the pane never draws one.
      super.setBorder(null);
   }

}
