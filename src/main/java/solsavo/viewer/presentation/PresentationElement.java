package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;
import solsavo.viewer.Util;
import solsavo.viewer.jgrdi.Value;

import unnamed.ComponentUtil;

/**
 * Lays out and paints one element of a presentation view: a node box with its value cells and
 * link cells, and the areas above the nodes (the array area and the fields row).
 *
 * <p>configure works out every size from the font of the graphics passed in; the bounds handed to
 * the other methods are element bounds (getElementWidth by getElementHeight), of which the node
 * box takes the part getNodeRect returns.
 */
public class PresentationElement {

	/** Boxes of a list or array: side by side (gap only with links), with the key and index areas. */
	public static final int LIST = 1;
	/** Links point down (elements stacked top to bottom) instead of right. */
	public static final int VERTICAL = 2;
	/** Two links (link 0 the left child, link 1 the right one) side by side below the values. */
	public static final int TREE = 4;
	/** Values that are objects are filled with their object colour. */
	public static final int OBJECTS = 8;
	/**
	 * Object values are filled flat, and no separator lines are drawn between values.
	 */
	public static final int SIMPLE = 16;
	/**
	 * Object values are filled flat, without the inset box of their own.
	 */
	public static final int EMBEDDED = 32;
	/**
	 * The node is a circle with no link cells; link sources are placed on the circle.
	 */
	public static final int ROUND = 64;
	/** Links point up or left; the row labels stay where they are (a hash table's chains). */
	public static final int REVERSED_LINKS = 128;
	/** A box of fixed length (the last argument of configure, in pixels), such as an index cell. */
	public static final int FIXED_SIZE = 256;
	/** The view is reversed: links point up or left. */
	public static final int REVERSED = 512;

	public interface FieldInfo {

		String getCastType();

		String getName();

		String getText();

		int getType();

		Value getValue();

		boolean isNull();
	}

	public interface ArrayInfo {

		ArrayElementInfo getElementData(int index);

		int getElementDataLength();

		String getFieldName();

		Value getFieldValue();

		int getType();

		boolean isContinued();
	}

	public interface ArrayElementInfo {

		Value getNodeValue();

		String getText();

		Value getValue();
	}

	private int flags;
	private int valueCount;
	private int numLinks;
	private String[] rowNames;
	private List<? extends FieldInfo> fields;
	private ArrayInfo arrayInfo;
	private int keyExtent;
	private int indexExtent;

	private int fontHeight;
	private int ascent;
	private int edge;
	private int thinEdge;
	private int border;
	private int margin;
	private int arrowHeadWidth;
	private int squareLength;
	private int nullSquare;
	private int labelRightOffset;

	private int cellWidth;
	private int cellHeight;
	private int nodeWidth;
	private int nodeHeight;
	private Rectangle[] valueCells;
	private Rectangle[] linkCells;
	private int elementWidth;
	private int elementHeight;
	private int nodeX;
	private int nodeY;

	private int arrayAreaWidth;
	private int arrayAreaHeight;
	private int arrayLabelWidth;

	private int fieldsWidth;
	private int fieldsAreaHeight;
	private Rectangle[] fieldBoxes;
	private int[] fieldNameX;

	public PresentationElement() {
	}

	/**
	 * Works out the sizes of the element.
	 *
	 * @param g graphics holding the font the element is drawn in
	 * @param rowNames the labels of the rows, or null for none
	 * @param numLinks the number of links of a node: link 0 leads forward (getRightLinkSource),
	 *        link 1 back (getLeftLinkSource); in a TREE link 0 is the left child
	 * @param valueCount the number of values of a node
	 * @param fields the fields shown above the nodes, or null
	 * @param arrayInfo the array shown above the fields, or null
	 * @param keyExtent the room for the key (index) label across the element
	 * @param indexExtent the room for index markers across the element
	 * @param flags LIST, VERTICAL, TREE ... (the constants of this class)
	 * @param length the width of a value in tenths of a character; with FIXED_SIZE the length of
	 *        the box along the array in pixels
	 */
	public void configure(Graphics g, String[] rowNames, int numLinks, int valueCount,
			List<? extends FieldInfo> fields, ArrayInfo arrayInfo, int keyExtent, int indexExtent,
			int flags, int length) {
		this.flags = flags;
		this.rowNames = rowNames;
		this.numLinks = numLinks;
		this.valueCount = valueCount;
		this.fields = fields;
		this.arrayInfo = arrayInfo;
		this.keyExtent = keyExtent;
		this.indexExtent = indexExtent;

		FontMetrics fm = g.getFontMetrics();
		fontHeight = fm.getHeight();
		ascent = fm.getAscent();
		edge = Sizes.getThinEdge(fontHeight);
		thinEdge = Sizes.getVeryThinEdge(fontHeight);
		border = Sizes.getNarrowBorder(fontHeight);
		// This is half the font height rounded up, but never below 4: fontHeight 15 gives 8,
		// fontHeight 6 gives 4.
		margin = Math.max(4, (fontHeight + 1) / 2);
		arrowHeadWidth = Sizes.getArrowHeadWidth(fontHeight);
		squareLength = Sizes.getLaunchSquare(fontHeight);
		nullSquare = Sizes.getNullSquare(fontHeight);

		labelRightOffset = 0;
		// Without row names the offset stays 0. Null names are skipped.
		if (rowNames != null) {
			int widest = 0;
			for (String name : rowNames) {
				if (name != null) {
					widest = Math.max(widest, ComponentUtil.stringWidth(name, fm, g));
				}
			}
			labelRightOffset = margin + widest;
		}

		cellHeight = fontHeight + 2 * border;
		// With FIXED_SIZE, length is in pixels and layoutElement is not run, so the element is
		// exactly the node.
		if (is(FIXED_SIZE)) {
			layoutFixed(length);
		}
		else {
			// The width is length tenths of a '0', rounded up, and at least one character. For
			// example, length 25 with charWidth 7 gives (175+9)/10 = 18, plus the borders.
			int tenths = Math.max(10, length);
			cellWidth = (tenths * fm.charWidth('0') + 9) / 10 + 2 * border;
			if (is(ROUND)) {
				layoutRound();
			}
			else {
				layoutBox();
			}
			// This must follow layoutRound or layoutBox, because it reads nodeWidth and
			// nodeHeight.
			layoutElement();
		}
		layoutArray(g, fm);
		// This must follow layoutArray, because the fields row is placed below arrayAreaHeight.
		layoutFields(g, fm);
	}

	private boolean is(int flag) {
		return (flags & flag) != 0;
	}

	private boolean vertical() {
		return is(VERTICAL);
	}

	private boolean reversed() {
		return is(REVERSED) || is(REVERSED_LINKS);
	}

	private void layoutFixed(int length) {
		// The node's size across the array is the key room plus border and edge on both sides.
		// Every value cell fills the whole inside.
		int cross = keyExtent + 2 * (border + edge);
		if (vertical()) {
			nodeWidth = cross;
			nodeHeight = length;
		}
		else {
			nodeWidth = length;
			nodeHeight = cross;
		}
		// cellWidth is overwritten here so that paintArray uses the fixed inner width.
		cellWidth = nodeWidth - 2 * edge;
		valueCells = new Rectangle[valueCount];
		for (int i = 0; i < valueCount; i++) {
			valueCells[i] = new Rectangle(edge, edge, nodeWidth - 2 * edge, nodeHeight - 2 * edge);
		}
		linkCells = new Rectangle[0];
		elementWidth = nodeWidth;
		elementHeight = nodeHeight;
		nodeX = 0;
		nodeY = 0;
	}

	private void layoutBox() {
		int values = Math.max(0, valueCount);
		// TREE with fewer than two links is laid out like a chain.
		boolean treeLinks = is(TREE) && numLinks >= 2;
		int link = cellHeight;
		valueCells = new Rectangle[values];
		linkCells = new Rectangle[Math.max(0, numLinks)];
		if (!vertical()) {
			// Values stack in one column. Link cells are squares of cellHeight. The taller of the
			// value column and the link column sets the inner height, and the shorter one is
			// centred in it. For example, 3 values of 20 px with tree links give inner 60, and the
			// link cells sit at 10 and 30 below the edge.
			int valuesHeight = values * cellHeight;
			int linksHeight = numLinks == 0 ? 0 : treeLinks ? 2 * link : link;
			int inner = Math.max(valuesHeight, linksHeight);
			// A back cell exists only for a non-tree node with two links. Reversing swaps the
			// front and back sides.
			int back = !treeLinks && numLinks >= 2 ? link : 0;
			int front = numLinks == 0 ? 0 : link;
			int valuesX = edge + (reversed() ? front : back);
			for (int i = 0; i < values; i++) {
				valueCells[i] = new Rectangle(valuesX, edge + (inner - valuesHeight) / 2 + i * cellHeight,
						cellWidth, cellHeight);
			}
			// With no values, the front link cell sits directly after the back cell.
			int valuesEnd = valuesX + (values > 0 ? cellWidth : 0);
			int frontX = reversed() ? edge : valuesEnd;
			int backX = reversed() ? valuesEnd : edge;
			if (treeLinks) {
				linkCells[0] = new Rectangle(frontX, edge + inner / 2 - link, link, link);
				linkCells[1] = new Rectangle(frontX, edge + inner / 2, link, link);
			}
			else if (numLinks >= 1) {
				int y = edge + (inner - link) / 2;
				linkCells[0] = new Rectangle(frontX, y, link, link);
				if (numLinks >= 2) {
					linkCells[1] = new Rectangle(backX, y, link, link);
				}
			}
			nodeWidth = 2 * edge + back + (values > 0 ? cellWidth : 0) + front;
			nodeHeight = 2 * edge + inner;
		}
		else {
			// This mirrors the horizontal case: values sit side by side in one row, and the link
			// cells sit above or below them.
			int valuesWidth = values * cellWidth;
			int linksWidth = numLinks == 0 ? 0 : treeLinks ? 2 * link : link;
			int inner = Math.max(valuesWidth, linksWidth);
			int back = !treeLinks && numLinks >= 2 ? link : 0;
			int front = numLinks == 0 ? 0 : link;
			int valuesY = edge + (reversed() ? front : back);
			for (int i = 0; i < values; i++) {
				valueCells[i] = new Rectangle(edge + (inner - valuesWidth) / 2 + i * cellWidth, valuesY,
						cellWidth, cellHeight);
			}
			int frontY = reversed() ? edge : valuesY + (values > 0 ? cellHeight : 0);
			int backY = reversed() ? valuesY + (values > 0 ? cellHeight : 0) : edge;
			if (treeLinks) {
				linkCells[0] = new Rectangle(edge + inner / 2 - link, frontY, link, link);
				linkCells[1] = new Rectangle(edge + inner / 2, frontY, link, link);
			}
			else if (numLinks >= 1) {
				int x = edge + (inner - link) / 2;
				linkCells[0] = new Rectangle(x, frontY, link, link);
				if (numLinks >= 2) {
					linkCells[1] = new Rectangle(x, backY, link, link);
				}
			}
			nodeWidth = 2 * edge + inner;
			nodeHeight = 2 * edge + back + (values > 0 ? cellHeight : 0) + front;
		}
	}

	private void layoutRound() {
		int values = Math.max(0, valueCount);
		int inner = Math.max(cellWidth, values * cellHeight);
		// The diameter is the diagonal of the square around the value block, so the block fits
		// inside the circle. For example, inner 40 gives ceil(56.57) = 57 plus both edges.
		int diameter = (int)Math.ceil(inner * Math.sqrt(2.0)) + 2 * edge;
		nodeWidth = diameter;
		nodeHeight = diameter;
		valueCells = new Rectangle[values];
		for (int i = 0; i < values; i++) {
			valueCells[i] = new Rectangle((diameter - cellWidth) / 2,
					(diameter - values * cellHeight) / 2 + i * cellHeight, cellWidth, cellHeight);
		}
		linkCells = new Rectangle[0];
	}

	private void layoutElement() {
		int cross;
		if (is(LIST)) {
			// The gap that arrows cross exists only when there are links. With no links, the
			// element is one edge shorter so that neighbouring boxes share an outline.
			int gap = numLinks > 0 ? margin : 0;
			int key = keyExtent > 0 ? keyExtent + border : 0;
			// The index room includes two pointer lengths for the marker arrow.
			int index = indexExtent > 0 ? indexExtent + 2 * getPointerLen() : 0;
			if (vertical()) {
				elementWidth = key + nodeWidth + index;
				elementHeight = nodeHeight + gap;
				nodeX = key;
				// When reversed, the gap goes before the node, on the side the links point to.
				nodeY = reversed() ? gap : 0;
				if (numLinks == 0) {
					elementHeight -= edge;
				}
			}
			else {
				elementWidth = nodeWidth + gap;
				elementHeight = nodeHeight + key + index;
				nodeX = reversed() ? gap : 0;
				nodeY = 0;
				if (numLinks == 0) {
					elementWidth -= edge;
				}
			}
			return;
		}
		if (is(TREE)) {
			if (vertical()) {
				elementWidth = nodeWidth + margin;
				elementHeight = nodeHeight + 2 * margin;
			}
			else {
				elementWidth = nodeWidth + 2 * margin;
				elementHeight = nodeHeight + margin;
			}
			// The node is centred in its element, with margin on both sides across the tree's
			// direction and half that along it.
			nodeX = (elementWidth - nodeWidth) / 2;
			nodeY = (elementHeight - nodeHeight) / 2;
			return;
		}
		cross = 2 * border;
		int key = keyExtent > 0 ? keyExtent + border : 0;
		int index = indexExtent > 0 ? indexExtent + 2 * getPointerLen() : 0;
		if (vertical()) {
			elementWidth = key + nodeWidth + index + cross;
			elementHeight = nodeHeight + margin;
			nodeX = key + border;
			nodeY = reversed() ? margin : 0;
		}
		else {
			elementWidth = nodeWidth + margin;
			elementHeight = nodeHeight + key + index + cross;
			nodeX = reversed() ? margin : 0;
			nodeY = border;
		}
	}

	private void layoutArray(Graphics g, FontMetrics fm) {
		arrayAreaWidth = 0;
		arrayAreaHeight = 0;
		arrayLabelWidth = 0;
		if (arrayInfo == null) {
			return;
		}
		String name = arrayInfo.getFieldName();
		if (name != null && name.length() > 0) {
			arrayLabelWidth = ComponentUtil.stringWidth(name, fm, g) + border;
		}
		// One extra cell is reserved for "..." when the array continues. At least one cell is
		// always reserved, even for an empty array.
		int cells = arrayInfo.getElementDataLength() + (arrayInfo.isContinued() ? 1 : 0);
		// Cells overlap by one edge, so only the last one adds an edge.
		arrayAreaWidth = margin + arrayLabelWidth + Math.max(1, cells) * cellWidth + edge + margin;
		arrayAreaHeight = margin + cellHeight + 2 * edge;
	}

	private void layoutFields(Graphics g, FontMetrics fm) {
		fieldsWidth = 0;
		fieldsAreaHeight = 0;
		int count = fields == null ? 0 : fields.size();
		fieldBoxes = new Rectangle[count];
		fieldNameX = new int[count];
		if (count == 0) {
			return;
		}
		// The fields row starts one margin below the array area.
		int top = arrayAreaHeight + margin;
		int x = margin;
		for (int i = 0; i < count; i++) {
			FieldInfo field = fields.get(i);
			fieldNameX[i] = x;
			String name = field.getName();
			x += (name == null ? 0 : ComponentUtil.stringWidth(name, fm, g)) + border;
			int width;
			String text = field.getText();
			if (text == null) {
				// A box is at least square, and is widened to its text plus padding.
				width = getFieldNodeHeight();
			}
			else {
				width = Math.max(getFieldNodeHeight(), ComponentUtil.stringWidth(text, fm, g) + 2 * (border + edge));
			}
			fieldBoxes[i] = new Rectangle(x, top, width, getFieldNodeHeight());
			x += width + margin;
		}
		// This includes the margin after the last box.
		fieldsWidth = x;
		fieldsAreaHeight = margin + getFieldNodeHeight();
	}

	public int getArrayAreaHeight() {
		return arrayAreaHeight;
	}

	public int getArrayAreaWidth() {
		return arrayAreaWidth;
	}

	public int getArrowHeadWidth() {
		return arrowHeadWidth;
	}

	public int getBorder() {
		return border;
	}

	public int getEdge() {
		return edge;
	}

	public int getElementHeight() {
		return elementHeight;
	}

	public int getElementWidth() {
		return elementWidth;
	}

	/**
	 * The y position where the arrows of the fields start.
	 */
	public double getFieldArrowYPos() {
		if (fieldBoxes.length == 0) {
			return arrayAreaHeight;
		}
		Rectangle box = fieldBoxes[0];
		// An odd edge adds 0.5 so that one-pixel lines fall on pixel centres: edge 3 gives 0.5,
		// edge 2 gives 0. The height is halved with integer division.
		return box.y + box.height / 2 + edge % 2 / 2.0;
	}

	/**
	 * Returns the index of the field whose name or box holds the point, or -1.
	 */
	public int getFieldContainingPoint(int x, int y) {
		for (int i = 0; i < fieldBoxes.length; i++) {
			Rectangle box = fieldBoxes[i];
			// The hit area runs from the start of the name to the end of the box, so a click on
			// the name also picks the field.
			if (y >= box.y && y < box.getMaxY() && x >= fieldNameX[i] && x < box.getMaxX()) {
				return i;
			}
		}
		return -1;
	}

	public int getFieldNodeHeight() {
		return fontHeight + 2 * (border + edge);
	}

	public int getFieldsAreaHeight() {
		return fieldsAreaHeight;
	}

	public int getFieldsWidth() {
		return fieldsWidth;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	/**
	 * The point below an element of a horizontal list where its index markers start.
	 */
	public Point getIndexMarkPos(Rectangle bounds) {
		Rectangle node = getNodeRect(bounds);
		// This point is below both the node and its key label.
		int y = (int)node.getMaxY() + (keyExtent > 0 ? keyExtent + border : 0);
		return new Point((int)node.getCenterX(), y);
	}

	public int getItemContainingPoint(Rectangle bounds, boolean noPick, int x, int y) {
		// Only value 0 can be excluded through this overload.
		return getItemContainingPoint(bounds, new boolean[] { noPick }, x, y);
	}

	/**
	 * Returns which part of the node in the bounds holds the point: the index of a value, -1 for
	 * the rest of the node, -2 when the point is outside the node. Null values can't be picked.
	 */
	public int getItemContainingPoint(Rectangle bounds, boolean[] nulls, int x, int y) {
		Rectangle node = getNodeRect(bounds);
		// A round node tests the ellipse, so the corners of its bounding square count as outside.
		if (is(ROUND)) {
			if (!new Ellipse2D.Double(node.x, node.y, node.width, node.height).contains(x, y)) {
				return -2;
			}
		}
		else if (!node.contains(x, y)) {
			return -2;
		}
		for (int i = 0; i < valueCells.length; i++) {
			// Cells beyond the end of nulls stay pickable. Link cells and excluded values fall
			// through to -1.
			if (nulls != null && i < nulls.length && nulls[i]) {
				continue;
			}
			Rectangle cell = valueCells[i];
			if (new Rectangle(node.x + cell.x, node.y + cell.y, cell.width, cell.height).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	public int getLabelRightOffset() {
		return labelRightOffset;
	}

	public Point2D.Double getLeftLinkSource(Rectangle bounds) {
		return getLinkSource(bounds, 1);
	}

	public int getLinkGap() {
		return Math.max(2, margin / 2);
	}

	public int getMargin() {
		return margin;
	}

	/**
	 * The node box within the element bounds.
	 */
	public Rectangle getNodeRect(Rectangle bounds) {
		return new Rectangle(bounds.x + nodeX, bounds.y + nodeY, nodeWidth, nodeHeight);
	}

	public int getPointerLen() {
		// About half the arrow head plus one, and never below 2: arrowHeadWidth 9 gives 5.
		return Math.max(2, arrowHeadWidth / 2 + 1);
	}

	public Point2D.Double getRightLinkSource(Rectangle bounds) {
		return getLinkSource(bounds, 0);
	}

	public int getSquareLength() {
		return squareLength;
	}

	public int getSquareSpace() {
		return squareLength + margin;
	}

	public int getThinEdge() {
		return thinEdge;
	}

	public boolean noLabels() {
		return rowNames == null;
	}

	/**
	 * The source point of a link: link 0 is the forward (or, in a tree, the left) link, link 1 the
	 * backward (right) one. A tree's left link is its first; getLeftLinkSource asks for link 1
	 * only outside trees.
	 */
	private Point2D.Double getLinkSource(Rectangle bounds, int side) {
		Rectangle node = getNodeRect(bounds);
		double offset = edge % 2 / 2.0;
		// In a tree the sides swap, so getRightLinkSource gives link 1 and getLeftLinkSource gives
		// link 0.
		int link = is(TREE) ? 1 - side : side;
		if (is(ROUND)) {
			// The radius stops half a square short of the outline. Tree links leave at 45 degrees
			// to either side; other links leave straight ahead. For example, nodeWidth 60, edge 2
			// and square 8 give radius 25 and along about 17.68.
			double radius = (nodeWidth - edge) / 2.0 - squareLength / 2.0;
			double angle = Math.PI / 4;
			double along = radius * Math.cos(angle);
			double across = is(TREE) ? (link == 0 ? -along : along) : 0;
			double forward = is(TREE) ? along : radius;
			if (reversed()) {
				forward = -forward;
			}
			if (vertical()) {
				return new Point2D.Double(Math.floor(node.getCenterX() + across) + offset,
						Math.floor(node.getCenterY() + forward) + offset);
			}
			return new Point2D.Double(Math.floor(node.getCenterX() + forward) + offset,
					Math.floor(node.getCenterY() + across) + offset);
		}
		Rectangle cell = link < linkCells.length ? linkCells[link] : null;
		// With no matching link cell, the source is the middle of the node's leading side (the top
		// or left when reversed).
		if (cell == null) {
			if (vertical()) {
				return new Point2D.Double(Math.floor(node.getCenterX()) + offset, reversed() ? node.y : node.getMaxY());
			}
			return new Point2D.Double(reversed() ? node.x : node.getMaxX(), Math.floor(node.getCenterY()) + offset);
		}
		// Cell sizes are halved with integer division, then offset as above.
		return new Point2D.Double(node.x + cell.x + cell.width / 2 + offset, node.y + cell.y + cell.height / 2 + offset);
	}

	/**
	 * Paints the array area above the fields.
	 */
	public void paintArray(Graphics2D g2, Color background, Color objectColor, int selected, Color highlight) {
		if (arrayInfo == null) {
			// Without array info, one empty cell with a null mark is painted at the top left.
			Rectangle cell = new Rectangle(margin, margin, cellWidth + 2 * edge, cellHeight + 2 * edge);
			paintBox(g2, cell, background);
			paintNullMark(g2, cell);
			return;
		}
		FontMetrics fm = g2.getFontMetrics();
		int y = margin;
		int x = margin;
		String name = arrayInfo.getFieldName();
		if (name != null && name.length() > 0) {
			g2.setColor(Drawing.getColor(Colors.FG));
			g2.drawString(Util.encodeString(name, true), x, y + edge + border + ascent);
			x += arrayLabelWidth;
		}
		int count = arrayInfo.getElementDataLength();
		for (int i = 0; i < count; i++) {
			ArrayElementInfo info = arrayInfo.getElementData(i);
			// Each cell is one edge wider than the step between cells, so the outlines of
			// neighbouring cells coincide.
			Rectangle cell = new Rectangle(x + i * cellWidth, y, cellWidth + edge, cellHeight + 2 * edge);
			Value value = info.getValue();
			boolean object = value != null && value.isObject() && !value.isNull();
			paintBox(g2, cell, object ? objectColor : background);
			String text = info.getText();
			if (text == null) {
				paintNullMark(g2, cell);
			}
			else {
				g2.setColor(Drawing.getColor(Colors.BLACK));
				paintText(g2, fm, text, cell);
			}
			// An index outside 0 to count-1 highlights nothing.
			if (i == selected) {
				g2.setColor(highlight);
				PaintUtil.drawRect(g2, cell, edge + thinEdge);
			}
		}
		if (arrayInfo.isContinued()) {
			// "..." goes into the extra cell that layoutArray reserved, without a box.
			Rectangle cell = new Rectangle(x + count * cellWidth, y, cellWidth + edge, cellHeight + 2 * edge);
			g2.setColor(Drawing.getColor(Colors.FG_SUBDUED));
			paintText(g2, fm, "...", cell);
		}
	}

	/**
	 * Paints the fields row and returns the x positions their arrows start from.
	 */
	public double[] paintFields(Graphics2D g2, List<? extends FieldInfo> fieldList, Color objectColor,
			Color background, int selected, Color highlight) {
		FontMetrics fm = g2.getFontMetrics();
		// Fields beyond the boxes made by configure are not painted.
		int count = Math.min(fieldList.size(), fieldBoxes.length);
		double[] ends = new double[count];
		double offset = edge % 2 / 2.0;
		for (int i = 0; i < count; i++) {
			FieldInfo field = fieldList.get(i);
			Rectangle box = fieldBoxes[i];
			String name = field.getName();
			if (name != null) {
				g2.setColor(Drawing.getColor(Colors.FG));
				g2.drawString(Util.encodeString(name, true), fieldNameX[i],
						box.y + (box.height - fontHeight) / 2 + ascent);
			}
			boolean object = field.getType() == 1 && !field.isNull();
			paintBox(g2, box, object ? objectColor : background);
			String text = field.getText();
			if (text != null) {
				g2.setColor(field.getType() == 3 ? Drawing.getColor(Colors.RED) : Drawing.getColor(Colors.BLACK));
				paintText(g2, fm, text, box);
			}
			else if (field.isNull()) {
				paintNullMark(g2, box);
			}
			if (i == selected) {
				g2.setColor(highlight);
				PaintUtil.drawRect(g2, box, edge + thinEdge);
			}
			// The arrow's x is the floored box centre plus the half-pixel offset.
			ends[i] = Math.floor(box.getCenterX()) + offset;
		}
		return ends;
	}

	/**
	 * Paints an element of a list: one value with a key label and index markers.
	 */
	public void paintElement(Graphics2D g2, Rectangle bounds, Color background, Color objectColor,
			Color highlight, boolean selectedNode, boolean selectedValue, boolean plain, String text,
			Color textColor, boolean[] linkNull, String key, List<IndexItem> indexes, int selectionKind) {
		// Each argument is wrapped in a one-element array for the general overload.
		paintElement(g2, bounds, background, new Color[] { objectColor }, highlight, selectedNode,
				new boolean[] { selectedValue }, new boolean[] { plain }, new String[] { text },
				new Color[] { textColor }, linkNull, key, indexes, selectionKind);
	}

	/**
	 * Paints a node in the bounds.
	 *
	 * @param objectColors the fill of each value that is an object
	 * @param selectedNode whether the node is selected as a whole
	 * @param selectedValues which values are selected
	 * @param plain which values are drawn as plain text (no object)
	 * @param linkNull which links are null
	 * @param key the label of the element, or null
	 * @param indexes the index markers that point at a vertical list's element, or null
	 * @param selectionKind BasicPresentationListView.VALUE to outline a selected value's cell,
	 *        CONTAINER to outline the node for it
	 */
	public void paintElement(Graphics2D g2, Rectangle bounds, Color background, Color[] objectColors,
			Color highlight, boolean selectedNode, boolean[] selectedValues, boolean[] plain, String[] texts,
			Color[] textColors, boolean[] linkNull, String key, List<IndexItem> indexes, int selectionKind) {
		FontMetrics fm = g2.getFontMetrics();
		Rectangle node = getNodeRect(bounds);
		Color outline = Drawing.getColor(Colors.OUTLINE);
		if (is(ROUND)) {
			Ellipse2D.Double circle = new Ellipse2D.Double(node.x, node.y, node.width, node.height);
			g2.setColor(background);
			g2.fill(circle);
			g2.setColor(outline);
			Stroke stroke = g2.getStroke();
			g2.setStroke(new BasicStroke(edge));
			g2.draw(new Ellipse2D.Double(node.x + edge / 2.0, node.y + edge / 2.0, node.width - edge, node.height - edge));
			g2.setStroke(stroke);
		}
		else {
			paintBox(g2, node, background);
		}
		boolean anySelected = false;
		// The cells painted are limited by both valueCells and texts. When OBJECTS is set, plain
		// must cover every painted cell.
		for (int i = 0; i < valueCells.length && i < texts.length; i++) {
			Rectangle cell = new Rectangle(node.x + valueCells[i].x, node.y + valueCells[i].y,
					valueCells[i].width, valueCells[i].height);
			boolean object = is(OBJECTS) && !plain[i];
			if (object) {
				// Values beyond the end of the array reuse the last colour, so the array must hold
				// at least one colour.
				Color fill = objectColors[Math.min(i, objectColors.length - 1)];
				if (is(EMBEDDED) || is(SIMPLE)) {
					g2.setColor(fill);
					g2.fill(cell);
				}
				else {
					// The object box is inset by a border at the sides and half a border at the
					// top and bottom.
					Rectangle inner = new Rectangle(cell.x + border, cell.y + border / 2,
							cell.width - 2 * border, cell.height - border);
					paintBox(g2, inner, fill);
				}
			}
			else if (!is(SIMPLE) && !is(ROUND) && valueCells.length > 1 && i > 0) {
				g2.setColor(outline);
				if (vertical()) {
					g2.fillRect(cell.x, cell.y, thinEdge, cell.height);
				}
				else {
					g2.fillRect(cell.x, cell.y, cell.width, thinEdge);
				}
			}
			if (texts[i] == null) {
				// An object fill already marks the value, so no null mark is drawn over it.
				if (!object) {
					paintNullMark(g2, cell);
				}
			}
			else {
				g2.setColor(textColors[Math.min(i, textColors.length - 1)]);
				paintText(g2, fm, texts[i], cell);
			}
			if (selectedValues != null && i < selectedValues.length && selectedValues[i]) {
				anySelected = true;
				// selectionKind 0 outlines the value cell. Any other kind outlines the whole node
				// below.
				if (selectionKind == 0) {
					g2.setColor(highlight);
					PaintUtil.drawRect(g2, cell, edge + thinEdge);
				}
			}
		}
		for (int i = 0; i < linkCells.length; i++) {
			Rectangle cell = linkCells[i];
			if (cell == null) {
				continue;
			}
			Rectangle r = new Rectangle(node.x + cell.x, node.y + cell.y, cell.width, cell.height);
			g2.setColor(outline);
			if (vertical()) {
				// A link cell at the inner edge lies before the values, so its separator goes on
				// its far side. Otherwise the separator goes on its near side.
				g2.fillRect(r.x, cell.y == edge ? (int)r.getMaxY() - thinEdge : r.y, r.width, thinEdge);
			}
			else {
				g2.fillRect(cell.x == edge ? (int)r.getMaxX() - thinEdge : r.x, r.y, thinEdge, r.height);
			}
			if (is(TREE)) {
				if (vertical()) {
					// The two tree cells each draw on their shared side, giving a divider twice
					// thinEdge thick.
					g2.fillRect(r.x + (i == 0 ? r.width - thinEdge : 0), r.y, thinEdge, r.height);
				}
				else {
					g2.fillRect(r.x, r.y + (i == 0 ? r.height - thinEdge : 0), r.width, thinEdge);
				}
			}
			boolean isNull = linkNull != null && i < linkNull.length && linkNull[i];
			if (isNull) {
				paintNullMark(g2, r);
			}
			else {
				// A link that is not null gets a dot at least 2 px wide.
				int dot = Math.max(2, nullSquare / 2);
				g2.setColor(Drawing.getColor(Colors.FG));
				g2.fillRect((int)(r.getCenterX() - dot / 2.0), (int)(r.getCenterY() - dot / 2.0), dot, dot);
			}
		}
		// && binds tighter than ||, so a value selection outlines the node only when selectionKind
		// is not 0.
		if (selectedNode || anySelected && selectionKind != 0) {
			paintSelectedNodeBorder(g2, bounds, highlight);
		}
		if (key != null && key.length() > 0) {
			paintKey(g2, fm, key, node);
		}
		if (indexes != null && !indexes.isEmpty()) {
			paintIndexes(g2, fm, indexes, node);
		}
	}

	private void paintKey(Graphics2D g2, FontMetrics fm, String key, Rectangle node) {
		g2.setColor(Drawing.getColor(Colors.FG_SUBDUED));
		int width = ComponentUtil.stringWidth(key, fm, g2);
		// Keys are placed left of the node (right-aligned) in a vertical list, below it in a
		// horizontal one, and above it in a tree.
		if (vertical() && !is(TREE)) {
			g2.drawString(key, node.x - border - width, node.y + (node.height - fontHeight) / 2 + ascent);
		}
		else if (!is(TREE)) {
			g2.drawString(key, (int)(node.getCenterX() - width / 2.0), (int)node.getMaxY() + ascent);
		}
		else {
			g2.drawString(key, (int)(node.getCenterX() - width / 2.0), node.y - fm.getDescent());
		}
	}

	private void paintIndexes(Graphics2D g2, FontMetrics fm, List<IndexItem> indexes, Rectangle node) {
		int pointer = getPointerLen();
		double y = node.getCenterY();
		double x = node.getMaxX() + pointer / 2.0;
		g2.setColor(Drawing.getColor(Colors.VIEWER_INDEX_POINTER));
		PaintUtil.drawHorzArrow(g2, y, x + 2 * pointer, node.getMaxX(), thinEdge, 2 * pointer);
		// The index texts start after the arrow and are separated by the width of a space.
		int textX = (int)node.getMaxX() + 2 * pointer;
		for (IndexItem item : indexes) {
			String expr = Util.encodeString(item.getExpression(), true);
			g2.setColor(item.isPrevious() ? Drawing.getColor(Colors.FG_SUBDUED) : Drawing.getColor(Colors.FG));
			g2.drawString(expr, textX, node.y + (node.height - fontHeight) / 2 + ascent);
			textX += ComponentUtil.stringWidth(expr, fm, g2) + fm.charWidth(' ');
		}
	}

	/**
	 * Paints an index cell of a hash table: its number, and a null mark when its bucket is empty.
	 *
	 * @param bounds the element bounds of the cell
	 * @param dictionary whether the cell stands for a key of a dictionary rather than a bucket
	 * @param empty whether the bucket is empty
	 * @param name the text of the cell
	 * @param first the bounds of the bucket's first node in the layout, or null
	 * @param current the bounds of that node where it is drawn now, or null
	 */
	public void paintHashArrayElement(Graphics2D g2, Rectangle bounds, Color background, Color highlight,
			boolean dictionary, boolean empty, String name, Rectangle first, Rectangle current) {
		Rectangle node = getNodeRect(bounds);
		paintBox(g2, node, background);
		g2.setColor(dictionary ? Drawing.getColor(Colors.FG) : Drawing.getColor(Colors.FG_SUBDUED));
		if (name != null) {
			paintText(g2, g2.getFontMetrics(), name, node);
		}
		if (empty) {
			paintNullMark(g2, node);
		}
		else if (current != null && first != null && !current.getLocation().equals(first.getLocation())) {
			g2.setColor(highlight);
			PaintUtil.drawRect(g2, node, thinEdge);
		}
	}

	public void paintSelectedNodeBorder(Graphics2D g2, Rectangle bounds, Color color) {
		Rectangle node = getNodeRect(bounds);
		int width = edge + thinEdge;
		g2.setColor(color);
		if (is(ROUND)) {
			Stroke stroke = g2.getStroke();
			g2.setStroke(new BasicStroke(width));
			g2.draw(new Ellipse2D.Double(node.x - width / 2.0, node.y - width / 2.0,
					node.width + width, node.height + width));
			g2.setStroke(stroke);
			return;
		}
		// The outline is grown by thinEdge on each side so it surrounds the node's own outline.
		PaintUtil.drawRect(g2, node.x - thinEdge, node.y - thinEdge, node.width + 2 * thinEdge,
				node.height + 2 * thinEdge, width);
	}

	/**
	 * Paints the square a row label's arrow starts from, centred on the point.
	 */
	public void paintSquare(Graphics2D g2, Color background, double x, double y, boolean isNull) {
		int left = (int)Math.floor(x - squareLength / 2.0);
		int top = (int)Math.floor(y - squareLength / 2.0);
		g2.setColor(background);
		g2.fillRect(left, top, squareLength, squareLength);
		g2.setColor(Drawing.getColor(Colors.FG));
		PaintUtil.drawRect(g2, left, top, squareLength, squareLength, thinEdge);
		if (isNull) {
			g2.fillRect((int)Math.floor(x - nullSquare / 2.0), (int)Math.floor(y - nullSquare / 2.0),
					nullSquare, nullSquare);
		}
	}

	private void paintBox(Graphics2D g2, Rectangle box, Color fill) {
		g2.setColor(fill);
		g2.fillRect(box.x, box.y, box.width, box.height);
		// With outlines turned off, the fill is still painted.
		if (Drawing.getNoOutline()) {
			return;
		}
		g2.setColor(Drawing.getColor(Colors.OUTLINE));
		PaintUtil.drawRect(g2, box, edge);
	}

	private void paintNullMark(Graphics2D g2, Rectangle box) {
		g2.setColor(Drawing.getColor(Colors.FG_SUBDUED));
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(thinEdge));
		int inset = edge + border;
		// The null mark is a diagonal from bottom left to top right, inset by edge plus border.
		g2.draw(new Line2D.Double(box.x + inset, box.getMaxY() - inset, box.getMaxX() - inset, box.y + inset));
		g2.setStroke(stroke);
	}

	private void paintText(Graphics2D g2, FontMetrics fm, String text, Rectangle box) {
		// Text is cut to the box width less border and edge on both sides.
		String shown = Util.chopText(Util.encodeString(text, true), g2, box.width - 2 * (border + edge));
		PaintUtil.drawCenteredText(shown, g2, box);
	}

}
