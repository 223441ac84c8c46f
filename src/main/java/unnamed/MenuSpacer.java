/*
 * Separator that hides and disables itself when its bit mask shares no bit with the value last
 * passed to adjustSelection.
 */
package unnamed;

import javax.swing.JSeparator;

public class MenuSpacer extends JSeparator implements SelectionIndex {

   private boolean filtered;
   private int mask;

   public MenuSpacer(int forbiddenMask) {
      mask = forbiddenMask;
   }

   public int getSelectedIndex() {
      return mask;
   }

   public boolean isEnabled() {
      return !filtered && super.isEnabled();
   }

   public boolean isVisible() {
      return !filtered && super.isVisible();
   }

   public void setSelectedIndex(int value) {
      mask = value;
   }

   public void adjustSelection(int forbidden) {
      // For example, mask 0b0101 with forbidden 0b0010 gives 0, so it is filtered; forbidden
      // 0b0100 keeps it shown.
      filtered = ((forbidden & mask) == 0) ? true : false;
   }

}
