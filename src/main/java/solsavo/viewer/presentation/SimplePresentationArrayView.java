/*
 * Shows an array-like value as a row or column of element boxes, with the index expressions
 * pointing at them and the object's fields drawn above. The update method reads up to sizeLimit
 * elements through the abstract accessors and marks each element whose text differs from the last
 * update. It also collects the indexes and fields into a new ViewState and publishes it through
 * holder. The configure method measures that state with the panel's font to place the boxes and
 * size the panel, and paintMainView draws from the same state, running configure again while it is
 * dirty. A mouse press stores the clicked element or field in selection, and the next update hands
 * that value to the sub-viewer.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

import unnamed.ExceptionMessages;

/**
 * Draws the elements of an array-like structure as a row of boxes with their indexes, the index
 * markers and the fields of the object above them.
 */
public abstract class SimplePresentationArrayView extends PresentationView<PresentationView.Settings> {

	/**
	 * Caps how many elements are read and drawn; the size label still shows the full size, and a
	 * larger size is reported through sizeLimitExceeded.
	 */
	private static int sizeLimit = 1000;

	/**
	 * Kinds of selection, kept as the column of the selection key: an element, a field, or
	 * nothing.
	 */
	private static final int ELEMENT = 0;
	private static final int FIELD = 1;
	private static final int NONE = 2;

	/**
	 * Holds the ViewState built by update, which replaces it whole; painting, configure and mouse
	 * handling all read it from here.
	 */
	final StateHolder holder = new StateHolder(null);
	/**
	 * The row is an element index for ELEMENT or a field index for FIELD; a click on empty space
	 * stores -1 with NONE.
	 */
	private final PositionKey selection = new PositionKey(null);
	private ViewerInitData initData;
	private JPanel panel;
	private PresentationElement elementPainter;
	/**
	 * Offset of the first box along the row's direction; crossPos is the offset across it. Both
	 * are set by configure and used by getElementRect.
	 */
	private int firstElemPos;
	private int crossPos;

	public SimplePresentationArrayView(ViewerCreateData createData, boolean valuesAreObjects) {
		super(createData, VERTICAL | REVERSIBLE, 1);
		setValuesAreObjects(valuesAreObjects);
	}

	public abstract int getSize(Value object, DebugContext context) throws ViewerException;

	public abstract Value getValue(Value object, int index, DebugContext context) throws ViewerException;

	public abstract boolean elementUsed(Value object, Value value, int elementNum, DebugContext context) throws ViewerException;

	public abstract List<IndexItem> getIndexes(Value object, String indexExpressions, List<IndexItem> oldItems,
			ViewerUpdateData vud, DebugContext context) throws ViewerException;

	/**
	 * Called only for non-null values; by default this is the value's own text.
	 */
	public String getElementText(Value object, Value value, int elementNum, DebugContext context) throws ViewerException {
		return value.toString(context);
	}

	/**
	 * Null or an empty list means no field area is drawn, because fieldsOf then returns null.
	 */
	public List<String> getDisplayFields() {
		return null;
	}

	@Override
	public void build(ViewerInitData data, Element element) {
		super.build(data, element);
		initData = data;
	}

	@Override
	public PresentationView.Settings createGlobalSettings() {
		return new PresentationView.Settings();
	}

	@Override
	public PresentationView.Settings getSettingsCopy(PresentationView.Settings settings) {
		return settings.getCopy();
	}

	@Override
	public int getPriority(ViewerPriorityData priorityData) {
		return 25;
	}

	@Override
	public String getViewName() {
		return "Array";
	}

	@Override
	public void destroy() {
	}

	@Override
	public JPanel createGui() {
		panel = new LayoutBuilder(this, false);
		panel.setOpaque(false);
		panel.addMouseListener(new ArrayViewMouseListener(this));
		return panel;
	}

	@Override
	public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
		Value object = data.getValue();
		ViewState old = StateHolder.getState(holder);
		ViewState state = new ViewState(null);

		int size = getSize(object, context);
		// For example, a size of 1500 gives 1000 boxes and a size label of 1500; a negative size
		// gives no boxes.
		int shown = Math.max(0, Math.min(size, sizeLimit));
		ItemSlot[] items = new ItemSlot[shown];
		boolean objects = false;
		for (int i = 0; i < shown; i++) {
			Value value = getValue(object, i, context);
			boolean used = elementUsed(object, value, i, context);
			// A null value gets null text, so its box has no text and it compares equal to an
			// earlier null.
			String text = value.isNull() ? null : getElementText(object, value, i, context);
			items[i] = new ItemSlot(value, text, used, value.isObject() && !value.isNull());
			objects |= value.isObject() && !value.isNull();
			ItemSlot[] before = old == null ? null : ViewState.getItems(old);
			// Nothing is marked changed on the first update or on a reset. An index past the old
			// array counts as changed: going from 3 to 4 elements marks element 3.
			items[i].changed = before != null && !updateData.isReset()
					&& (i >= before.length || !sameText(before[i].text, text));
		}
		ViewState.setItems(state, items);
		ViewState.setIndex(state, size);
		// The previous index items are passed in so the implementation can reuse them.
		ViewState.setIndexItems(state, getIndexes(object, data.getIndexExpressions(),
				old == null ? null : ViewState.getIndexItems(old), updateData, context));
		ViewState.setFieldData(state, fieldsOf(object, context));
		// Dirty makes the next paint run configure again; ready lets painting start at all.
		ViewState.setDirty(state, true);
		ViewState.setReady(state, true);
		StateHolder.setState(holder, state);

		// True when any shown element is a non-null object; configure turns this into the OBJECTS
		// flag.
		setValuesAreObjects(objects);
		if (size > shown) {
			sizeLimitExceeded(String.valueOf(size));
		}
		else {
			sizeLimitExceeded(null);
		}

		// Applies the stored selection to the new data. A row that no longer exists, for example
		// after the array shrank, shows no value but stays stored.
		int row = PositionKey.getRow(selection);
		List<BasicFieldData> fields = ViewState.getFieldData(state);
		if (PositionKey.getColumn(selection) == ELEMENT && row >= 0 && row < items.length) {
			setSelectionViewValue(0, items[row].value, context, "[" + row + "]", " ", true);
		}
		else if (PositionKey.getColumn(selection) == FIELD && fields != null && row >= 0 && row < fields.size()) {
			setSelectionViewValue(0, fields.get(row).getValue(), context, "", fields.get(row).getName(), true);
		}
		else {
			setSelectionViewValue(0, null, context, "", " ", true);
		}
	}

	@Override
	public void updateGui() {
		super.updateGui();
		ViewState state = StateHolder.getState(holder);
		if (state != null) {
			setSizeLabelText(String.valueOf(ViewState.getIndex(state)));
		}
		configure();
		if (panel != null) {
			panel.repaint();
		}
	}

	/**
	 * Field kinds are 1 for an object, 2 for anything else, and 3 for a field that failed to read,
	 * whose text is then the error message; one failure does not stop the other fields.
	 */
	private List<BasicFieldData> fieldsOf(Value object, DebugContext context) {
		List<String> names = getDisplayFields();
		if (names == null || names.isEmpty()) {
			return null;
		}
		List<BasicFieldData> fields = new ArrayList<BasicFieldData>(names.size());
		for (String name : names) {
			try {
				Value value = object.getFieldValue(context, name);
				String text = value.isNull() ? null : value.toString(context);
				fields.add(new BasicFieldData(name, text, value.isObject() ? 1 : 2, value, null));
			}
			catch (ViewerException e) {
				fields.add(new BasicFieldData(name, ExceptionMessages.getErrorMessage(e), 3, null, null));
			}
		}
		return fields;
	}

	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public void configure() {
		ViewState state = StateHolder.getState(holder);
		// Needs the panel from createGui and a state. A panel that cannot give graphics yet
		// returns here with dirty still set, so the next paint tries again.
		if (panel == null || state == null) {
			return;
		}
		Graphics g = panel.getGraphics();
		if (g == null) {
			return;
		}
		g.setFont(scaleFont(panel.getFont()));
		FontMetrics fm = g.getFontMetrics();
		ItemSlot[] items = ViewState.getItems(state);
		List<IndexItem> indexItems = ViewState.getIndexItems(state);

		int keyExtent;
		int indexExtent = 0;
		// When vertical, the key column is as wide as the largest index, e.g. "11" for 12 elements
		// or "0" for none, and each index expression adds its width plus half a line height. When
		// horizontal, each uses whole line heights.
		if (showVertical()) {
			keyExtent = fm.stringWidth(String.valueOf(Math.max(0, items.length - 1)));
			if (indexItems != null) {
				for (IndexItem item : indexItems) {
					indexExtent += fm.stringWidth(item.getExpression()) + fm.getHeight() / 2;
				}
			}
		}
		else {
			keyExtent = fm.getHeight();
			if (indexItems != null) {
				indexExtent = fm.getHeight() * indexItems.size();
			}
		}

		elementPainter = new PresentationElement();
		elementPainter.configure(g, null, 0, 1, ViewState.getFieldData(state), null, keyExtent, indexExtent,
				(showVertical() ? PresentationElement.VERTICAL : 0)
						| (showReversed() ? PresentationElement.REVERSED : 0)
						| (valuesAreObjects() ? PresentationElement.OBJECTS : 0)
						| (showSimple() ? PresentationElement.SIMPLE : 0)
						| (showEmbedded() ? PresentationElement.EMBEDDED : 0),
				getElementChars());
		// The graphics came from getGraphics, so it is released here.
		g.dispose();

		// For example, vertical with border 2 (doubled to 4), fields 30 high and margin 5:
		// elements start at 39, and 10 boxes of height 20 make the panel 243 high.
		int border = elementPainter.getBorder() * 2;
		int top = elementPainter.getFieldsAreaHeight() + elementPainter.getMargin();
		Dimension size = new Dimension();
		if (showVertical()) {
			firstElemPos = top + border;
			crossPos = border;
			size.width = Math.max(elementPainter.getElementWidth() + 2 * border, elementPainter.getFieldsWidth());
			size.height = firstElemPos + items.length * elementPainter.getElementHeight() + border;
		}
		else {
			firstElemPos = border;
			crossPos = top + border;
			size.width = Math.max(items.length * elementPainter.getElementWidth() + 2 * border, elementPainter.getFieldsWidth());
			size.height = crossPos + elementPainter.getElementHeight() + border;
		}
		ViewState.setDirty(state, false);
		// The preferred size is set, and layout redone, only when the size actually changes.
		if (!size.equals(panel.getPreferredSize())) {
			panel.setPreferredSize(size);
			panel.revalidate();
		}
	}

	/**
	 * With reversed display, index 0 of 5 goes to slot 4. The painter must already exist, which
	 * configure ensures.
	 */
	Rectangle getElementRect(int index, int count) {
		int i = showReversed() ? count - 1 - index : index;
		if (showVertical()) {
			return new Rectangle(crossPos, firstElemPos + i * elementPainter.getElementHeight(),
					elementPainter.getElementWidth(), elementPainter.getElementHeight());
		}
		return new Rectangle(firstElemPos + i * elementPainter.getElementWidth(), crossPos,
				elementPainter.getElementWidth(), elementPainter.getElementHeight());
	}

	void paintMainView(Graphics g) {
		ViewState state = StateHolder.getState(holder);
		if (state == null || !ViewState.isReady(state)) {
			return;
		}
		if (elementPainter == null || ViewState.isDirty(state)) {
			configure();
			if (elementPainter == null) {
				return;
			}
		}
		Graphics2D g2 = (Graphics2D) g;
		PaintUtil.prepareGraphics(g2);
		g2.setFont(scaleFont(panel.getFont()));

		List<BasicFieldData> fields = ViewState.getFieldData(state);
		int selRow = PositionKey.getRow(selection);
		int selKind = PositionKey.getColumn(selection);
		if (fields != null) {
			elementPainter.paintFields(g2, fields, Drawing.getObjColor(0), Drawing.getColor(Colors.VIEWER_BG),
					selKind == FIELD ? selRow : -1, Drawing.getColor(Colors.HL_RED));
		}

		ItemSlot[] items = ViewState.getItems(state);
		List<IndexItem> indexItems = ViewState.getIndexItems(state);
		// Index markers are grouped per element only when vertical; horizontal markers are drawn
		// after all the boxes.
		List<List<IndexItem>> collations = indexItems != null && showVertical()
				? IndexItem.collate(indexItems, 0, items.length) : null;
		boolean[] noLinks = new boolean[0];
		for (int i = 0; i < items.length; i++) {
			ItemSlot item = items[i];
			// Unused elements get the unused background and border colour, and changed text is
			// red.
			Color background = Drawing.getColor(item.used ? Colors.VIEWER_BG : Colors.VIEWER_BG_UNUSED);
			Color textColor = Drawing.getColor(item.changed ? Colors.RED : Colors.BLACK);
			boolean selected = i == selRow && selKind == ELEMENT;
			elementPainter.paintElement(g2, getElementRect(i, items.length), background,
					Drawing.getObjColor(0, !item.used), Drawing.getColor(Colors.HL_RED), false, selected,
					!item.object, item.text, textColor, noLinks, String.valueOf(i),
					collations == null ? null : collations.get(i), BasicPresentationListView.VALUE);
		}

		// Every box shares the same cross offset, so the y of the last marker serves for all.
		// Using the min and max of the first and last box keeps the span right when reversed.
		if (!showVertical() && indexItems != null && items.length > 0) {
			int[] x = new int[items.length];
			int top = 0;
			for (int i = 0; i < items.length; i++) {
				Point point = elementPainter.getIndexMarkPos(getElementRect(i, items.length));
				x[i] = point.x;
				top = point.y;
			}
			Rectangle first = getElementRect(0, items.length);
			Rectangle last = getElementRect(items.length - 1, items.length);
			PaintUtil.paintHorizontalIndexes(g2, x, top, Math.min(first.x, last.x), (int) Math.max(first.getMaxX(), last.getMaxX()),
					elementPainter.getPointerLen(), indexItems, 0);
		}
	}

	/**
	 * Selects the element or field under the mouse and shows it in the sub-viewer.
	 */
	static void handleMousePress(SimplePresentationArrayView view, MouseEvent e) {
		ViewState state = StateHolder.getState(view.holder);
		if (view.elementPainter == null || state == null) {
			return;
		}
		int row = -1;
		int kind = NONE;
		// Fields are tested first and win over boxes; otherwise the first box whose test returns
		// more than -2 is taken.
		int field = view.elementPainter.getFieldContainingPoint(e.getX(), e.getY());
		if (field >= 0) {
			row = field;
			kind = FIELD;
		}
		else {
			ItemSlot[] items = ViewState.getItems(state);
			for (int i = 0; i < items.length; i++) {
				if (view.elementPainter.getItemContainingPoint(view.getElementRect(i, items.length), items[i].value == null, e.getX(), e.getY()) > -2) {
					row = i;
					kind = ELEMENT;
					break;
				}
			}
		}
		// Clicking the current selection again does nothing; a click on nothing selects NONE,
		// which clears the shown value.
		if (row == PositionKey.getRow(view.selection) && kind == PositionKey.getColumn(view.selection)) {
			return;
		}
		PositionKey.setRow(view.selection, row);
		PositionKey.setColumn(view.selection, kind);
		view.panel.repaint();
		// The init data is kept by build; before build no update is requested.
		if (view.initData != null) {
			view.initData.update();
		}
	}
}
