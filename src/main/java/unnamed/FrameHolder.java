/*
 * Holder for a host's component, desktop pane and tab controller; the binder argument is ignored.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;

class FrameHolder {

  public JComponent component;
  public JDesktopPane desktopPane;
  public ToolWindowBar controller;


  private FrameHolder() {
  }

  FrameHolder(ComponentBinder binder) {
    this();
  }
}
