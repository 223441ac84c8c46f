package unnamed;

import javax.swing.table.TableColumn;

/**
 * Table column with the width according to the embedded editor component.
 */
@SuppressWarnings("serial")
public class EditorWidthColumn extends TableColumn {

  /**
   * The owner table.
   */
  final DropIndicatorTable owner;

  /**
   * Creates the column for the specified index in the specified table.
   *
   * @param   owner       the owner table
   * @param   columnIndex the 0-based column index
   */
  public EditorWidthColumn(DropIndicatorTable owner, int columnIndex) {
    super(columnIndex);

    this.owner = owner;
  }

  /**
   * Overrides the inherited method to make the column width fixed.
   *
   * @return  the preferred width
   *
   * @see     #getPreferredWidth()
   */
  @Override
  public int getMaxWidth() {
    return getPreferredWidth();
  }

  /**
   * Overrides the inherited method to make the column width fixed.
   *
   * @return  the preferred width
   *
   * @see     #getPreferredWidth()
   */
  @Override
  public int getMinWidth() {
    return getPreferredWidth();
  }

  /**
   * Returns the width needed to display the cell contents,
   * which is the preferred width of the table's check box.
   *
   * @return  the preferred column width in pixels
   */
  @Override
  public int getPreferredWidth() {
    return owner.checkBox.getPreferredSize().width;
  }

  /**
   * Returns whether user resize is permitted.
   *
   * @return  {@code false}
   */
  @Override
  public boolean getResizable() {
    return false;
  }

} // class EditorWidthColumn
