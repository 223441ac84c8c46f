package solsavo.viewer.text;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.gui.ViewerGuiUtil;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

/**
 * Abstract superclass for a table text view that supports sub-viewers.
 * Some or all of the table strings may represent JGRDI values that can
 * be dragged into the sub-viewers.
 */
public abstract class StringTableViewWSV extends StringTableView
{
	/** The actual number of sub-viewers that we have: 0 if we don't
		support them. */
	private int subviewerCount;

	/** The sub-viewer widgets: null if we don't support them */
	private SubViewer[] subViewers;
	
	/** The expression or name for this Viewer: used for building
		labels for the sub-viewers. */
	private String expression;
	
	/** Last row position mapped by a sub-viewer.
		-1 = no mapping */
	private int[] lastRows;
	
	/** Last column position mapped by a sub-viewer.
		-1 = no mapping */
	private int[] lastCols;
	
	/** The values displayed by the sub-viewers: used to avoid unnecessary
	    updates. */
	private Value[] subviewerValues;
	
	/**
	 * The GUI panel that encloses the sub-viewer GUI widgets: null
	 * if we don't support subviewers.
	 */
	private JComponent subviewerPane;
	
	/**
	 * Flag whether the sub-viewer panel is currently visible.
	 */
	private boolean paneVisible;
	
	/** Last debug values we received, synchronized access. */
	private Value[] lastValues;
	
	/** String labels from update and corresponding to lastValues,
	    synchronized access */
	private String[] lastStrings;
	
	/** Lock to guard lastValues and lastStrings for thread-safe access */
	private final Object lock = new Object();

	/**
	 * Constructor.
	 * @param createData information from VI
	 * @param twoSubviewers true if we want two sub-viewers, false for one.
	 */
	public StringTableViewWSV(ViewerCreateData createData, boolean twoSubviewers)
	{
		if (createData.supportsSubViewers()) {
			subviewerCount = (twoSubviewers ? 2 : 1);
			subViewers = new SubViewer[subviewerCount];
			lastRows = new int[subviewerCount];
			lastCols = new int[subviewerCount];
			
			for (int i = 0; i < subviewerCount; i++) {
				lastRows[i] = -1;
				lastCols[i] = -1;
			}
			
			subviewerValues = new Value[subviewerCount];
		}
	}
	
	/**
	 * Customizes the View using data from the VI.
	 * @param initData the properties from the VI
	 * @param configData the current configuration data.
	 */
	public void build(ViewerInitData initData, Element configData)
	{
		super.build(initData, configData);
		
		for (int i = 0; i < subviewerCount; i++) {
			subViewers[i] = SubViewer.createSubViewer(this, initData);
		}
		
		expression = initData.getExpression();
		
		if (expression == null) {
			expression = initData.getName();
		}
		
		if (expression == null) {
			expression = "";
		}
	}
	
	/**
	 * Builds the GUI in the provided main panel, creates the sub-viewer
	 * pane if sub-viewers are supported, and enables dragging values
	 * from the main panel.
	 * @param mainPanel the panel that will be drawn.
	 */
	public void buildGui(final JPanel mainPanel)
	{
		super.buildGui(mainPanel);
		
		if (subviewerCount > 0) {
			subviewerPane = ViewerGuiUtil.createSubviewerPane(subViewers,
					subviewerCount);
		}
		
		ValueDragger.createValueDragger(mainPanel, getVIData(),
			// Converts a drag point to ValueDragData
			e ->
			{
				Value value;	// Value at drag point (or null if none)
				String label;	// label at drag point (or null)

				// Get position of drag point in terms of a list index
				synchronized(lock) {
					Value[] values = lastValues;
					
					if (values == null) return(null);
					
					String[] strings = lastStrings;
					// Maps drag point to list index
					int index = getComponentIndex(e);
					// Get corresponding value and label
					value = values[index];
					label = (strings != null ? strings[index] : null);
				}
				
				// A label alone is enough to drag.
				if (value == null && label == null) {
					return(null);
				}
				else {
					return(
						new ValueDragData(label, value, null,
							getVIData().getScope(), null));
				}
			}
		);
	}
	
	/**
	 * Releases resources held by this View.
	 */
	public void destroy()
	{
		super.destroy();
		
		for (int i = 0; i < subviewerCount; i++) {
			subviewerValues[i] = null;
		}
	}
	
	/**
	 * Maps an x,y point to an item list index
	 * @param point the x,y point where a drag starts
	 * @return the index into the item list that matches the provided x,y point
	 */
	public int getComponentIndex(Point point)
	{
		return(0);
	}
	
	/**
	 * Converts a debug expression to a label used to identify an expression
	 * for a sub-viewer.
	 * @param index the sub-viewer index
	 * @param expression the original expression
	 * @param row the row
	 * @param column the column
	 * @return a label for the sub-viewer.
	 */
	public abstract String getSubviewerLabel(int index, String expression,
											 int row, int column);
	
	/**
	 * Converts a debug expression to a tree label for a sub-viewer.
	 * @param index the sub-viewer index
	 * @param expression the original expression
	 * @param row the row
	 * @param column the column
	 * @return a tree label for the sub-viewer value.
	 */
	public abstract String getSubviewerTreeLabel(int index, String expression,
												 int row, int column);

	/**
	 * Fills in the table and the sub-viewer values.
	 * @param valueData debug value wrapper object
	 * @param updateData VI data
	 * @param context debug context to use
	 * @param rowOffset row offset
	 * @param columnOffset column offset
	 * @param firstRow first row
	 * @param firstColumn first column
	 * @param subviewerRow sub-viewer row, relative to rowOffset
	 * @param subviewerColumn sub-viewer column, relative to columnOffset
	 * @param labels cell labels
	 * @param values cell values
	 * @param subviewerValues subviewer values, created
	 *    in enclosing method 
	 * @param subviewerLabels subviewer labels, created
	 *    in enclosing method
	 * @param overrideRows overriding destination row indexes
	 * @param overrideColumns overriding destination column indexes
	 * @param stateTags state tags
	 * @throws ViewerException if a data or formatting error occurs.
	 */
	public abstract void update(ViewerValueData valueData,
								ViewerUpdateData updateData, DebugContext context,
								int rowOffset, int columnOffset, int firstRow,
								int firstColumn, int subviewerRow, int subviewerColumn,
								String[][] labels, Value[][] values,
								Value[] subviewerValues, String[] subviewerLabels,
								int[] overrideRows, int[] overrideColumns,
								String[] stateTags) throws ViewerException;
	
	/**
	 * Fills in the table by calling the abstract update method, then
	 * updates the sub-viewers and shows or hides the sub-viewer panel.
	 * @param valueData debug value wrapper object
	 * @param updateData VI data
	 * @param context debug context to use
	 * @param rowOffset row offset
	 * @param columnOffset column offset
	 * @param firstRow first row
	 * @param firstColumn first column
	 * @param subviewerRow sub-viewer row, relative to rowOffset
	 * @param subviewerColumn sub-viewer column, relative to columnOffset
	 * @param labels cell labels
	 * @param values cell values
	 * @param overrideRows overriding destination row indexes
	 * @param overrideColumns overriding destination column indexes
	 * @param stateTags state tags
	 * @throws ViewerException if a data or formatting error occurs.
	 */
	public void update(ViewerValueData valueData, ViewerUpdateData updateData,
					   DebugContext context, 
					   int rowOffset, int columnOffset, int firstRow,
					   int firstColumn, int subviewerRow, int subviewerColumn,
					   String[][] labels, Value[][] values, 
					   int[] overrideRows, int[] overrideColumns, 
					   String[] stateTags)
					   throws ViewerException
	{
		Value[] subviewerValues = new Value[subviewerCount];
		String[] subviewerLabels = new String[subviewerCount];
		
		update(valueData, updateData, context, rowOffset, columnOffset,
			firstRow, firstColumn, subviewerRow, subviewerColumn,
			labels, values, subviewerValues, subviewerLabels,
			overrideRows, overrideColumns, stateTags);
		
		synchronized(lock) {
			lastValues = subviewerValues;
			lastStrings = subviewerLabels;
		}
		
		boolean nonNullSeen = false;
		
		// Update sub-viewers
		for (int i = 0; i < subviewerCount; i++) {
			Value value = subviewerValues[i];

			
			if (value != null) {
				nonNullSeen = true;
			}
			
 			int row = (value != null ? subviewerRow + rowOffset : -1);
 			int column = (value != null ? subviewerColumn + columnOffset : -1);
			Value lastValue = this.subviewerValues[i];
			
			// Update the sub-viewer only if the row/column changed, 
			// or it has gone from none to an actual value or vice versa,
			// or it is a non-null value that's different from the 
			// previous time.
			if (row != lastRows[i] || column != lastCols[i]
				|| (value == null) != (lastValue == null) 
				|| (value != null && !value.equals(lastValue))) 
			{
				if(value == null)
				{
					subViewers[i].setValue(null, context, "", " ", true);
					lastRows[i] = row;
					lastCols[i] = column;
					this.subviewerValues[i] = value;
				}
				else
				{
					subViewers[i].setValue(value, context,
						getSubviewerTreeLabel(i, expression,
							row, column),
						getSubviewerLabel(i, expression, row, column),
						(row != lastRows[i] || column != lastCols[i]));
					
					lastRows[i] = row;
					lastCols[i] = column;
					this.subviewerValues[i] = value;
				}
			}
		}
		
		if (paneVisible != nonNullSeen) {
			paneVisible = nonNullSeen;
			
			final JComponent topComp = (nonNullSeen ? subviewerPane : null);
			
			// Adds/removes the sub-viewer widgets
			SwingUtilities.invokeLater( 
				() -> getVIData().setSubviewPanel(topComp, SubviewerPosition.BOTTOM));
		}
	}
}
