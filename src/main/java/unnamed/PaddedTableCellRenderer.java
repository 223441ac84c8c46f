package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The cells with left and right margins.
 * The cells in the column with index 2 are aligned right.
 */
@SuppressWarnings("serial")
class PaddedTableCellRenderer
    extends DefaultTableCellRenderer {

  /**
   * The border with the horizontal margins.
   */
  private Border padding;

  /**
   * Creates a renderer with the margin width determined
   * from the default font.
   */
  PaddedTableCellRenderer() {
    updatePadding();
  }

  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean selected, boolean focused, int row,
      int column) {
    super.getTableCellRendererComponent(table, value, selected,
        focused, row, column);

    setBorder(padding);

    setHorizontalAlignment(column == 2 ?
        SwingConstants.RIGHT : SwingConstants.LEFT);

    return this;
  } // getTableCellRendererComponent()

  public void updateUI() {
    super.updateUI();
    updatePadding();
  }

  /**
   * Updates the horizontal margin, which depends on the font height.
   */
  private void updatePadding() {
    int padding_size = (getFontMetrics(getFont()).getHeight() + 2) / 3;

    padding = BorderFactory.createEmptyBorder(0, padding_size,
        0, padding_size);
  }

} // class PaddedTableCellRenderer
