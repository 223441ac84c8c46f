package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model consisting of a list of rows.
 */
public class RowListTableModel extends AbstractTableModel {

  /**
   * The row objects.
   */
  private List<Openable2> rows;

  /**
   * The number of columns.
   */
  private int columnCount;

  /**
   * The column names.
   */
  private String[] columnNames;

  /**
   * Creates the model.
   *
   * @param   columnCount             the number of columns
   * @param   columnNames             the column names or {@code null}
   *                                  for no names
   */
  public RowListTableModel(int columnCount, String[] columnNames) {
    rows = new ArrayList<Openable2>();
    this.columnCount = columnCount;
    this.columnNames = (columnNames == null ? null : (String[]) columnNames.clone());
  }

  /**
   * Adds a row.
   *
   * @param   row     the row object
   */
  public void addRow(Openable2 row) {
    int index = rows.size();

    rows.add(row);
    fireTableRowsInserted(index, index);
  }

  /**
   * Tells if the given object is one of the rows of this model.
   *
   * @param   row     the row object
   *
   * @return  whether this row is registered
   */
  public boolean containsRow(Openable2 row) {
    return rows.contains(row);
  }

  public Class<?> getColumnClass(int columnIndex) {
    return Openable2.class;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public String getColumnName(int index) {
    if (columnNames == null) {
      return "";
    }

    return columnNames[index];
  }

  /**
   * Returns the row object for the given row index.
   *
   * @param   rowIndex       the row index
   *
   * @return  the row object
   */
  public Object getRow(int rowIndex) {
    return getValueAt(rowIndex, 0);
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return rows.get(rowIndex);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Clears all existing rows.
   */
  public void clearRows() {
    rows.clear();
    fireTableDataChanged();
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    rows.set(rowIndex, (Openable2) value);
  }

} // class RowListTableModel
