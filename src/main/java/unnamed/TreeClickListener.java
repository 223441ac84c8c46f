/*
 * Sends mouse clicks on a JTree to an ActionRouter. A double click passes the path under the
 * pointer, which is null over empty space, to handleDoubleClick. A plain single click on empty
 * space clears the router's selection view, and onClick forwards coordinates to
 * handleComponentClick.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeClickListener extends ClickHandler2 {
    public JTree tree;
    final ActionRouter router;

    TreeClickListener(ActionRouter router, JTree tree) {
       this.router = router;
       this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
      if(event.getClickCount() == 2) {
         TreePath path = this.tree.getPathForLocation(event.getX(), event.getY());
         ActionRouter.handleDoubleClick(this.router, path);
      } else if(event.getClickCount() == 1 && (event.getModifiersEx() & 192) == 0 && this.tree.getPathForLocation(event.getX(), event.getY()) == null) {
         this.router.selectionView.clearSelection();
      }

   }

    @Override
    public void onClick(Component component, int x, int y) {
      ActionRouter.handleComponentClick(this.router, x, y);
   }
}
