package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that passes mouse enter/exit events on to the tool
 * window bar.
 */
class TabMouseListener extends MouseAdapter
{
  final ToolWindowBar toolWindowBar;

  TabMouseListener (ToolWindowBar toolWindowBar)
  {
    this.toolWindowBar = toolWindowBar;
  }

  @Override
  public void mouseEntered (MouseEvent e)
  {
    toolWindowBar.scheduleShow ();
  }

  @Override
  public void mouseExited (MouseEvent e)
  {
    toolWindowBar.scheduleHide ();
  }
}
