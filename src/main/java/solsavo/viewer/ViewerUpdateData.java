/*
 * Passed to a viewer on update: reports the update type and the reset and debug flags, and lets
 * the viewer change indexes and set or stop animation steps and delays.
 */
package solsavo.viewer;

public interface ViewerUpdateData {

   public ViewerUpdateType getUpdateType();
   public void changeIndexes(String newIndexesString);
   public void setAnimationSteps(int numSteps);
   public void setAnimationKey(Object animationKey);
   public void setInitialDelay(int delay);
   public void setDelay(int delay);
   public void setFinalDelay(int delay);
   public int getAnimationStep();
   public int getAnimationSteps();
   public void killAnimations();
   public boolean isReset();
   public boolean isDebug();
}
// End ViewerUpdateData
