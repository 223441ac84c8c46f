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
 * Abstract superclass for a vertical text view that supports sub-viewers.
 * Draws a list of text strings. Some or all of the strings
 * may represent JGRDI values that can be dragged into the sub-viewers.
 */
public abstract class StringListViewWSV extends StringListView
{
	/** The actual number of sub-viewers that we have: 0 if we don't
		support them. */
	private int subviewerCount; 
	
	/** The sub-viewer widgets: null if we don't support them */
	private SubViewer[] subViewers;
	
	/** The expression or name for this Viewer: used for building
		labels for the sub-viewers. */
	private String expression;
	
	/**
	 * The values displayed by the sub-viewers: used to avoid unnecessary
	 * updates.
	 */
	private Value[] subviewerValues;
	
	/**
	 * The GUI panel that encloses the sub-viewer GUI widgets: null if we don't
	 * support subviewers.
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
	
	/** Creation data passed to the constructor. */
	private ViewerCreateData createData;
	
	/**
	 * Constructor.
	 * @param createData information from VI
	 * @param twoSubviewers true if we want two sub-viewers, false for one.
	 */
	public StringListViewWSV(ViewerCreateData createData, boolean twoSubviewers)
	{
		super(createData);
		this.createData = createData;
		
		if (this.createData.supportsSubViewers()) {
			subviewerCount = (twoSubviewers ? 2 : 1);
			subViewers = new SubViewer[subviewerCount];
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
		
		if (createData.supportsSubViewers()) {
			for (int i = 0; i < subviewerCount; i++) {
				subViewers[i] = SubViewer.createSubViewer(this, initData);
			}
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
	 * Builds or rebuilds the GUI in the provided main panel, which is the
	 * Viewer GUI representation. 
	 * @param mainPanel the window or panel that will be drawn.
	 */
	public void buildGui(JPanel mainPanel)
	{
		super.buildGui(mainPanel);
		
		if (subviewerCount > 0) {
			subviewerPane = ViewerGuiUtil.createSubviewerPane(subViewers,
					subviewerCount);
		}
		
		ValueDragger.createValueDragger(getItemList(), getVIData(),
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
	 * @param level the expression level
	 * @return a label for the sub-viewer.
	 */
	public abstract String getSubviewerLabel(int index, String expression, int level);
	
	/**
	 * Converts a debug expression to a tree label for a sub-viewer.
	 * @param index the sub-viewer index
	 * @param expression the original expression
	 * @param level the expression level
	 * @return a tree label for the sub-viewer value.
	 */
	public abstract String getSubviewerTreeLabel(int index, String expression, int level);

	/**
	 * Updates this View's state to be consistent with the provided debug
	 * value and debug context, and with VI data. Subclasses implement this
	 * by determining what they wish to display for the provided value and 
	 * context, then filling in the string list and the sub-viewer values.
	 * @param valueData debug value wrapper object
	 * @param updateData VI data
	 * @param context debug context to use
	 * @param firstItem first item index
	 * @param lastItem last item index
	 * @param level the expression level, used for sub-viewer labels
	 * @param labels the item labels
	 * @param values the item values
	 * @param subviewerValues where to place the values for the sub-viewer(s)
	 * @param subviewerLabels where to place the labels for the sub-viewer(s)
	 * @param treeLabels the tree labels
	 * @return the result that is passed back to the caller.
	 * @throws ViewerException if a debugger or formatting error occurs.
	 */
	public abstract int update(ViewerValueData valueData,
							   ViewerUpdateData updateData, DebugContext context,
							   int firstItem, int lastItem, int level,
							   String[] labels, Value[] values,
							   Value[] subviewerValues, String[] subviewerLabels,
							   String[] treeLabels) throws ViewerException;
	
	/**
	 * Fills in the string list by calling the abstract update method,
	 * then updates the sub-viewers and shows or hides the sub-viewer panel.
	 * @param valueData debug value wrapper object
	 * @param updateData VI data
	 * @param context debug context to use
	 * @throws ViewerException if a debugger or formatting error occurs.
	 */
	public int update(ViewerValueData valueData, ViewerUpdateData updateData,
					  DebugContext context, int firstItem, int lastItem,
					  int level, String[] labels, Value[] values,
					  String[] treeLabels) throws ViewerException
	{
		Value[] newValues = new Value[subviewerCount];
		String[] newStrings = new String[subviewerCount];
		
		int repLevel = update(valueData, updateData, context, firstItem,
			lastItem, level, labels, values, newValues,
			newStrings, treeLabels);

		synchronized(lock) {
			lastValues = newValues;
			lastStrings = newStrings;
		}
		
		boolean nonNullSeen = false;
		
		// Update sub-viewers
		for (int i = 0; i < subviewerCount; i++) {
			Value value = newValues[i];

			if (value != null) {
				nonNullSeen = true;
			}

			int valueLevel = (value == null ? -1 : level);
			
			Value lastValue = subviewerValues[i];
			
			// Don't replace sub-viewer value unnecessarily.
			if ((value == null) != (lastValue == null) 
				|| (value != null && !value.equals(lastValue))) 
			{
				if(value == null)
				{
					subViewers[i].setValue(null, context, "", " ", true);
				}
				else
				{
					subViewers[i].setValue(value, context,
						getSubviewerTreeLabel(i, expression, valueLevel),
						getSubviewerLabel(i, expression, valueLevel), false);
				}

				subviewerValues[i] = value;
			}
		}
		
		if (paneVisible != nonNullSeen) {
			paneVisible = nonNullSeen;
			
			final JComponent topComp = (nonNullSeen ? subviewerPane : null);
			
			// Adds/removes the sub-viewer widgets
			SwingUtilities.invokeLater( 
				() -> getVIData().setSubviewPanel(topComp, SubviewerPosition.BOTTOM));
		}
		
		return(repLevel);
	}
}
