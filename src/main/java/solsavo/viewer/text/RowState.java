package solsavo.viewer.text;

import java.util.List;

import solsavo.viewer.IndexItem;
import solsavo.viewer.jgrdi.Value;

/**
 * Represents the state of a row.
 */
class RowState
{
	/** First index position shown in the row */
	private int firstRow;
	
	/** Last index position shown in the row */
	private int lastRow;
	
	/** Row labels. */
	private String[] labels;

	/** Row values. */
	private Value[] values;

	/** Row select markers. */
	private boolean[] selected;
	
	/** Number of components in the row */
	private int count;
	
	/**
	 * List of IndexItem items in the row.
	 */
	private List<IndexItem> items;

	/**
	 * List of lists of IndexItem objects for the row.
	 */	
	private List<List<IndexItem>> rows;
	
	/**
	 * Constructor.
	 */
	RowState()
	{
	}
	
	/**
	 * Retrieves the number of items in this row.
	 * @return int value the number of items in the row.
	 */
	static int getCount(RowState rowState)
	{
		return rowState.count;
	}
	
	/**
	 * Returns the firstRow.
	 * @return int value the first row
	 */
	static int getFirstRow(RowState rowState)
	{
		return rowState.firstRow;
	}
	
	/**
	 * Returns the lastRow.
	 * @return int value the last row in a the rowState object.
	 */
	static int getLastRow(RowState rowState)
	{
		return rowState.lastRow;
	}
	
	/**
	 * Returns the labels array.
	 * @return String[] array the labels.
	 */
	static String[] getLabels(RowState rowState)
	{
		return rowState.labels;
	}
	
	/**
	 * Returns the select markers array.
	 * @return boolean[] array the select markers.
	 */
	static boolean[] getSelected(RowState rowState)
	{
		return rowState.selected;
	}
	
	/**
	 * Returns the list of item lists.
	 * @return The list of item lists in the specified rowState.
	 */
	static List<List<IndexItem>> getRows(RowState rowState)
	{
		return rowState.rows;
	}
	
	/**
	 * Returns the item list.
	 * @return The items in the specified rowState.
	 */
	static List<IndexItem> getItems(RowState rowState)
	{
		return rowState.items;
	}
	
	static int setFirstRow(RowState rowState, int value)
	{
		return rowState.firstRow = value;
	}
	
	static int setLastRow(RowState rowState, int value)
	{
		return rowState.lastRow = value;
	}
	
	static String[] setLabels(RowState rowState, String[] list)
	{
		return rowState.labels = list;
	}
	
	static boolean[] setSelected(RowState rowState, boolean[] list)
	{
		return rowState.selected = list;
	}
	
	static Value[] setValues(RowState rowState, Value[] list)
	{
		return rowState.values = list;
	}
	
	static int setCount(RowState rowState, int value)
	{
		return rowState.count = value;
	}
	
	static List<IndexItem> setItems(RowState rowState, List<IndexItem> items)
	{
		return rowState.items = items;
	}
	
	static List<List<IndexItem>> setRows(RowState rowState, List<List<IndexItem>> rows)
	{
		return rowState.rows = rows;
	}
	
	static Value[] getValues(RowState rowState)
	{
		return rowState.values;
	}
}
