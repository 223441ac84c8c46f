/*
 * Event queue that drops mouse wheel events with a precise rotation of zero and dispatches all
 * other events normally.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.MouseWheelEvent;

final class PreciseWheelEventQueue
  extends EventQueue
{
  @Override
  public void dispatchEvent(AWTEvent event)
  {
    if ((event instanceof MouseWheelEvent)) {
      double rotateAngle = ((MouseWheelEvent)event).getPreciseWheelRotation();
      // In Java, 0.0 == -0.0 is true, so both signed zeros are dropped.
      if (rotateAngle == -0.0D) {
        return;
      }
    }
    super.dispatchEvent(event);
  }
}
