/*
 * Turns sync events on GenericTreeNodes into DefaultTreeModel notifications so a JTree repaints
 * and restructures. Each begun, inserted or updated node can be recorded by its user object in
 * nodeMap. Change events can be limited to user objects in visibleItems, and a null collection
 * lets every node through. Insertions under a selectable parent also expand tree paths.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeModelUpdater<T> implements TreeSyncListener<T> {
   /**
    * One-element arrays shared by every instance and reused per call; all updaters must run on one
    * thread, normally the event dispatch thread, or calls would overwrite each other's contents.
    */
   private static int[] indexBuffer = new int[1];
   private static Object[] valueBuffer = new Object[1];
   private DefaultTreeModel model;
   private JTree tree;
   private Collection<? extends T> visibleItems;
   private Map<T, ? super GenericTreeNode<T>> nodeMap;

   public TreeModelUpdater(DefaultTreeModel model, JTree tree, Collection<? extends T> visibleItems, Map<T, ? super GenericTreeNode<T>> nodeMap) {
      this.model = model;
      this.tree = tree;
      this.visibleItems = visibleItems;
      this.nodeMap = nodeMap;
   }

   @Override
   public void onSyncBegin(GenericTreeNode<T> node) {
      if (this.nodeMap != null) {
         this.nodeMap.put(node.getUserObject(), node);
      }

      // A null visibleItems means no filtering, so every node fires nodeChanged.
      if (this.visibleItems == null || this.visibleItems.contains(node.getUserObject())) {
         this.model.nodeChanged((TreeNode)node);
      }

   }

   @Override
   public void onChildInserted(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child) {
      if (this.nodeMap != null) {
         this.nodeMap.put(child.getUserObject(), child);
      }

      indexBuffer[0] = childIndex;
      this.model.nodesWereInserted((TreeNode)parent, indexBuffer);
      if (parent.isSelectable()) {
         // The parent is expanded if it already is open, is the root (no parent path), or sits
         // under an expanded path; otherwise it stays collapsed.
         TreePath treePath = new TreePath(this.model.getPathToRoot((TreeNode)parent));
         boolean needExpand = this.tree.isExpanded(treePath);
         if (!needExpand) {
            TreePath parentPath = treePath.getParentPath();
            if (parentPath == null || this.tree.isExpanded(parentPath)) {
               needExpand = true;
               this.tree.expandPath(treePath);
            }
         }

         // The new child is expanded too, but only when its parent ended up expanded and the child
         // is selectable.
         if (needExpand && child.isSelectable()) {
            TreePath childPath = treePath.pathByAddingChild(child);
            this.tree.expandPath(childPath);
         }
      }

   }

   @Override
   public void onChildRemoved(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child) {
      indexBuffer[0] = childIndex;
      // The removed child is passed with its former index so model listeners can tell which node
      // left.
      valueBuffer[0] = child;
      this.model.nodesWereRemoved((TreeNode)parent, indexBuffer, valueBuffer);
   }

   @Override
   public void onChildUpdated(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child) {
      if (this.nodeMap != null) {
         this.nodeMap.put(child.getUserObject(), child);
      }

      if (this.visibleItems == null || this.visibleItems.contains(child.getUserObject())) {
         this.model.nodeChanged((TreeNode)child);
      }

   }
}
