/*
 * On a mouse press, clears the desktop's current frame selection and then turns off highlighting
 * on every DragTextBoxBase frame on that desktop, so a click leaves no internal frame selected or
 * highlighted.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

class FrameDeselectListener
  extends MouseAdapter {
  FrameDeselectListener(ComponentModel model) {
    this.model = model;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    JInternalFrame selected = model.desktop.getSelectedFrame();
    // getSelectedFrame returns null when no frame is selected, so the deselect step is skipped.
    if (selected != null) {
      try { 
        selected.setSelected(false);
      }
      catch (PropertyVetoException ignored) {
        ;
      }
    }

    // JDesktopPane.getAllFrames also returns iconified frames, so those lose highlighting too.
    JInternalFrame[] children = model.desktop.getAllFrames();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof DragTextBoxBase) {
        ((DragTextBoxBase)children[i]).setHighlighted(false);
      }
    }
  }

  //~ Instance fields //////////////////////////////////////////////////////////////////////////////

  final ComponentModel model;
}
