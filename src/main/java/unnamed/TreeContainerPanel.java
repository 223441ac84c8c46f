package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A container panel for a tree that shrinks to nothing while the tree has no
 * rows. Implements {@link ResizeWeights}.
 */
class TreeContainerPanel extends JPanel implements ResizeWeights
{
    final ActionRouter router;

    /**
     * Constructs the tree container.
     * 
     * @param commander the {@link ActionRouter} that owns the tree
     */
    TreeContainerPanel(final ActionRouter commander)
    {
        super(false);
        this.router = commander;
    }

    /**
     * Gets the resize weight.
     * 
     * @return the resize weight
     */
    @Override
    public double getResizeWeight()
    {
        return 0.5;
    }

    @Override
    public Dimension getMaximumSize()
    {
        // empty trees have no dimensions
        if(this.router.tree.getRowCount() == 0)
            return new Dimension(0, 0);

        return super.getMaximumSize();
    }

    @Override
    public Dimension getMinimumSize()
    {
        // empty trees have no dimensions
        if(this.router.tree.getRowCount() == 0)
            return new Dimension(0, 0);

        return super.getMinimumSize();
    }

    /**
     * Gets the size of the component's contents.
     * 
     * @return the container's minimum size, extended by the bottom of the
     *         tree's last row and the scroll-pane insets
     */
    @Override
    public Dimension getContentSize()
    {
        // empty trees have no dimensions
        int rowCount = this.router.tree.getRowCount();

        if(rowCount == 0)
            return new Dimension(0, 0);
        Dimension size = this.getMinimumSize();

        // add the nominal Y coordinate and height of the lowest tree item
        Rectangle bounds = this.router.tree.getRowBounds(rowCount - 1);
        size.height += bounds.y;
        size.height += bounds.height;

        // allow for scroll-pane borders
        Insets insets = this.router.treeScroll.getInsets();
        size.height += insets.top + insets.bottom;

        return size;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // empty trees have no dimensions
        if(this.router.tree.getRowCount() == 0)
            return new Dimension(0, 0);

        return super.getPreferredSize();
    }

    /**
     * Gets the maximum resize weight.
     * 
     * @return the maximum resize weight
     */
    @Override
    public double getMaxResizeWeight()
    {
        return 1.0;
    }
}
