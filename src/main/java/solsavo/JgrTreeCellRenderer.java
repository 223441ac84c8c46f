/*
 * Base for tree cell renderers whose row height follows the font and whose colors follow a sample
 * JList. Each render call reapplies the font so setFont refreshes cellHeight, then lets
 * DefaultTreeCellRenderer fill in the label, unwraps a DefaultMutableTreeNode and hands the user
 * object to the subclass's setupComponent.
 */
package solsavo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import unnamed.ColorUtils;
import unnamed.IconPainter;

public abstract class JgrTreeCellRenderer extends DefaultTreeCellRenderer {

    private static JList<?> sampleList = new JList<>();
    /**
     * Font line height plus IconPainter padding; it stays zero until a non-null font is set.
     */
    private int cellHeight;

    /** Gets the preferred cell height. */
    public int getPreferredCellHeight() {
        return cellHeight;
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Every row reports the font-based height instead of the label's natural height.
        dim.height = cellHeight;
        return dim;
    }

    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel, boolean exp, boolean leaf,
            int row, boolean hasFocus) {

        // Reapply the font so the preferred cell height is recomputed.
        setFont(getFont());

        super.getTreeCellRendererComponent(
                tree, value, sel, exp, leaf, row, hasFocus);

        // Extract the user object from the value if it's a TreeNode.
        Object userObject = value;
        // Any other value, including other TreeNode types, is passed through unchanged.
        if (userObject instanceof DefaultMutableTreeNode) {
            userObject = ((DefaultMutableTreeNode) value).getUserObject();
        }

        setupComponent(userObject, leaf, exp, sel);

        return this;
    }

    public void setFont(Font font) {
        super.setFont(font);
        // A null font keeps the previous cellHeight.
        if (font == null) {
            return;
        }

        // Base cell height on our fontsize.
        int fontHgt = getFontMetrics(font).getHeight();
        cellHeight = fontHgt + IconPainter.paddingFor(fontHgt);
    }

    public abstract void setupComponent(
            Object userObject, boolean leaf, boolean exp, boolean sel);

    public void updateUI() {
        super.updateUI();

        // The shared list is refreshed first, so the colors copied below come from the look and
        // feel now installed.
        sampleList.updateUI();

        setTextSelectionColor(ColorUtils.copyWithAlpha(sampleList.getSelectionForeground()));
        setTextNonSelectionColor(ColorUtils.copyWithAlpha(sampleList.getForeground()));
        setBackgroundSelectionColor(ColorUtils.copyWithAlpha(sampleList.getSelectionBackground()));
        setBackgroundNonSelectionColor(ColorUtils.copyWithAlpha(sampleList.getBackground()));
        setBorderSelectionColor(ColorUtils.copyWithAlpha(sampleList.getSelectionForeground()));
    }
}
