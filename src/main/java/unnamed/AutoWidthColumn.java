package unnamed;

import javax.swing.table.TableColumn;

/**
 * Table column with automatic width setting.
 */
@SuppressWarnings("serial")
public class AutoWidthColumn extends TableColumn {

  /**
   * The owner table.
   */
  final TooltipTable owner;

  /**
   * Creates the column for the specified index in the specified table.
   *
   * @param   owner       the owner table
   * @param   columnIndex the 0-based column index
   */
  public AutoWidthColumn(TooltipTable owner, int columnIndex) {
    super(columnIndex);

    this.owner = owner;
  }

  /**
   * Overrides the inherited method to make the column width fixed,
   * except for the last column, which may grow.
   *
   * @return  the preferred width, or a very large width for the last column
   *
   * @see     #getPreferredWidth()
   */
  @Override
  public int getMaxWidth() {
    return modelIndex == owner.getColumnCount() - 1 ?
        Integer.MAX_VALUE / 2 : getPreferredWidth();
  }

  /**
   * Overrides the inherited method to make the column width fixed,
   * except for the last column, which may shrink.
   *
   * @return  the preferred width, or 1 for the last column
   *
   * @see     #getPreferredWidth()
   */
  @Override
  public int getMinWidth() {
    return modelIndex == owner.getColumnCount() - 1 ? 1 : getPreferredWidth();
  }

  /**
   * Returns the minimum width needed to display the cell contents.
   *
   * @return  the preferred column width in pixels
   */
  @Override
  public int getPreferredWidth() {
    int maxWidth = 0;

    for (int row = 0; row < owner.getRowCount(); row++) {
      maxWidth = Math.max(maxWidth, owner.getRendererComponent(row,
          modelIndex, false).getPreferredSize().width + 2);
    }

    return maxWidth;
  } // getPreferredWidth()

  /**
   * Returns whether user resize is permitted.
   *
   * @return  {@code false}
   */
  @Override
  public boolean getResizable() {
    return false;
  }

} // class AutoWidthColumn
