/*
 * Mouse handler for a ToolWindowBar: entering and leaving the bar schedule its show and hide, and
 * a click opens the bar's popup menu.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class PopupMouseListener extends ClickHandler2 {
  PopupMouseListener(ToolWindowBar toolWindowBar) {
    this.toolWindowBar = toolWindowBar;
  }

  @Override
  public void mouseEntered(MouseEvent event) {
    toolWindowBar.scheduleShow();
  }

  @Override
  public void mouseExited(MouseEvent event) {
    toolWindowBar.scheduleHide();
  }

  @Override
  public void onClick(Component component, int x, int y) {
    // The close item is shown only when the bar sits inside a LayeredToolbarPane.
    toolWindowBar.closeItem.setVisible(toolWindowBar.getParent() instanceof LayeredToolbarPane);
    toolWindowBar.popupMenu.show(component, x, y);
  }

  final ToolWindowBar toolWindowBar;
}
