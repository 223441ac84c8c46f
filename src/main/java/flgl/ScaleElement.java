/*
 * Holds a scale value shared by attached ScaleControl objects. A change from one control is
 * stored, sent to every other control, and then passed to the subclass through the abstract
 * setScale. Adding a control connects it and hands it the current value right away.
 */
package flgl;

import java.util.ArrayList;
import java.util.List;

public abstract class ScaleElement {
   private List<ScaleControl> controls = new ArrayList();
   private double scale = 1.0;

   public void addScaleControl(ScaleControl control) {
      this.controls.add(control);
      control.connect(this);
      control.setScale(this.scale);
   }

   public double getScale() {
      return this.scale;
   }

   public void removeScaleControl(ScaleControl control) {
      control.connect(null);
      this.controls.remove(control);
   }

   public abstract void setAdjusting(boolean adjusting);

   public abstract void setScale(double scale);

   public void setScale(double newScale, ScaleControl source) {
      this.scale = newScale;
      for (ScaleControl control : this.controls) {
         // Skipping the source keeps a control from being told about its own change; a null source
         // notifies every control.
         if (control != source) {
            control.setScale(this.scale);
         }
      }

      this.setScale(this.scale);
   }
}
