package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseAdapter extends WindowAdapter
{
  final AppWindow owner;
  
  MainWindowCloseAdapter(AppWindow window) {
    owner = window;
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    owner.dispose();
  }
}
