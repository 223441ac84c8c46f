/*
 * Mouse-motion listener that clears the dialog's status text on any move made more than 3000 ms
 * after a positive statusTime.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IdleTimeoutMouseListener extends MouseMotionAdapter {
  final ZipViewerDialog dialog;

  IdleTimeoutMouseListener(final ZipViewerDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void mouseMoved(final MouseEvent e) {
    if (dialog.statusTime > 0 && System.currentTimeMillis() > dialog.statusTime + 3000L)
      dialog.setStatus("");
  }
}
