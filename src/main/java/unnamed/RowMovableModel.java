package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model consisting of a list of rows. The first column has
 * {@link Boolean} type to display the open state and is editable;
 * the {@link #setValueAt(Object, int, int)} method of the first column
 * merely changes the open state.
 */
public class RowMovableModel extends AbstractTableModel {

  /**
   * The row objects.
   */
  private List<Openable> rows;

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
  public RowMovableModel(int columnCount, String[] columnNames) {
    rows = new ArrayList<Openable>();
    this.columnCount = columnCount;
    this.columnNames = (columnNames == null ? null : (String[]) columnNames.clone());
  }

  /**
   * Adds a row.
   *
   * @param   row     the row object
   */
  public void addRow(Openable row) {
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
  public boolean containsRow(Openable row) {
    return rows.contains(row);
  }

  /**
   * Tells if this table model includes a row equal to the given value,
   * except for the specified row index.
   *
   * @param   value             the value to compare with
   * @param   exceptionIndex    the index of the row to exclude
   *
   * @return  whether there is a row equal to {@code value}
   */
  public boolean hasEqualRowExcept(Object value, int exceptionIndex) {
    for (int i = 0; i < rows.size(); i++) {
      if (i != exceptionIndex && rows.get(i).equals(value)) {
        return true;
      }
    }

    return false;
  }

  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 0) {
      return Boolean.class;
    }
    else {
      return Openable.class;
    }
  }

  public int getColumnCount() {
    return columnCount + 1;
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
    return getValueAt(rowIndex, 1);
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Openable row = rows.get(rowIndex);

    if (columnIndex == 0) {
      return (row.isOpen() ? Boolean.TRUE : Boolean.FALSE);
    }
    else {
      return row;
    }
  }

  /**
   * Returns the index of the row object given.
   *
   * @param   row       the row object
   *
   * @return  the row index
   */
  public int indexOfRow(Openable row) {
    return rows.indexOf(row);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return (columnIndex == 0);
  }

  /**
   * Moves a row from the specified index to another.
   *
   * @param   fromIndex     the source index
   * @param   toIndex       the destination index
   */
  public void moveRow(int fromIndex, int toIndex) {
    Openable row = rows.remove(fromIndex);

    if (toIndex > fromIndex) {
      toIndex--;
    }

    rows.add(toIndex, row);

    fireTableDataChanged();
  }

  /**
   * Removes all existing rows.
   */
  public void clearRows() {
    rows.clear();
    fireTableDataChanged();
  }

  /**
   * Removes a row object from the list of rows of this model.
   * If the specified object is not found, the request is ignored.
   *
   * @param   row       the row object
   */
  public void removeRow(Openable row) {
    int index = rows.indexOf(row);

    if (index >= 0) {
      removeRowAt(index);
    }
  }

  /**
   * Removes a row object from the list of rows of this model.
   *
   * @param   rowIndex       the index of the row to remove
   */
  public void removeRowAt(int rowIndex) {
    rows.remove(rowIndex);
    fireTableRowsDeleted(rowIndex, rowIndex);
  }

  /**
   * Replaces a row object for another from the list of rows.
   * If the specified object is not found, the request is ignored.
   *
   * @param   oldRow    the row object to replace
   * @param   newRow    the replacing row object
   *
   * @return  whether the row was found and replaced
   */
  public boolean replaceRow(Openable oldRow, Openable newRow) {
    int index = rows.indexOf(oldRow);

    if (index >= 0) {
      rows.set(index, newRow);
      fireTableRowsUpdated(index, index);
      return true;
    }

    return false;
  }

  /**
   * Replaces a row object with another.
   *
   * @param   rowIndex       the index of the row to replace
   * @param   row       the row object replacing the existing
   */
  public void setRow(int rowIndex, Openable row) {
    rows.set(rowIndex, row);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  /**
   * Sets the row object of the given index.
   *
   * @param   row       the row object
   * @param   rowIndex  the row index
   */
  public void setRowAt(Openable row, int rowIndex) {
    rows.set(rowIndex, row);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      rows.get(rowIndex).setOpen(((Boolean) value).booleanValue());

      // Repaint the other cells of the row
      for (int column = 1; column <= columnCount; column++) {
        fireTableCellUpdated(rowIndex, column);
      }
    }
    else {
      rows.set(rowIndex, (Openable) value);
    }
  }

  /**
   * Returns the row objects in the order they are displayed on the table
   * as an array.
   *
   * @return  the row object list
   */
  public Object[] toRowArray() {
    return rows.toArray();
  }

} // class RowMovableModel
