/*
 * Disposes the given ListDialog when its window is being closed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseAdapter extends WindowAdapter
{
  final ListDialog owner;
  
  MainWindowCloseAdapter(ListDialog window) {
    owner = window;
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    owner.dispose();
  }
}
