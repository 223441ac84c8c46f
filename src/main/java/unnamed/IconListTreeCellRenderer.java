package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Tree cell renderer that shows a list of icons before the node text.
 */
public abstract class IconListTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * The icon labels.
   */
  private List<JLabel> iconLabels;

  /**
   * The pane containing the icons.
   */
  private Box iconBox;

  /**
   * The row height.
   */
  private int rowHeight;

  /**
   * A dummy list object that yields the colors appropriate for list items.
   */
  private static JList<?> listForColors = new JList<>();

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();

    if (size != null) {
      size.height = rowHeight;
    }

    return size;
  }

  public Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean focused) {
    setFont(getFont());

    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
        row, focused);

    Object userObject = value;

    if (value instanceof DefaultMutableTreeNode) {
      userObject = ((DefaultMutableTreeNode) value).getUserObject();
    }

    TreeNode node = null;

    if (value instanceof TreeNode) {
      node = (TreeNode) value;
    }

    setIcon(null);

    List<Icon> icons = getIcons(tree, node, userObject,
        leaf, expanded, selected);

    if (icons == null || icons.size() == 0) {
      return this;
    }

    if (iconBox == null) {
      iconBox = Box.createHorizontalBox();
    }

    iconBox.removeAll();

    if (iconLabels == null) {
      iconLabels = new ArrayList<JLabel>();
    }

    int gap = getIconTextGap();

    for (int i = 0; i < icons.size(); i++) {
      if (iconLabels.size() <= i) {
        iconLabels.add(new JLabel(""));
      }

      JLabel iconLabel = iconLabels.get(i);

      iconLabel.setIcon(icons.get(i));
      iconLabel.setFont(getFont());
      iconBox.add(iconLabel);
      iconBox.add(Box.createHorizontalStrut(gap));
    }

    iconBox.add(this);

    return iconBox;
  } // getTreeCellRendererComponent()

  @Override
  public void setFont(Font font) {
    super.setFont(font);

    if (font == null) {
      return;
    }

    int height = getFontMetrics(font).getHeight();

    rowHeight = height + IconPainter.paddingFor(height);
  }

  /**
   * Returns the icons for the given tree node.
   *
   * @param   tree    the associated tree
   * @param   node    the tree node or {@code null} if the value
   *                  is not a {@link javax.swing.tree.TreeNode}
   * @param   userObject        the tree node object (the user object
   *                            of a {@link DefaultMutableTreeNode})
   * @param   leaf    whether it is a leaf node
   * @param   expanded          whether it is an expanded node
   * @param   selected          whether it is selected
   *
   * @return  the icon list for the specified node
   *          or {@code null} or a zero-length list for no icons
   */
  public abstract List<Icon> getIcons(JTree tree, TreeNode node, Object userObject,
      boolean leaf, boolean expanded, boolean selected);

  @Override
  public void updateUI() {
    super.updateUI();

    if (iconLabels != null) {
      for (JLabel label : iconLabels) {
        label.updateUI();
      }
    }

    listForColors.updateUI();

    setTextSelectionColor(ColorUtils.copyWithAlpha(
        listForColors.getSelectionForeground()));
    setTextNonSelectionColor(ColorUtils.copyWithAlpha(
        listForColors.getForeground()));
    setBackgroundSelectionColor(ColorUtils.copyWithAlpha(
        listForColors.getSelectionBackground()));
    setBackgroundNonSelectionColor(ColorUtils.copyWithAlpha(
        listForColors.getBackground()));
    setBorderSelectionColor(ColorUtils.copyWithAlpha(
        listForColors.getSelectionForeground()));
  } // updateUI()

  /**
   * Returns the height of a row.
   *
   * @return  the row height in pixels
   */
  protected int getIconRowHeight() {
    return rowHeight;
  }

} // class IconListTreeCellRenderer
