/*
 * A Swing list model that reads the launcher's class-path entries from LaunchConfig on every call,
 * keeping no copy; viewers only learn of changes when refresh is called.
 */
package unnamed;

import javax.swing.AbstractListModel;

class ElementListModel extends AbstractListModel<RelativeFile> {
public void refresh() {fireContentsChanged(this,0,getSize()-1);}
@Override public RelativeFile getElementAt(int i) {
  return LaunchConfig.getClassPaths(launcher.model).get(i);
}
@Override public int getSize() {
  return LaunchConfig.getClassPaths(launcher.model).size();
}
ElementListModel(Launcher launcher) {this.launcher = launcher;}
final Launcher launcher;
}
