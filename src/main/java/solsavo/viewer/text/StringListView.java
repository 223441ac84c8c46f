package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.FormPanel;
import unnamed.IconKind;
import unnamed.IconLoader;

/**
 * Base class for viewers that show a list of strings. Only the rows that are
 * currently visible are fetched from the subclass.
 */
public abstract class StringListView extends ViewerRoot {
	private static IconKind[] arrowTypes;
	private static String[] tooltips;

	/** Scroll step for each arrow button. */
	private static int[] buttonSteps;
	/** Minimum item count at which each arrow button is shown. */
	private static int[] buttonThresholds;

	/** Decoded strings. */
	private static final String[] strings;

	private int firstVisible;
	private int visibleCount = 10;
	private int selectedIndex = -1;
	private int markPosition;
	private RowState state;
	private JList<LMElement> list;
	private LM model;
	private AbstractButton[] buttons = new AbstractButton[arrowTypes.length];
	private JToolBar.Separator separator;
	private JLabel positionLabel;
	private ViewerCreateData createData;

	static {
		String[] decoded = new String[14];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		chunks:
		while (packedLength > 0) {
			int key = 99;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = decode(key, toXorChars(chunk));
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break chunks;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue chunks;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0005';
						pos = -1;
						break;
				}
				key = 62;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
		strings = decoded;
		arrowTypes = new IconKind[]{
			IconKind.ARROWS_LEFT4,
			IconKind.ARROWS_LEFT3,
			IconKind.ARROWS_LEFT2,
			IconKind.ARROWS_LEFT1,
			IconKind.ARROWS_RT1,
			IconKind.ARROWS_RT2,
			IconKind.ARROWS_RT3,
			IconKind.ARROWS_RT4};

		tooltips = new String[]{ strings[6],
			strings[11],
			strings[12],
			strings[7],
			strings[0],
			strings[2],
			strings[4],
			strings[1]};

		buttonSteps = new int[]{};

		buttonThresholds = new int[]{};
	}

	/**
	 * Creates a string list viewer.
	 *
	 * @param createData object used to initialize the viewer
	 */
	public StringListView(ViewerCreateData createData) {
		super(true);
		this.createData = createData;
	}

	@Override
	public void buildGui(JPanel panel) {
		buildList(panel);
		buildControls();
	}

	@Override
	public void configure() {
		if (state == null) {
			return;
		}

		Rectangle scrolledRect = Util.getScrolledRect(list);
		if (scrolledRect == null) {
			return;
		}
		int height = scrolledRect.height;
		int rowHeight;
		if (list.getModel().getSize() == 0) {
			rowHeight = 1;
		} else {
			rowHeight = list.getCellBounds(0, 0).height;
		}
		if (rowHeight < 1) {
			rowHeight = 1;
		}

		int oldVisibleCount = visibleCount;
		visibleCount = ((height + rowHeight) - 1) / rowHeight
			+ 1; // + 1 for the newly visible partial row.
		if (visibleCount <= 0) {
			visibleCount = 1;
		}

		int oldFirstVisible = firstVisible;
		firstVisible = scrolledRect.y / rowHeight;

		if (visibleCount > oldVisibleCount || oldFirstVisible != firstVisible) {
			getVIData().update();
		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Returns the list component.
	 *
	 * @return the list showing the items
	 */
	public JComponent getItemList() {
		return list;
	}

	/**
	 * Fetches the rows to display.
	 *
	 * @param debug value data of the viewer
	 * @param d     update data of the viewer
	 * @param state current debug context
	 * @param minPosition index of the first row requested
	 * @param positionCount number of rows requested
	 * @param selectedPosition index of the selected row, or -1
	 * @param text receives the text of each requested row
	 * @param values receives the value of each requested row
	 * @param extraData receives extra data
	 * @return the total number of items
	 * @throws ViewerException if the rows can not be retrieved
	 */
	public abstract int update(ViewerValueData debug, ViewerUpdateData d, DebugContext state, int minPosition,
		int positionCount, int selectedPosition, String[] text, Value[] values, String[] extraData)
		throws ViewerException;

	@Override
	public void updateGui() {
		if (state == null) {
			return;
		}

		setMarkPosition(RowState.getCount(state));
		
		if (RowState.getFirstRow(state) != firstVisible
			|| RowState.getLastRow(state) < visibleCount) {
			return;
		}
		
		model.offset = RowState.getFirstRow(state);
		
		if (model.elements.size() < RowState.getLabels(state).length) {
			model.elements = new ArrayList<LMElement>(
				RowState.getLabels(state).length);
		}
		model.elements.clear();

		for (int i = 0; i < RowState.getLabels(state).length; i++) {
			String text = RowState.getLabels(state)[i];
			if (text == null || text.length() == 0) {
				text = " ";
			}
			LMElement element = new LMElement();
			element.text = text;
			element.changed = RowState.getSelected(state)[i];
			if (RowState.getRows(state) != null) {
				element.indexItems = RowState.getRows(state).get(i);
			}
			model.elements.add(element);
		}
		model.indexItems = RowState.getItems(state);
		model.updated(RowState.getLabels(state).length);
	}

	/**
	 * Updates the viewer state by fetching the visible rows.
	 *
	 * @param debug   value data of the viewer
	 * @param d       update data of the viewer
	 * @param context current debug context
	 * @throws ViewerException if the rows can not be retrieved
	 */
	@Override
	public void updateState(ViewerValueData debug, ViewerUpdateData d, DebugContext context)
		throws ViewerException {
		int positionCount = visibleCount; 
		int minPosition = firstVisible;
		int selectedPosition = selectedIndex;

		String[] labels = new String[positionCount];
		Value[] values = new Value[positionCount];
		String[] extraData = new String[1];

		int count = update(debug, d, context, minPosition, positionCount, selectedPosition, labels,
			values, extraData);
			
		RowState newState = new RowState();
		RowState.setFirstRow(newState, minPosition);
		RowState.setLastRow(newState, positionCount);
		RowState.setLabels(newState, labels);
		RowState.setSelected(newState, new boolean[positionCount]);
		RowState.setValues(newState, values);
		RowState.setCount(newState, count);

		if (getVIData().isIndexable()) {
			String expressions = debug.getIndexExpressions();
			List<IndexItem> oldIndexItems =
				state == null ? null : RowState.getItems(state);
			RowState.setItems(newState,
				IndexItem.evalIndexExpressions(expressions, oldIndexItems,
				context));
		}

		if (RowState.getItems(newState) != null) {
			RowState.setRows(newState,
				IndexItem.collate(RowState.getItems(newState), minPosition,
				positionCount));
		}

		if (state != null && RowState.getFirstRow(state) == RowState.getFirstRow(newState)
			&& RowState.getLastRow(state) == RowState.getLastRow(newState)) {
			for (int i = 0; i < RowState.getValues(newState).length; i++) {
				boolean oldIsNull = RowState.getValues(state)[i] == null;
				boolean newIsNull = RowState.getValues(newState)[i] == null;
				if (oldIsNull != newIsNull) {
					RowState.getSelected(newState)[i] = true;
				} else if (RowState.getValues(state)[i] != null
					&& !RowState.getValues(state)[i].isSameNaN(RowState.getValues(newState)[i])) {
					RowState.getSelected(newState)[i] = true;
				}
			}
		}

		this.state = newState;
	}

	private void buildControls() {
		FormPanel controls = new FormPanel();
		JToolBar buttonBar = new JToolBar();
		controls.add(buttonBar, 1411);
		buttonBar.setMargin(new Insets(0, 0, 0, 0));
		buttonBar.setFloatable(false);

		JComponent indexBar = createIndexBar();
		controls.add(indexBar, 1411);

		addMarkButtons(indexBar);

		for (AbstractButton button : buttons) {
			buttonBar.add(button);
		}
		separator = new JToolBar.Separator();
		separator.setVisible(false);
		buttonBar.add(separator);

		positionLabel = new JLabel(strings[8]);
		buttonBar.add(positionLabel);

		getVIData().setControls(controls);
	}

	private JComponent createIndexBar() {
		JToolBar bar = new JToolBar();
		bar.setMargin(new Insets(0, 0, 0, 0));
		bar.setFloatable(false);

		final IndexField indexField = new IndexField(this, 8, strings[9]);
		bar.add(indexField);

		JButton go = new JButton(strings[10]);
		bar.add(go);
		go.addActionListener(evt -> {
			String text = indexField.getText();
			int position = 0;
			try {
				position = Integer.parseInt(text);
			} catch (NumberFormatException ex) {
				// Ignore.
			}
			list.ensureIndexIsVisible(position);
		});

		bar.addSeparator();

		return bar;
	}

	private void addMarkButtons(JComponent bar) {
		final ActionListener listener = event -> {
			Object source = event.getSource();
			if (!(source instanceof StepButton)) {
				return;
			}
			StepButton button = (StepButton)source;
			if (button.getIndex() < 0) {
				list.ensureIndexIsVisible(Math.max(0, firstVisible + button.getIndex()));
			} else {
				int bottom = Math.max(0, firstVisible + visibleCount - 2);
				list.ensureIndexIsVisible(Math.min(markPosition - 1, bottom + button.getIndex()));
			}
		};

		for (int i = 0; i < arrowTypes.length; i++) {
			AbstractButton b = new StepButton(IconLoader.getIcon(arrowTypes[i]), buttonSteps[i]);
			b.setMargin(new Insets(0, 0, 0, 0));
			b.setToolTipText(tooltips[i]);
			b.setVisible(false);
			b.setEnabled(false);
			b.addActionListener(listener);

			buttons[i] = b;
		}
	}

	private void buildList(JPanel panel) {
		model = new LM();
		list = new ElementList(this, model, strings[13]);
		list.setOpaque(true);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// Only one line at a time
		
		if (createData.supportsSubViewers()) {
			list.addListSelectionListener(event -> {
				int i = list.getSelectedIndex();
				if (i == selectedIndex) {
					return;
				}
				selectedIndex = i;
				getVIData().update();
			});
		}
		
		list.setCellRenderer(new ItemRenderer());

		panel.setLayout(new BorderLayout());
		panel.add(list, strings[3]);
		panel.addComponentListener(new StringListMovedListener(this));
		panel.addHierarchyBoundsListener(new StringListAncestorListener(this, panel));
	}

	private void updateButtons() {
		boolean enableSeparator = false;
		for (int i = 0; i < buttons.length; i++) {
			boolean visible = markPosition >= buttonThresholds[i];
			enableSeparator |= visible;
			buttons[i].setVisible(visible);
			buttons[i].setEnabled(visible);
		}
		separator.setVisible(enableSeparator);
	}

	private void setMarkPosition(int markPosition) {
		if (this.markPosition != markPosition) {
			this.markPosition = markPosition;
			model.size = this.markPosition;
			updateButtons();
			positionLabel.setText(strings[5] + this.markPosition);
		}
	}

	/**
	 * Returns extra controls for this viewer.
	 *
	 * @return always null here.
	 */
	protected JComponent createExtraControls() {
		return null;
	}

	private static char[] toXorChars(String tbXorString) {
		char[] gXorChars = tbXorString.toCharArray();
		if (gXorChars.length == 1)
			gXorChars[0] ^= 'E';
		return gXorChars;
	}

	private static String decode(int key, char[] cs) {
		for (int j = 0; j < cs.length; j++) {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 69;
					break;
			}
			cs[j] = (char) (cs[j] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

	/**
	 * Label that draws an index pointer arrow when marked.
	 */
	public static class MarkDisplay extends JLabel {
		boolean marked;
		boolean collapsed;

		public MarkDisplay() {
			setText("");
		}

		@Override
		public Dimension getPreferredSize() {
			if (collapsed) {
				return new Dimension(0, 0);
			}

			Graphics g = getGraphics();
			Dimension d = super.getPreferredSize();

			if (g == null) {
				return d;
			}

			FontMetrics fm = g.getFontMetrics();
			g.dispose();
			int arrowSize = (fm.getHeight() + 2) / 4;
			return new Dimension(arrowSize * 4, d.height);
		}

		@Override
		public void paintComponent(Graphics g) {
			if (!marked) {
				return;
			}
			FontMetrics fm = g.getFontMetrics();
			int arrowSize = (fm.getHeight() + 2) / 4;
			g.setColor(Drawing.getColor(Colors.VIEWER_INDEX_POINTER));
			int y = getHeight() / 2;
			PaintUtil.prepareGraphics((Graphics2D)g);
			PaintUtil.drawHorzTriangle((Graphics2D)g, y, getWidth() - arrowSize, arrowSize, true);
		}
	}

	/* One row of the list. */
	public static class LMElement {
		String text;
		boolean changed;
		List<IndexItem> indexItems;
	}

	public static class LM extends AbstractListModel<LMElement> {
		private List<LMElement> elements = new ArrayList<LMElement>();
		private int offset;
		private int size = 1;
		List<IndexItem> indexItems;

		private static LMElement emptyElement;

		static {
			String text = decode(62, toXorChars(""));
			emptyElement = new LMElement();
			emptyElement.text = text;
		}

		@Override
		public LMElement getElementAt(int i) {
			if (i - offset < 0) {
				return emptyElement;
			}
			if (i - offset >= elements.size()) {
				return emptyElement;
			}
			return elements.get(i - offset);
		}

		@Override
		public int getSize() {
			return size;
		}

		public void updated(int length) {
			fireContentsChanged(this, offset, offset + length);
		}

		private static char[] toXorChars(String s) {
			char[] cs = s.toCharArray();
			if (cs.length == 1) {
				cs[0] ^= 0x5f;
			}
			return cs;
		}

		private static String decode(int key, char[] cs) {
			for (int j = 0; j < cs.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 95;
						break;
				}
				cs[j] = (char) (cs[j] ^ (key ^ mask));
			}
			return new String(cs).intern();
		}
	}
}
