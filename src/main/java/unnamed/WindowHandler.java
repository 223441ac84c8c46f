/*
 * Window listener that forwards activation to Application.onActivated and close requests to
 * onCloseRequested; it ignores other window events.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {

   final Application application;

   WindowHandler(Application app) {
      application = app;
   }

   public void windowActivated(WindowEvent e) {
      application.onActivated();
   }

   public void windowClosing(WindowEvent e) {
      application.onCloseRequested();
   }

}
