/*
 * Subclasses supply the list access through getFirst, getNext, getPrevious, getLast and
 * getNodeValue, and update uses them to walk the list into an LLStructData snapshot. Row 0 follows
 * the list from its first node, and each local variable of the node type adds a row that follows
 * the list from the node it holds. A node already placed in any row ends the walk, so each node is
 * drawn once and cycles stop. configure must run before painting, because it rebuilds the shared
 * elementPresentation and the panel size. paintMainView then draws nodes, labels and links, and
 * getNodeRect moves them between the previous and current snapshot positions while animating.
 */
package solsavo.viewer.presentation;

import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

import unnamed.ExceptionMessages;

/**
 * Draws a linked list as a row of nodes joined by their links, and a row for each local variable
 * that refers to a node, animated when the list changes.
 */
public abstract class SimpleLinkedListView
        extends AnimatingLinkedView<PresentationView.Settings, SimpleLinkedListView.LLNodeLoc, SimpleLinkedListView.LLStructData> {

    /**
     * Bit flags for the constructor's flags argument; each is tested with a bitwise AND.
     */
    public static final int BACKWARD_LINKS = 1;
    public static final int LAST_LINKS_TO_FIRST = 4;
    public static final int FIRST_LINKS_TO_LAST = 8;

    /**
     * Cap on the total number of nodes placed across all rows in one update.
     */
    private static int sizeLimit = 250;

    private final boolean backLinks;
    private final boolean lastLinksToFirst;
    private final boolean firstLinksToLast;
    /**
     * Value labels handed to every LLNodeLoc and used in its entry description.
     */
    private final String[] labels;

    /**
     * Replaced on each configure call; painting does nothing while it is still null.
     */
    private PresentationElement elementPresentation;
    /**
     * Saved in build; update uses it to tell the viewed variable apart from other locals.
     */
    private String expression;

    /**
     * Location of a node as a row and an item index within that row; identity depends only on
     * these two.
     */
    protected static class LLNodeLoc
            implements NodeLocation, Locatable<LLNodeLoc> {
        public int row;
        public String rowId;
        public Object scopeID;
        public int item;
        public String label;
        private final String[] valueLabels;

        public LLNodeLoc(int row, String rowId, Object scopeID, int item, String label, String[] valueLabels) {
            this.row = row;
            this.rowId = rowId;
            this.scopeID = scopeID;
            this.item = item;
            this.label = label;
            this.valueLabels = valueLabels;
        }

        /**
         * Label, row id and scope are ignored, so a node keeps its identity when its label
         * changes.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LLNodeLoc)) {
                return false;
            }
            LLNodeLoc loc = (LLNodeLoc) obj;
            return row == loc.row && item == loc.item;
        }

        /**
         * Uses the same fields as equals; for example row 2, item 3 gives (2 << 16) + 3 = 131075.
         */
        @Override
        public int hashCode() {
            return (row << 16) + item;
        }

        /**
         * Appends only the non-empty labels; for example item 3 with labels {"value", "", null}
         * gives "[3] value".
         */
        @Override
        public String getEntryDescription() {
            StringBuilder sb = new StringBuilder();
            sb.append('[').append(item).append(']');
            if (valueLabels != null) {
                for (String valueLabel : valueLabels) {
                    if (valueLabel != null && valueLabel.length() > 0) {
                        sb.append(' ').append(valueLabel);
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getRow() {
            return row;
        }

        @Override
        public String getRowId() {
            return rowId;
        }

        @Override
        public Object getScope() {
            return scopeID;
        }

        /**
         * The node stayed in its row but changed position within it.
         */
        @Override
        public boolean isMoved(LLNodeLoc loc) {
            return row == loc.row && item != loc.item;
        }

        @Override
        public boolean isRepositioned(LLNodeLoc loc) {
            return row != loc.row;
        }

        @Override
        public String toString() {
            return row + ":" + item;
        }
    }

    protected static class LLStructData
            extends StructureData<NodeData<LLNodeLoc>> {
        /**
         * Outer index is LLNodeLoc.row and inner index is LLNodeLoc.item.
         */
        List<List<NodeData<LLNodeLoc>>> nodeRows = new ArrayList<List<NodeData<LLNodeLoc>>>();
        private String[] rowNames;
        /**
         * One entry per row: the node its start value refers to, or null when that value is
         * terminal.
         */
        private List<NodeData<LLNodeLoc>> rootNodes;
        private List<Edge<NodeData<LLNodeLoc>>> edges = new ArrayList<Edge<NodeData<LLNodeLoc>>>();
        private List<Edge<NodeData<LLNodeLoc>>> backEdges = new ArrayList<Edge<NodeData<LLNodeLoc>>>();
        /**
         * Length of the longest row, which sets the extent along the list direction.
         */
        private int maxItems;
        private String warning;
        /**
         * Set when the walk stopped because sizeLimit nodes had been placed.
         */
        private boolean sizeLimitHit;

        @Override
        public Iterator<NodeData<LLNodeLoc>> getNodeIterator() {
            return new LLNodeIterator(this);
        }

        @Override
        public Object rowDimension() {
            return maxItems;
        }

        @Override
        public boolean sizeLimitExceeded() {
            return sizeLimitHit;
        }
    }

    /**
     * For example, flags 5 turns on backLinks and lastLinksToFirst, and leaves firstLinksToLast
     * off.
     */
    public SimpleLinkedListView(ViewerCreateData data, int flags, String[] labels, int valueCount) {
        super(data, valueCount, false, false);
        this.backLinks = (flags & BACKWARD_LINKS) != 0;
        this.lastLinksToFirst = (flags & LAST_LINKS_TO_FIRST) != 0;
        this.firstLinksToLast = (flags & FIRST_LINKS_TO_LAST) != 0;
        this.labels = labels;
    }

    public abstract Value getFirst(Value parentObject, DebugContext context) throws ViewerException;

    public abstract Value getNext(Value parentObject, Value node, DebugContext context) throws ViewerException;

    public abstract Value getPrevious(Value parentObject, Value node, DebugContext context) throws ViewerException;

    public abstract Value getLast(Value parentObject, DebugContext context) throws ViewerException;

    /**
     * index runs from 0 to getValueCount() - 1.
     */
    public abstract Value getNodeValue(Value parentObject, Value node, int index, DebugContext context) throws ViewerException;

    /**
     * update calls this only for values that are not null.
     */
    public String getNodeValueText(Value parentObject, Value node, Value value, int index, DebugContext context) throws ViewerException {
        return value.toString(context);
    }

    /** The field of the viewed object that holds the first node, or null if it is the first node. */
    public abstract String getFirstNodeField();

    /** The label of the last node, or null for none. */
    public abstract String getLastLabel();

    @Override
    public void build(ViewerInitData vid, Element root) {
        super.build(vid, root);
        expression = vid.getExpression();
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
        // The same priority is returned whatever the data.
        return 26;
    }

    @Override
    public String getViewName() {
        return "Linked List";
    }

    @Override
    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Returns early when the panel has no graphics yet or there is no data. The Graphics comes
     * from getGraphics, so it is disposed here.
     */
    @Override
    public void configure(boolean boundsChanged, JPanel panel, AnimatingLinkedView<PresentationView.Settings, LLNodeLoc, LLStructData>.State ls) {
        Graphics g = panel.getGraphics();
        if (g == null || ls == null || ls.getCurrentData() == null) {
            return;
        }
        g.setFont(scaleFont(panel.getFont()));
        LLStructData data = ls.getCurrentData();
        String lastLabel = getLastLabel();
        // Space kept for the last-node label: its text width in vertical layout, else one line
        // height.
        int keyExtent = lastLabel == null ? 0 : showVertical() ? g.getFontMetrics().stringWidth(lastLabel) : g.getFontMetrics().getHeight();
        elementPresentation = new PresentationElement();
        // Two link slots per element when back links are shown, otherwise one.
        elementPresentation.configure(g, data.rowNames, backLinks ? 2 : 1, getValueCount(), data.getFieldsData(), null, keyExtent, 0,
                PresentationElement.LIST
                        | (showVertical() ? PresentationElement.VERTICAL : 0)
                        | (valuesAreObjects() ? PresentationElement.OBJECTS : 0)
                        | (showSimple() ? PresentationElement.SIMPLE : 0)
                        | (showEmbedded() ? PresentationElement.EMBEDDED : 0)
                        | (showRound() ? PresentationElement.ROUND : 0),
                getElementChars());
        g.dispose();

        if (boundsChanged) {
            int rows = Math.max(1, data.nodeRows.size());
            int items = data.maxItems;
            // While animating, the size also covers the previous snapshot, so nodes still moving
            // from old positions stay inside the panel.
            if (ls.getAnimationStep() > 0 && ls.getPreviousData() != null) {
                rows = Math.max(rows, ls.getPreviousData().nodeRows.size());
                items = Math.max(items, ls.getPreviousData().maxItems);
            }
            Dimension d;
            if (showVertical()) {
                d = new Dimension(getLabelSpace() + rows * getRowExtent(),
                        getTop() + items * elementPresentation.getElementHeight() + elementPresentation.getMargin());
            } else {
                // Horizontal example: labelSpace 40, 5 items of width 30 and margin 4 give width
                // 40 + 150 + 4 = 194.
                d = new Dimension(getLabelSpace() + items * elementPresentation.getElementWidth() + elementPresentation.getMargin(),
                        getTop() + rows * getRowExtent());
            }
            d.width = Math.max(d.width, elementPresentation.getFieldsWidth());
            // The preferred size is reset only when it differs, which avoids a relayout on every
            // call.
            if (!d.equals(panel.getPreferredSize())) {
                panel.setPreferredSize(d);
                panel.revalidate();
                panel.validate();
            }
            panel.repaint();
        }
    }

    @Override
    protected PresentationElement getPe(NodeData<LLNodeLoc> d) {
        return elementPresentation;
    }

    /**
     * Interpolates from the previous location toward the current one. Steps 1 and 2 both map to
     * step 1. With 10 steps, step 5 gives part 0.4, so a current x of 100 and an old x of 200 give
     * 100 + 40 = 140. A larger step lies nearer the old place, and step 0 is the final place.
     */
    @Override
    protected Rectangle getNodeRect(NodeData<LLNodeLoc> nodeData, AnimatingLinkedView<PresentationView.Settings, LLNodeLoc, LLStructData>.State ls) {
        LLNodeLoc now = nodeData.getLocation();
        Rectangle pos = locate(now.row, now.item);
        LLNodeLoc before = nodeData.getPreviousLocation();
        int step = ls.getAnimationStep();
        if (step == 0 || before == null || before.equals(now)) {
            return pos;
        }
        if (step > 1) {
            --step;
        }
        Rectangle old = locate(before.row, before.item);
        double part = (double) step / ls.getNumAnimationSteps();
        pos.x = pos.x + (int) ((old.x - pos.x) * part);
        pos.y = pos.y + (int) ((old.y - pos.y) * part);
        return pos;
    }

    /**
     * Returns null when the location falls outside the snapshot's rows or items.
     */
    @Override
    protected NodeData<LLNodeLoc> findNodeData(LLNodeLoc loc, LLStructData data) {
        if (loc.row >= data.nodeRows.size()) {
            return null;
        }
        List<NodeData<LLNodeLoc>> row = data.nodeRows.get(loc.row);
        if (loc.item < 0 || loc.item >= row.size()) {
            return null;
        }
        return row.get(loc.item);
    }

    /**
     * Places a row's label: above the row's first element in vertical layout, otherwise
     * right-aligned to the label offset and centred on that element. Sizes are rounded to the
     * nearest pixel.
     */
    @Override
    protected Rectangle getElementRect(int row, Rectangle2D rect, AnimatingLinkedView<PresentationView.Settings, LLNodeLoc, LLStructData>.State ls) {
        Rectangle node = elementPresentation.getNodeRect(locate(row, 0));
        int width = (int) (rect.getWidth() + 0.5);
        int height = (int) (rect.getHeight() + 0.5);
        if (showVertical()) {
            return new Rectangle(node.x, node.y - elementPresentation.getSquareSpace() - elementPresentation.getMargin() - height, width, height);
        }
        return new Rectangle(elementPresentation.getLabelRightOffset() - width, (int) node.getCenterY() - height / 2, width, height);
    }

    /**
     * The point where an arrow ends: inset pixels inside the top edge in vertical layout, or
     * inside the left edge otherwise, at the node's animated position.
     */
    @Override
    protected Point2D.Double getLinkTarget(int row, NodeData<LLNodeLoc> nodeData, AnimatingLinkedView<PresentationView.Settings, LLNodeLoc, LLStructData>.State ls, double inset) {
        Rectangle box = elementPresentation.getNodeRect(getNodeRect(nodeData, ls));
        if (showVertical()) {
            return new Point2D.Double(box.getCenterX(), box.y + inset);
        }
        return new Point2D.Double(box.x + inset, box.getCenterY());
    }

    @Override
    public void paintMainView(Graphics g, JPanel panel, AnimatingLinkedView<PresentationView.Settings, LLNodeLoc, LLStructData>.State ls) {
        if (elementPresentation == null || ls == null || ls.getCurrentData() == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        PaintUtil.prepareGraphics(g2d);
        g2d.setFont(scaleFont(panel.getFont()));
        LLStructData data = ls.getCurrentData();
        boolean animating = ls.getAnimationStep() > 0;

        // Links are drawn after nodes and labels, so the arrows stay visible on top of them.
        paintNodes(ls, g2d, Drawing.getColor(Colors.BG_GREEN));
        paintLabels(ls, g2d, data.rowNames, data.rootNodes, data.warning, getTop(), elementPresentation);

        // Without outlines, arrow tips are pulled inside the box by the edge thickness.
        int offset = Drawing.getNoOutline() ? elementPresentation.getEdge() : 0;
        g2d.setColor(Drawing.getColor(Colors.FG));
        for (Edge<NodeData<LLNodeLoc>> edge : data.edges) {
            // While animating, links that touch a node with no previous location are skipped until
            // the animation ends.
            if (animating && (edge.from.getPreviousLocation() == null || edge.to.getPreviousLocation() == null)) {
                continue;
            }
            paintLink(g2d, edge, elementPresentation.getRightLinkSource(getNodeRect(edge.from, ls)), getNodeRect(edge.to, ls), offset, false);
        }
        for (Edge<NodeData<LLNodeLoc>> edge : data.backEdges) {
            if (animating && (edge.from.getPreviousLocation() == null || edge.to.getPreviousLocation() == null)) {
                continue;
            }
            paintLink(g2d, edge, elementPresentation.getLeftLinkSource(getNodeRect(edge.from, ls)), getNodeRect(edge.to, ls), offset, true);
        }
    }

    // A link to the neighbouring node of the same row is drawn straight; any other link (a
    // circular list's wrap-around, a shared tail, a link back into the list) is drawn faded,
    // unless the list was declared circular.
    private void paintLink(Graphics2D g2d, Edge<NodeData<LLNodeLoc>> edge, Point2D.Double source, Rectangle target, int offset, boolean backward) {
        LLNodeLoc from = edge.from.getLocation();
        LLNodeLoc to = edge.to.getLocation();
        Rectangle box = elementPresentation.getNodeRect(target);
        // For example, a forward link from item 2 to item 3 in the same row counts as a neighbour,
        // and so does a backward link from item 3 to item 2.
        boolean neighbour = from.row == to.row && to.item == from.item + (backward ? -1 : 1);
        edge.x1 = source.x;
        edge.y1 = source.y;
        if (neighbour) {
            if (showVertical()) {
                edge.x2 = source.x;
                edge.y2 = backward ? box.getMaxY() - offset : box.y + offset;
            } else {
                edge.x2 = backward ? box.getMaxX() - offset : box.x + offset;
                edge.y2 = source.y;
            }
            PaintUtil.drawArrow(g2d, edge.x1, edge.y1, edge.x2, edge.y2, elementPresentation.getEdge(), elementPresentation.getArrowHeadWidth());
            return;
        }
        if (showVertical()) {
            // A link to a node in an earlier row ends on that box's far side (bottom edge in
            // horizontal layout, right edge in vertical), otherwise on its near side.
            edge.x2 = to.row < from.row ? box.getMaxX() - offset : box.x + offset;
            edge.y2 = box.getCenterY();
        } else {
            edge.x2 = box.getCenterX();
            edge.y2 = to.row < from.row ? box.getMaxY() - offset : box.y + offset;
        }
        // Example: with lastLinksToFirst set, a forward link in row 0 to item 0 is a wrap and is
        // drawn at full strength.
        boolean wrap = from.row == 0 && to.row == 0
                && (!backward && lastLinksToFirst && to.item == 0 || backward && firstLinksToLast && from.item == 0);
        Composite comp = g2d.getComposite();
        if (!wrap) {
            g2d.setComposite(getFadedComposite());
        }
        PaintUtil.drawArrow(g2d, edge.x1, edge.y1, edge.x2, edge.y2, elementPresentation.getEdge(), elementPresentation.getArrowHeadWidth());
        // Restores the caller's composite, so later drawing is not faded.
        g2d.setComposite(comp);
    }

    @Override
    public void setCollectionState(LLStructData d, boolean enabled) {
        if (d == null) {
            return;
        }
        for (List<NodeData<LLNodeLoc>> row : d.nodeRows) {
            for (NodeData<LLNodeLoc> nd : row) {
                if (enabled) {
                    nd.getNode().enableCollection();
                } else {
                    nd.getNode().disableCollection();
                }
            }
        }
    }

    @Override
    public LLStructData update(Value value, ViewerUpdateData viewerData, DebugContext context) throws ViewerException {
        LLStructData data = new LLStructData();

        // Locals of the node type other than the viewed value get a row each.
        List<LocalVariable> watches = new ArrayList<LocalVariable>();
        String nodeType = getNodeType();
        // Without a node type, no local rows are added.
        if (nodeType != null) {
            LocalVariable[] locals = null;
            try {
                locals = context.getLocalVariables();
            } catch (LocalsNotAvailableException e) {
                // A context error is dropped silently; any other failure is shown as the view's
                // warning.
                if (!e.isContextError()) {
                    data.warning = ExceptionMessages.getErrorMessage(e);
                }
            }
            if (locals != null) {
                for (LocalVariable local : locals) {
                    Value lVal = context.getValue(local);
                    if (lVal == null || lVal.isNull()) {
                        continue;
                    }
                    // The viewed variable is skipped only when its name matches the expression and
                    // it holds the same object. A local of the node type with a different name or
                    // object gets a row.
                    if (lVal.isInstanceOf(context, nodeType)
                            && (!matchesLocal(expression, local.getName()) || !lVal.isSame(value))) {
                        watches.add(local);
                    }
                }
            }
        }

        String ownerID = context.getContextScope().getID();
        // Keyed by native value, so a node met again in any row ends that row's walk. This ends
        // cycles and rows that join a list already drawn.
        Map<Object, NodeData<LLNodeLoc>> placed = new HashMap<Object, NodeData<LLNodeLoc>>();
        int[] total = new int[1];
        Value first = getFirst(value, context);
        // The last node is fetched only when subclasses give it a label.
        Value last = getLastLabel() == null ? null : getLast(value, context);

        String firstField = getFirstNodeField();
        data.rowNames = new String[1 + watches.size()];
        data.rowNames[0] = firstField == null ? "" : firstField;
        List<Value> rowStarts = new ArrayList<Value>();
        rowStarts.add(first);
        for (int i = 0; i < watches.size(); i++) {
            data.rowNames[i + 1] = watches.get(i).getName();
            rowStarts.add(context.getValue(watches.get(i)));
        }

        int maxPrimitive = 0;
        int maxOther = 0;
        List<Value[]> links = new ArrayList<Value[]>();
        for (int row = 0; row < rowStarts.size(); row++) {
            List<NodeData<LLNodeLoc>> nodes = new ArrayList<NodeData<LLNodeLoc>>();
            data.nodeRows.add(nodes);
            Value node = rowStarts.get(row);
            // Each iteration places one node and moves on to its next node.
            while (!isTerminal(node, context) && !placed.containsKey(node.getNativeValue())) {
                // The check comes before counting, so at most sizeLimit nodes are placed in total,
                // and the flag marks the cut.
                if (total[0] >= sizeLimit) {
                    data.sizeLimitHit = true;
                    break;
                }
                total[0]++;
                Value next = getNext(value, node, context);
                Value previous = backLinks ? getPrevious(value, node, context) : null;

                Value[] values = new Value[getValueCount()];
                String[] texts = new String[getValueCount()];
                Boolean[] nulls = new Boolean[getValueCount()];
                for (int l = 0; l < values.length; l++) {
                    values[l] = getNodeValue(value, node, l, context);
                    // Text stays null for null values, so getNodeValueText never sees them.
                    nulls[l] = values[l].isNull();
                    texts[l] = nulls[l] ? null : getNodeValueText(value, node, values[l], l, context);
                    // These counts cover the values of all nodes in all rows and decide
                    // setValuesAreObjects below.
                    if (values[l].isPrimitive()) {
                        maxPrimitive++;
                    } else {
                        maxOther++;
                    }
                }
                // One flag per link slot: next, then previous when back links are shown. A missing
                // previous counts as terminal.
                List<Boolean> linkNulls = backLinks
                        ? Arrays.asList(isTerminal(next, context), previous == null || isTerminal(previous, context))
                        : Collections.singletonList(isTerminal(next, context));
                String label = last != null && !last.isNull() && last.isSame(node) ? getLastLabel() : null;
                NodeData<LLNodeLoc> nd = new NodeData<LLNodeLoc>(node, Arrays.asList(values), Arrays.asList(texts),
                        Arrays.asList(nulls), linkNulls,
                        new LLNodeLoc(row, data.rowNames[row], ownerID, nodes.size(), label, labels));
                nodes.add(nd);
                placed.put(node.getNativeValue(), nd);
                data.addNode(node.getNativeValue(), nd);
                // Links are kept until every node is placed, because a next node may not have been
                // placed yet.
                links.add(new Value[] { node, next, previous });
                node = next;
            }
            // Row 0 sets the value directly; the other rows can only raise it.
            if (row == 0) {
                data.maxItems = nodes.size();
            } else {
                data.maxItems = Math.max(data.maxItems, nodes.size());
            }
        }

        // A row that starts at a node placed before has no nodes of its own; its label points there.
        data.rootNodes = new ArrayList<NodeData<LLNodeLoc>>();
        for (Value start : rowStarts) {
            data.rootNodes.add(isTerminal(start, context) ? null : placed.get(start.getNativeValue()));
        }

        // Edges join only nodes that were placed, so links to nodes cut off by the size limit are
        // not drawn.
        for (Value[] link : links) {
            NodeData<LLNodeLoc> from = placed.get(link[0].getNativeValue());
            if (!isTerminal(link[1], context) && placed.containsKey(link[1].getNativeValue())) {
                data.edges.add(new Edge<NodeData<LLNodeLoc>>(from, placed.get(link[1].getNativeValue())));
            }
            if (link[2] != null && !isTerminal(link[2], context) && placed.containsKey(link[2].getNativeValue())) {
                data.backEdges.add(new Edge<NodeData<LLNodeLoc>>(from, placed.get(link[2].getNativeValue())));
            }
        }

        // True only when at least one non-primitive value was seen and no primitive one. An empty
        // list gives false.
        setValuesAreObjects(maxOther > 0 && maxPrimitive == 0);
        return data;
    }

    /**
     * A null reference or a null object is terminal, and so is a negative number. For example, -1
     * ends the list and 0 does not. A value that cannot be converted is not terminal.
     */
    private boolean isTerminal(Value value, DebugContext context) {
        if (value == null) {
            return true;
        }
        if (value.isObject() || value.isNull()) {
            return value.isNull();
        }
        try {
            return value.toLong(context) < 0L;
        } catch (NoConversionException e) {
            return false;
        }
    }

    // Bounds of the element at an item of a row, before any animation.
    private Rectangle locate(int row, int item) {
        int x;
        int y;
        if (showVertical()) {
            x = getLabelSpace() + row * getRowExtent();
            y = getTop() + item * elementPresentation.getElementHeight();
        } else {
            x = getLabelSpace() + item * elementPresentation.getElementWidth();
            y = getTop() + row * getRowExtent();
        }
        return new Rectangle(x, y, elementPresentation.getElementWidth(), elementPresentation.getElementHeight());
    }

    /**
     * Distance between rows: one element across the row direction plus the margin.
     */
    private int getRowExtent() {
        return (showVertical() ? elementPresentation.getElementWidth() : elementPresentation.getElementHeight())
                + elementPresentation.getMargin();
    }

    /**
     * Everything above the first element. Vertical layout adds one font height and the square
     * space for the labels above the columns.
     */
    private int getTop() {
        return elementPresentation.getArrayAreaHeight() + elementPresentation.getFieldsAreaHeight()
                + elementPresentation.getMargin()
                + (showVertical() ? elementPresentation.getFontHeight() + elementPresentation.getSquareSpace() : 0);
    }

    /**
     * Horizontal layout keeps room on the left for row labels and the root link square; vertical
     * layout keeps only the margin.
     */
    private int getLabelSpace() {
        if (showVertical()) {
            return elementPresentation.getMargin();
        }
        return elementPresentation.getLabelRightOffset() + elementPresentation.getMargin()
                + elementPresentation.getSquareLength();
    }
}
