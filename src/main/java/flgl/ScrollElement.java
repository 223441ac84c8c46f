/*
 * Keeps a scroll position plus view and content sizes shared by attached ScrollControl objects. A
 * position change from one control is stored, sent to every other control, and then handed to the
 * subclass's abstract setPosition. Size changes reach all controls, but only when some value
 * differs. A newly added control is connected and given the current position and sizes at once.
 */
package flgl;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollElement {
   private List<ScrollControl> controls = new ArrayList();
   private double xOffset;
   private double yOffset;
   private double viewWidth;
   private double viewHeight;
   private double contentWidth;
   private double contentHeight;

   public void addScrollControl(ScrollControl control) {
      this.controls.add(control);
      control.connect(this);
      control.setPosition(this.xOffset, this.yOffset);
      control.setSize(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
   }

   public double getXOffset() {
      return this.xOffset;
   }

   public double getYOffset() {
      return this.yOffset;
   }

   public void removeScrollControl(ScrollControl control) {
      control.connect(null);
      this.controls.remove(control);
   }

   public abstract void setAdjusting(boolean adjusting);

   public abstract void setPosition(double x, double y);

   /**
    * A null source means every control is notified; otherwise the control that caused the change
    * is skipped.
    */
   public void setPosition(double x, double y, ScrollControl source) {
      this.xOffset = x;
      this.yOffset = y;
      for (ScrollControl control : this.controls) {
         if (control != source) {
            control.setPosition(this.xOffset, this.yOffset);
         }
      }

      this.setPosition(x, y);
   }

   public void setSize(double viewWidth, double viewHeight, double contentWidth, double contentHeight) {
      // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. When all four
      // values match, no control is notified.
      if (Double.compare(this.viewWidth, viewWidth) != 0 || Double.compare(this.viewHeight, viewHeight) != 0 || Double.compare(this.contentWidth, contentWidth) != 0 || Double.compare(this.contentHeight, contentHeight) != 0) {
         this.viewWidth = viewWidth;
         this.viewHeight = viewHeight;
         this.contentWidth = contentWidth;
         this.contentHeight = contentHeight;
         for (ScrollControl control : this.controls) {
            control.setSize(viewWidth, viewHeight, contentWidth, contentHeight);
         }
      }

   }
}
