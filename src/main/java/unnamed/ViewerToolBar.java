/*
 * Tool bar laid out by a BoxLayout whose axis follows its orientation. The layout is replaced when
 * the orientation changes or a new UI swaps it out. Under Synth, on a floatable bar, it widens the
 * leading inset to make room for the drag grip.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.plaf.synth.SynthToolBarUI;

public class ViewerToolBar extends JToolBar {

   /**
    * A BoxLayout is bound to one container and one axis, so a new one is built whenever the axis
    * must change.
    */
   private BoxLayout layout = createLayout(getOrientation());
   private boolean synthUi;

   public ViewerToolBar() {
      // Installs the layout built by the field initializer, which runs only after the JToolBar
      // constructor.
      setLayout(layout);
   }

   public Insets getInsets() {
      Insets insets = super.getInsets();
      // The grip size from ToolBarReflection, or else (cross size - insets + 1) / 3, is added to
      // the left or top inset unless that inset already exceeds it.
      if (synthUi && isFloatable()) {
         if (getOrientation() == HORIZONTAL) {
            Integer width = ToolBarReflection.getGripWidth(getUI(), this);
            if (width == null) {
               width = (getHeight() - insets.top - insets.bottom + 1) / 3;
            }
            if (insets.left > width) {
               return insets;
            }
            insets.left += width;
         }
         else {
            Integer height = ToolBarReflection.getGripHeight(getUI(), this);
            if (height == null) {
               height = (getWidth() - insets.left - insets.right + 1) / 3;
            }
            if (insets.top > height) {
               return insets;
            }
            insets.top += height;
         }
      }
      return insets;
   }

   public void setOrientation(int orientation) {
      // Compared before super.setOrientation, which replaces the value being compared.
      boolean changed = orientation != getOrientation();
      super.setOrientation(orientation);
      if (changed) {
         layout = createLayout(orientation);
         setLayout(layout);
      }
   }

   public void updateUI() {
      super.updateUI();
      synthUi = getUI() instanceof SynthToolBarUI;
      // If a UI change installed another layout, a fresh box layout is built for the current
      // orientation.
      if (getLayout() != layout) {
         layout = createLayout(getOrientation());
         setLayout(layout);
      }
   }

   private BoxLayout createLayout(int orientation) {
      // VERTICAL stacks children along the page axis; any other value lines them along the line
      // axis.
      if (orientation == VERTICAL)
         return new BoxLayout(this, BoxLayout.PAGE_AXIS);
      return new BoxLayout(this, BoxLayout.LINE_AXIS);
   }

}
