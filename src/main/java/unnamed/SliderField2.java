/*
 * Slider whose size hints depend on flags held by its SliderMenuItem; it also uses those flags as
 * guards against re-entering its own size methods.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

class SliderField2 extends JSlider {

   final SliderMenuItem sliderMenuItem;
   final DelayScheduler scheduler;

   SliderField2(SliderMenuItem item, int min, int max, int value, DelayScheduler timer) {
      super(min, max, value);
      sliderMenuItem = item;
      scheduler = timer;
   }

   public Dimension getMinimumSize() {
      if (SliderMenuItem.isArmed(sliderMenuItem)) {
         return super.getMinimumSize();
      }
      // The armed flag marks a calculation in progress, so a nested call returns the plain super
      // value. The minimum width doubles only while twice it stays below the preferred width; for
      // example, minimum 50 and preferred 200 give 100.
      SliderMenuItem.setArmed(sliderMenuItem, true);
      Dimension size = super.getMinimumSize();
      Dimension pref = super.getPreferredSize();
      if ((2 * size.width) < pref.width) {
         size.width *= 2;
      }
      SliderMenuItem.setArmed(sliderMenuItem, false);
      return size;
   }

   public Dimension getPreferredSize() {
      if (SliderMenuItem.isPressed(sliderMenuItem)) {
         return super.getPreferredSize();
      }
      SliderMenuItem.setPressed(sliderMenuItem, true);
      // A sub item reports this class's widened minimum as its preferred size; the pressed flag is
      // cleared on both return paths.
      if (SliderMenuItem.isSubItem(sliderMenuItem)) {
         Dimension dim = getMinimumSize();
         SliderMenuItem.setPressed(sliderMenuItem, false);
         return dim;
      }
      SliderMenuItem.setPressed(sliderMenuItem, false);
      return super.getPreferredSize();
   }

   public boolean isFocusable() {
      // The slider is not focusable while the menu item reports itself active.
      return super.isFocusable() && !SliderMenuItem.isActive(sliderMenuItem);
   }

}
