/*
 * A toolbar button that reports zero width for its preferred, minimum and maximum sizes while
 * keeping the height its superclass computes, and that never accepts keyboard focus; it also keeps
 * an ActionRouter reference.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;

class CompactToolbarButton extends ToolbarButton {
final ActionRouter actionRouter;
CompactToolbarButton(ActionRouter actionRouter, String string, String toolTip,
                     Icon icon) {
  this.actionRouter = actionRouter;
  super(string,toolTip,icon);
}
@Override public Dimension getPreferredSize() {
  Dimension dim = super.getPreferredSize();
  return new Dimension(0,dim.height);
}
@Override public Dimension getMaximumSize() {
  Dimension dim = super.getMaximumSize();
  return new Dimension(0,dim.height);
}
@Override public Dimension getMinimumSize() {
  Dimension dim = super.getMinimumSize();
  return new Dimension(0,dim.height);
}
@Override public boolean isFocusable() {return false;}
}
