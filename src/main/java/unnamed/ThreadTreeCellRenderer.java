/*
 * Labels each debugger tree cell with its ThreadTreeNode's text and picks a thread icon by
 * readiness for Checkable nodes, or a thread-group icon otherwise.
 */
package unnamed;

import solsavo.JgrTreeCellRenderer;

/**
 * The tree cell renderer for the debugger's thread status.
 */
class ThreadTreeCellRenderer extends JgrTreeCellRenderer {

  ThreadTreeCellRenderer() {
  }

  @Override
  public void setupComponent(Object value, boolean selected,
      boolean expanded, boolean leaf) {
    ThreadTreeNode provider = null;

    if (value != null) {
      // The cast requires value to be a GenericTreeNode whose user object is a ThreadTreeNode; any
      // other type throws ClassCastException.
      provider = (ThreadTreeNode) ((GenericTreeNode) value).getUserObject();
    } // if

    if (provider == null) {
      setText("");
    }
    else {
      setText(provider.toString());

      if (provider instanceof Checkable) {
        // The icon is 2 pixels shorter than the preferred cell height, such as 18 for a 20-pixel
        // cell.
        setIcon(NodeIcon.create(
            ((Checkable) provider).isReady() ?
            IconKind2.THREAD :
                    IconKind2.STOPPED_THREAD, getPreferredCellHeight() - 2));
      }
      else {
        setIcon(NodeIcon.create(
            IconKind2.THREAD_GROUP, getPreferredCellHeight() - 2));
      }
    }
  } // setupComponent()

} // class ThreadTreeCellRenderer
