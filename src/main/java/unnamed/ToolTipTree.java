package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class ToolTipTree extends JTree {

    // sampleList supplies the look and feel's list background for this tree
    private static JList<?> sampleList = new JList<>();

    public ToolTipTree(String accessibleName) {
        // an empty tooltip registers the tree with the tooltip manager
        setToolTipText("");
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    public ToolTipTree(TreeModel model, String accessibleName) {
        super(model);
        setToolTipText("");
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    public ToolTipTree(TreeNode rootNode, String accessibleName) {
        super(rootNode);
        setToolTipText("");
        getAccessibleContext().setAccessibleName(accessibleName);
    }

    /**
     * If the cursor is over a node whose text does not fit fully in the visible part of the tree,
     * return that text as the tooltip. Otherwise return null so no tooltip is displayed.
     * <p>
     * Renderers that return a Box are handled by using the last component of the box, which
     * is expected to be the JLabel holding the text.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        Point p = e.getPoint();
        int eventY = p.y;
        TreePath path = getClosestPathForLocation(p.x, eventY);
        if (path == null) return null;
        int row = getRowForPath(path);
        if (row < 0) return null;
        java.awt.Rectangle rowBounds = getRowBounds(row);
        // no tooltip when the mouse is not over the row itself
        if (eventY < rowBounds.y || eventY > rowBounds.y + rowBounds.height) return null;
        TreeNode node = (TreeNode) path.getLastPathComponent();
        Object value = node;
        boolean isSelected = isRowSelected(row);
        boolean expanded = isExpanded(row);
        boolean leaf = node.isLeaf();
        boolean hasFocus = false;
        TreeCellRenderer renderer = getCellRenderer();
        Component rendererComponent = renderer.getTreeCellRendererComponent(this, value, isSelected, expanded, leaf,
                row, hasFocus);
        // figure out the width of the renderer portion of the row (all of the non-text areas)
        int xOffset = 0;
        if (rendererComponent instanceof Box) {
            Box boxRendererComponent = (Box) rendererComponent;
            int count = boxRendererComponent.getComponentCount();
            if (count < 1) return null;  // no tooltip for an empty box
            // JLabel is expected to be last in the box container
            rendererComponent = boxRendererComponent.getComponent(count - 1);
            xOffset += rendererComponent.getX();  // offset of the label inside the box
        }
        if (!(rendererComponent instanceof JLabel)) return null;
        JLabel rendererLabel = (JLabel) rendererComponent;
        Font font = rendererLabel.getFont();
        if (font == null) return null;//don't bother if can't figure layout
        FontMetrics fm = rendererLabel.getFontMetrics(font);
        int iWidth = fm.charWidth('i');
        xOffset += iWidth / 4;//assumes a small left margin on text portion
        Icon icon = rendererLabel.getIcon();
        if (icon != null) xOffset += icon.getIconWidth() + rendererLabel.getIconTextGap();
        Rectangle visibleRect = getVisibleRect();
        // determine the area of the text itself
        rowBounds.y += fm.getHeight() / 6;
        rowBounds.x += xOffset;
        rowBounds.width -= xOffset;
        rowBounds.width -= iWidth / 4;//allow for a bit of right margin
        rowBounds.height -= fm.getHeight() / 6 * 2;
        // check to see if it will fit
        if (rowBounds.width <= 0) return null;
        if (!visibleRect.contains(rowBounds)) {
            return rendererLabel.getText();
        }
        return null;
    }

    @Override
    public void scrollPathToVisible(TreePath path) {
        if (path == null) return;
        makeVisible(path);
        Rectangle bounds = getPathBounds(path);
        if (bounds != null) {
            bounds.width = 1;  // only scroll horizontally enough to bring the left side of the node into view
            scrollRectToVisible(bounds);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        sampleList.updateUI();
        setBackground(ColorUtils.copyWithAlpha(sampleList.getBackground()));
        ComponentUtil.install(this);
    }
}
