package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * Creates popup menus for the nodes of a DebugTree.
 */

public interface PopupFactory {

    JPopupMenu createPopupMenu(ViewerCallbacks viewerCallbacks, DebugTree tree, TreePath path, DataNode selectedRow, boolean isSelection, Scope scope, Component parentComponent);
}
