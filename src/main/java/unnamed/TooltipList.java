/*
 * List that shows a cell's text as a tooltip only when that text would be clipped.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

//
// Only display tooltips for list items when they're clipped
public class TooltipList<E> extends JList<E> {

  public TooltipList(ListModel<E> model, String name) {
    super(model);
    getAccessibleContext().setAccessibleName(name);
  }

  public TooltipList(String name) {
    // Uses JList's default empty model; the name is the accessible name.
    getAccessibleContext().setAccessibleName(name);
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    int index = locationToIndex(e.getPoint());
    if (index < 0) {
      return null;
    }
    // locationToIndex returns the nearest cell even below the last one, so points outside that
    // cell's vertical span get no tooltip.
    if (e.getPoint().y < getCellBounds(index, index).y
        || e.getPoint().y
            > getCellBounds(index, index).y + getCellBounds(index, index).height) {
      return null;
    }
    Object value = getModel().getElementAt(index);
    Component item =
        getCellRenderer().getListCellRendererComponent(this, (E) value, index, false, false);
    Rectangle paintableBounds = getVisibleRect();
    Rectangle bounds;
    String text;
    // Horizontal distance from the cell's left edge to where the text starts.
    int offset = 0;
    FontMetrics metrics;
    if (item instanceof JLabel) {
      Font font = item.getFont();
      if (font == null) {
        return null;
      }
      metrics = item.getFontMetrics(font);
      JLabel label = (JLabel) item;
      Icon icon = label.getIcon();
      if (icon != null) {
        // With an icon, the text starts after the icon width and the gap.
        offset += icon.getIconWidth() + label.getIconTextGap();
      }
      bounds = getCellBounds(index, index);
      // Uses the rendered label's preferred width, the space its full text needs.
      bounds.width = item.getPreferredSize().width;
      text = label.getText();
    } else if (item instanceof ComponentTextInfo) {
      ComponentTextInfo labelled = (ComponentTextInfo) item;
      metrics = labelled.getFontMetrics();
      if (metrics == null) {
        return null;
      }
      bounds = labelled.getTextBounds();
      // Text bounds are relative to the cell, so they are shifted into list coordinates.
      bounds.x += getCellBounds(index, index).x;
      bounds.y += getCellBounds(index, index).y;
      text = labelled.getText();
    } else {
      return null;
    }
    // Trims a quarter of an 'i' width on each side; if 'i' is 4 px wide, 1 px goes from each side.
    offset += metrics.charWidth('i') / 4;
    bounds.x += offset;
    bounds.width -= offset;
    // Trim a quarter of an 'i' on the right as well
    bounds.width -= metrics.charWidth('i') / 4;
    // Cut 1/6 line from top and bottom of Y
    bounds.y += metrics.getHeight() / 6;
    // Integer division happens before doubling: with a line height of 20, 3 px are cut from each
    // edge, 6 px in all.
    bounds.height -= metrics.getHeight() / 6 * 2;
    // If text will be clipped, display a tooltip
    if (bounds.width > 0 && !paintableBounds.contains(bounds)) {
      return text;
    } else {
      return null;
    }
  }

  // Scroll the selected item into view
  @Override
  public void setSelectedIndex(int index) {
    super.setSelectedIndex(index);
    // Scrolls the list so the newly selected row is in view.
    ensureIndexIsVisible(index);
  }

  // Reapply ClassUtil's list settings after a UI change
  @Override
  public void updateUI() {
    super.updateUI();
    // Runs after super.updateUI so the look-and-feel defaults don't replace these settings.
    ComponentUtil.installListDefaults(this);
  }

}
