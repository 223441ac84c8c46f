/*
 * Contract for a hosted window component: lifecycle calls, title and description, icon, level, and
 * a current mode picked from its supported WindowState set.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.Icon;

public interface ComponentHost {
  void activate();
  void deactivate();
  void refresh();

  Component getComponent();
  Icon getIconAt(int width, int height, Icon defaultIcon);
  WindowState getMode();
  EnumSet<WindowState> getModes();
  String getTitle();
  String getDescription();
  int getLevel();
  boolean isEnabled();
  boolean isVisible();
  void reset();
  void setMode(WindowState windowState);
  void setLevel(int level);
}
