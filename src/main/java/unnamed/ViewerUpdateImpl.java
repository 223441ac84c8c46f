/*
 * A mutable value object describing one viewer update: either a static update with reset and debug
 * flags, or an animation step identified by a key and a step number. Each constructor sets only
 * its own fields; the rest keep Java defaults (false, 0, null) until the setters change them.
 * killAnimations only raises a flag that isKilled reports.
 */
package unnamed;

import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerUpdateType;

public class ViewerUpdateImpl implements ViewerUpdateData {

   private ViewerUpdateType updateType;
   private boolean reset;
   private boolean debug;
   private int delay;
   private int initialDelay;
   private int finalDelay;
   private int animationSteps;
   private int animationStep;
   private Object animationKey;
   private boolean killed;

   public ViewerUpdateImpl(boolean reset, boolean debug) {

      this.updateType = ViewerUpdateType.STATIC_UPDATE;
      this.reset = reset;
      this.debug = debug;
   }

   /**
    * An animation update leaves reset and debug false, and animationSteps stays 0 until
    * setAnimationSteps is called.
    */
   public ViewerUpdateImpl(Object key, int step) {

      this.updateType = ViewerUpdateType.ANIMATE;
      this.animationKey = key;
      this.animationStep = step;
   }

   /**
    * Ignoring the indexes is the base behaviour; IndexChangeUpdate overrides this to store them
    * and refresh its owner.
    */
   @Override
   public void changeIndexes(String indexes) {
   }

   public boolean isKilled() {
      return killed;
   }

   public Object getAnimationKey() {
      return animationKey;
   }

   @Override
   public int getAnimationStep() {
      return animationStep;
   }

   @Override
   public int getAnimationSteps() {
      return animationSteps;
   }

   public int getDelay() {
      return delay;
   }

   public int getFinalDelay() {
      return finalDelay;
   }

   public int getInitialDelay() {
      return initialDelay;
   }

   @Override
   public ViewerUpdateType getUpdateType() {
      return updateType;
   }

   @Override
   public boolean isDebug() {
      return debug;
   }

   @Override
   public boolean isReset() {
      return reset;
   }

   @Override
   public void killAnimations() {
      // Nothing in this class ever clears the flag once it is set.
      killed = true;
   }

   @Override
   public void setAnimationKey(Object key) {
      this.animationKey = key;
   }

   @Override
   public void setAnimationSteps(int step) {
      // This sets the total count, unlike the single step number passed to the animation
      // constructor.
      animationSteps = step;
   }

   @Override
   public void setDelay(int delay) {
      this.delay = delay;
   }

   @Override
   public void setFinalDelay(int delay) {
      finalDelay = delay;
   }

   @Override
   public void setInitialDelay(int delay) {
      initialDelay = delay;
   }
}
