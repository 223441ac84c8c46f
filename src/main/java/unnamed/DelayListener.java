/*
 * Callback that receives the new delay value each time a scheduler's delay actually changes.
 */
package unnamed;

public interface DelayListener {
   void onDelayChanged(int newDelay);
}
