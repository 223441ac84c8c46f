/*
 * Adapts DebugTree for TreeViewer. It takes its border from the owner's createBorder and reapplies
 * it whenever the look and feel is updated. It also reports its full preferred size as the scroll
 * viewport size.
 */
package solsavo.viewer.gui;

import java.awt.Dimension;

import unnamed.DebugTree;

//#############################################
//#############################################
//#############################################
//#############################################

class ViewerTree extends DebugTree
{
    final TreeViewer owner;

    //#########################################
    //#########################################

    ViewerTree(TreeViewer owner,
        boolean rootVisible, boolean showsRootHandles,
        boolean editable, String title
    ){
        super(rootVisible, showsRootHandles, editable, title);
        this.owner = owner;
        setBorder(owner.createBorder());
    }

    //#########################################
    //#########################################

    public Dimension getPreferredScrollableViewportSize()
    {
        // An enclosing scroll pane therefore asks for room for every row instead of a fixed
        // viewport height.
        return getPreferredSize();
    }

    //#########################################
    //#########################################

    public void updateUI()
    {
        super.updateUI();
        // owner is still null if updateUI runs from the superclass constructor, before the
        // assignment above.
        if(owner != null)
            setBorder(owner.createBorder());
    }

    //#########################################
    //#########################################

}

//#############################################
//#############################################
//#############################################
