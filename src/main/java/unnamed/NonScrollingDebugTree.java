package unnamed;

import java.awt.Rectangle;

import javax.swing.tree.TreePath;

public class NonScrollingDebugTree extends DebugTree {

    public NonScrollingDebugTree(boolean rootVisible, boolean useContextScope, String name) {
        super(rootVisible, useContextScope, true, name);
        addTreeSelectionListener(e -> {
            if (getSelectionCount() <= 0) return;  // nothing to scroll to without a selection
            TreePath path = e.getNewLeadSelectionPath();
            if (path == null) return;
            java.awt.Rectangle bounds = getPathBounds(path);
            if (bounds == null) return;//just to be safe
            // scroll only to the left part of the newly selected node
            bounds.width = 10;
            super.scrollRectToVisible(bounds);
        });
    }

    public void expandAll() {
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    @Override
    public void scrollRectToVisible(Rectangle aRect) {
        // other scroll requests are ignored; the selection listener scrolls through the superclass
    }

}
