/*
 * Selects a stored TreePath in its JTree when run, replacing any existing selection.
 */
package unnamed;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSelectionTask implements Runnable {

  private TreePath path;
  private JTree tree;

  public TreeSelectionTask(JTree t, TreePath tp) {
    tree = t;
    path = tp;
  }

  public void run() {
    tree.setSelectionPath(path);
  }
}
