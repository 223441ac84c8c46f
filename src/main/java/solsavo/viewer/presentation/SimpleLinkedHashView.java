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

public abstract class SimpleLinkedHashView
        extends AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData> {
    
    private static final String[] elemStrings;

    // Link flags: only the last node of a chain is marked true.
    private static List<Boolean> trueList;
    private static List<Boolean> falseList;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\f';
        int index = -1;
        outer: while (true) {
            int key = 119;
            index++;
            String part = encoded.substring(index, Math.min(index + partLength, length));
            int pass = -1;
            while (true) {
                String plain = decode(key, toChars(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = plain;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        elemStrings = decoded;
                        sizeLimit = 250;
                        trueList = Collections.singletonList(true);
                        falseList = Collections.singletonList(false);
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 56;
                index++;
                part = encoded.substring(index, Math.min(index + partLength, length));
                pass = 0;
            }
        }
    }
    
    protected static class LHNodeLoc
            implements NodeLocation, Locatable<LHNodeLoc> {
        public int row;
        public String rowId;
        public Object scopeID;

        public int listIndex;
        public int item;

        public LHNodeLoc(int row, String rowId, Object scopeID, int listIndex, int item) {
            this.row = row;
            this.rowId = rowId;
            this.scopeID = scopeID;
            this.listIndex = listIndex;
            this.item = item;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LHNodeLoc)) {
                return false;
            }
            LHNodeLoc loc = (LHNodeLoc) obj;
            return row == loc.row && listIndex == loc.listIndex
                    && item == loc.item;
        }

        @Override
        public String getEntryDescription() {
            return "";
        }

        @Override
        public String getLabel() {
            return null;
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

        @Override
        public int hashCode() {
            return ((row << 20) + (listIndex << 10) + item);
        }

        @Override
        public boolean isMoved(LHNodeLoc loc) {
            return row == loc.row
                    && (listIndex != loc.listIndex || item != loc.item);
        }

        @Override
        public boolean isRepositioned(LHNodeLoc loc) {
            return false;
        }

        @Override
        public String toString() {
            return row + "" + listIndex + "" + item;
        }
    }
    
    public static class Chain {
        public Value value;
        public boolean isWrapper;

        public Chain(Value value, boolean isWrapper) {
            this.value = value;
            this.isWrapper = isWrapper;
        }
    }
    
    // Configured options.
    private static int sizeLimit;

    // Settings.
    private boolean useSeparateHead; // Whether the head of a linked hash set is rendered separately.
    private boolean followsNext;
    
    private PresentationElement elementPresentation;
    private PresentationElement headPresentation;
    private PresentationElement indexPresentation;
    private PresentationElement subsequentPresentation;
    
    
    private ViewerInitData viewerInitData;
    private String expression; // The viewed expression.

    protected static class LHStructData
            extends StructureData<NodeData<LHNodeLoc>> {
        List<List<List<NodeData<LHNodeLoc>>>> rows;
        private String[] rowNames;
        private List<NodeData<LHNodeLoc>> rootNodes;
        private List<Edge<NodeData<LHNodeLoc>>> edges;
        private boolean cyclic;
        private int maxItems;
        private int maxLists;
        private String warning;
        private boolean sizeLimitHit;

        private LinkedHashLayoutCache layout;
        private LinkedHashLayoutCache diffLayout;

        @Override
        public Iterator<NodeData<LHNodeLoc>> getNodeIterator() {
            return new LHNodeIterator(this);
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

    public SimpleLinkedHashView(ViewerCreateData data, int length, boolean followsNext, boolean useSeparateHead) {
        super(data, length, false, false);
        this.useSeparateHead = useSeparateHead;
        this.followsNext = followsNext;
    }
    
    private static void setSizeLimit(int i) {
        sizeLimit = i;
    }
    
    @Override
    public void build(ViewerInitData vid, Element root) {
        super.build(vid, root);

        viewerInitData = vid;
        expression = vid.getExpression();
    }
    
    @Override
    public void changeSizeLimit() {
        int defaultLength = 10;
        String title = elemStrings[1] + sizeLimit + "";
        int limit = getNewSizeLimit(title, sizeLimit * 4, defaultLength);
        if (limit > 0) {
            setSizeLimit(limit);
            viewerInitData.update();
            updateGui();
        }
    }

    @Override
    public void configure(boolean boundsChanged, JPanel panel, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        Graphics g = panel.getGraphics();
        if (g == null) {
            return;
        }

        g.setFont(scaleFont(panel.getFont()));
        elementPresentation = new PresentationElement();
        headPresentation = new PresentationElement();
        subsequentPresentation = new PresentationElement();
        indexPresentation = new PresentationElement();

        LHStructData data = ls.getCurrentData();
        boolean animating = ls.getAnimationStep() > 0;

        int indexW;
        if (showVertical()) {
            int maxDigits = (int) (Math.log(Math.max(1, data.rows.get(0).size() - 1)) / 2.30258509299) + 1;
            String index = elemStrings[0].substring(0, Math.min(maxDigits, 12));
            indexW = g.getFontMetrics().stringWidth(index);
        } else {
            indexW = g.getFontMetrics().getHeight();
        }

        String[] rowNames = data.rowNames;
        List fieldsData = data.getFieldsData();

        elementPresentation.configure(g, rowNames, followsNext ? 1 : 0, getValueCount(), fieldsData, null, 0, 0,
                (showVertical() ? 0 : 130)
                        | (valuesAreObjects() ? 8 : 0)
                        | (showSimple() ? 16 : 0)
                        | (showEmbedded() ? 32 : 0)
                        | (showRound() ? 64 : 0),
                getElementChars());
        headPresentation.configure(g, rowNames, 1, 0, fieldsData, null, 0, 0,
                (showVertical() ? 0 : 130)
                        | (valuesAreObjects() ? 8 : 0)
                        | (showSimple() ? 16 : 0)
                        | (showEmbedded() ? 32 : 0)
                        | (showRound() ? 64 : 0),
                0);
        subsequentPresentation.configure(g, rowNames, 1, getValueCount(), fieldsData, null, 0, 0,
                (valuesAreObjects() ? 8 : 0)
                        | (showSimple() ? 16 : 0)
                        | (showEmbedded() ? 32 : 0)
                        | (showRound() ? 64 : 0),
                getElementChars());
        indexPresentation.configure(g, null, 0, 1, null, null, indexW, 0, (showVertical() ? 2 : 0)
                | 0x100
                | 8
                | (showSimple() ? 16 : 0),
                (showVertical() ? elementPresentation.getElementHeight() : elementPresentation.getElementWidth()) + elementPresentation.getEdge());

        g.dispose();

        if (boundsChanged || data.layout == null) {
            layoutStructure(data);
        }

        if (boundsChanged) {
            int fields = rowNames != null ? rowNames.length : 0;

            // Show the warning message if any.
            int warningOffset = 0;
            if (!animating && data.warning != null && fields == 1) {
                warningOffset = elementPresentation.getMargin();
            }
            Rectangle bounds = locateCurrentNode(fields, 0, 0, ls);

            int widestRow = 0;
            Dimension[] sizes = LinkedHashLayoutCache.getSizes(data.layout);
            for (Dimension d : sizes) {
                widestRow = Math.max(widestRow, d.width);
            }

            Dimension d = new Dimension(widestRow
                    + getLabelSpace() + elementPresentation.getMargin()
                    + (showVertical() ? 0 : elementPresentation.getMargin()),
                    bounds.y + warningOffset);
            // If the fields area is wider than the arrays area, make room for it.
            int fieldsWidth = elementPresentation.getFieldsWidth();
            if (fieldsWidth > d.width) {
                d.width = fieldsWidth;
            }
            if (!d.equals(panel.getPreferredSize())) {
                panel.setPreferredSize(d);
                panel.revalidate();
                panel.validate();
            }      

            panel.repaint();
        }
    }

	@Override
	public PresentationView.Settings createGlobalSettings() {
		return new PresentationView.Settings();
	}

    public abstract Value getElement(Value value, int n, DebugContext context) throws ViewerException;

    public abstract int getElementCount(Value value, DebugContext context) throws ViewerException;

    public Value getFirstNode(Value value, Value value2, DebugContext debugContext) throws ViewerException {
        return null;
    }

    @Override
    public Point2D.Double getLinkTarget(int n, NodeData<SimpleLinkedHashView.LHNodeLoc> nodeData, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls, double d) {
        Rectangle rectangle = getNodeRect(nodeData, ls);
        PresentationElement pe = getPe(nodeData);
        Rectangle box = pe.getNodeRect(rectangle);
        int row = nodeData.getLocation().row;
        if (n == row) {
            Point2D.Double source = pe.getRightLinkSource(rectangle);
            if (row == 0 && showVertical()) {
                source.y = box.y + d;
            } else {
                source.x = box.x + d;
            }
            return source;
        }
        Point2D.Double target = new Point2D.Double();
        if (row == 0 && showVertical()) {
            target.x = n > row ? box.getMaxX() - d : box.x + d;
            target.y = box.getCenterY();
        } else {
            target.x = box.getCenterX();
            target.y = n > row ? box.getMaxY() - d : box.y + d;
        }
        return target;
    }

    public abstract Value getNextNode(Value value, Value value2, DebugContext debugContext) throws ViewerException;

    public String getNodeArrayField() {
        return null;
    }

    @Override
    public Rectangle getNodeRect(NodeData<SimpleLinkedHashView.LHNodeLoc> nodeData, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State state2) {
        LHNodeLoc location = nodeData.getLocation();
        return locateNode(location.row, location.listIndex, location.item, state2);
    }

    public abstract Value getNodeValue(Value value, Value value2, int n, DebugContext debugContext) throws ViewerException;

    public String getNodeValueText(Value value, Value value2, Value value3, int n, DebugContext debugContext) throws ViewerException {
        return value3.toString(debugContext);
    }

    @Override
    public PresentationElement getPe(NodeData<SimpleLinkedHashView.LHNodeLoc> d) {
        if (d == null || !useSeparateHead) {
            return elementPresentation;
        }
        LHNodeLoc location = d.getLocation();
        if (location.row == 0 && location.item == 0) {
            return headPresentation;
        }
        if (location.row > 0) {
            return subsequentPresentation;
        }
        return elementPresentation;
    }

    @Override
    public int getPriority(ViewerPriorityData priorityData) {
        return 4 + 22;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle rectangle, int x, int dir) {
        if (elementPresentation == null) {
            return 1;
        }
        if (x == 1) {
            if (!showVertical()) {
                return elementPresentation.getElementHeight();
            }
            int firstY = elementPresentation.getArrayAreaHeight() + elementPresentation.getFieldsAreaHeight() + elementPresentation.getMargin();
            int height = elementPresentation.getElementHeight();
            if (dir < 0) {
                return ((rectangle.y - firstY - 1) % height + height) % height + 1;
            }
            return height - ((rectangle.y - firstY) % height + height) % height;
        }
        if (showVertical()) {
            return elementPresentation.getElementWidth();
        }
        int firstX = getLabelSpace() + elementPresentation.getMargin() + elementPresentation.getSquareSpace();
        int width = elementPresentation.getElementWidth();
        if (dir < 0) {
            return ((rectangle.x - firstX - 1) % width + width) % width + 1;
        }
        return width - ((rectangle.x - firstX) % width + width) % width;
    }
    
    @Override
    public PresentationView.Settings getSettingsCopy(PresentationView.Settings settings) {
        return settings.getCopy();
    }

    @Override
    public int getSizeLimit() {
        return sizeLimit;
    }

    @Override
    public String getViewName() {
        return elemStrings[4];
    }

    @Override
    public void paintMainView(Graphics g, JPanel panel, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        if (elementPresentation == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        PaintUtil.prepareGraphics(g2d);

        if (ls == null) {
            return;
        }

        LHStructData data = ls.getCurrentData();
        boolean animating = ls.getAnimationStep() > 0;

        g2d.setFont(scaleFont(panel.getFont()));
        paintNodes(ls, g2d, Drawing.getColor(Colors.BG_GREEN));

        // Draw indices.
        List<List<List<NodeData<LHNodeLoc>>>> rows = data.rows;
        if (rows.size() > 0) {
            List<List<NodeData<LHNodeLoc>>> row = rows.get(0);
            for (int i = 0; i < row.size(); i++) {
                List<NodeData<LHNodeLoc>> list = row.get(i);
                Rectangle r;
                if (useSeparateHead) {
                    r = headPresentation.getNodeRect(locateNode(0, i, 0, ls, true));
                } else {
                    r = elementPresentation.getNodeRect(locateNode(0, i, 0, ls, true));
                }
                Rectangle r2 = null;
                if (list.size() != 0) {
                    if (useSeparateHead) {
                        r2 = headPresentation.getNodeRect(locateNode(0, i, 0, ls));
                    } else {
                        r2 = elementPresentation.getNodeRect(locateNode(0, i, 0, ls));
                    }
                }
                paintHashElement(indexPresentation, g2d, locateNode(0, i, -1, ls, true), false, list.size() == 0, String.valueOf(i), r, r2);
            }
        }

        Rectangle currentFirstRow = locateCurrentNode(1, 0, 0, ls);
        paintLabels(ls, g2d, data.rowNames, data.rootNodes, data.warning, currentFirstRow.y, elementPresentation);

        // Without outlines, arrow ends are moved in by the edge width.
        int offset = 0;
        if (Drawing.getNoOutline()) {
            offset = elementPresentation.getEdge();
        }

        // Draw edges.
        for (Edge<NodeData<LHNodeLoc>> edge : data.edges) {
            if (animating && (edge.from.getPreviousLocation() == null
                    || edge.to.getPreviousLocation() == null)) {
                continue;
            }
            LHNodeLoc loc1 = edge.from.getLocation();
            Rectangle r1 = locateNode(loc1.row, loc1.listIndex, loc1.item, ls);

            Point2D.Double source;
            if (useSeparateHead && loc1.row == 0 && loc1.item == 0) {
                source = headPresentation.getRightLinkSource(r1);
            } else if (loc1.row > 0) {
                source = subsequentPresentation.getRightLinkSource(r1);
            } else {
                source = elementPresentation.getRightLinkSource(r1);
            }

            if (loc1.item < 0) {
               // Links from an index box start at the box edge.
               if (showVertical()) {
                   source.y = r1.y - elementPresentation.getMargin();
               } else {
                   source.x = r1.x;
               }
            }

            LHNodeLoc loc2 = edge.to.getLocation();

            Rectangle r2;
            if (loc2.item < 0) {
                r2 = indexPresentation.getNodeRect(locateNode(loc2.row,
                        loc2.listIndex, loc2.item, ls));
            } else if (useSeparateHead && loc2.row == 0 && loc2.item == 0) {
                r2 = headPresentation.getNodeRect(locateNode(loc2.row,
                        loc2.listIndex, loc2.item, ls));
            } else if (loc2.row > 0) {
                r2 = subsequentPresentation.getNodeRect(locateNode(loc2.row,
                        loc2.listIndex, loc2.item, ls));
            } else {
                r2 = elementPresentation.getNodeRect(locateNode(loc2.row,
                        loc2.listIndex, loc2.item, ls));
            }

            boolean isField = loc1.row == 0 && loc2.row == 0 && loc1.listIndex == -1
                    && getNodeArrayField() != null;
            boolean isNext = isAdjacent(loc1, loc2);
            boolean isSameRow = loc1.row == loc2.row;

            // While animating, the previous locations must also be adjacent.
            if (animating && isNext) {
                isNext = isAdjacent((LHNodeLoc) edge.from.getPreviousLocation(),
                        (LHNodeLoc) edge.to.getPreviousLocation());
            }

            if (isNext) {
                // This edge is a "next" pointer.
                g2d.setColor(loc1.listIndex == -1 && !isField ? Drawing.getColor(Colors.BG_GREEN) : Drawing.getColor(Colors.FG));

                edge.x1 = source.x;
                edge.y1 = source.y;
                if (loc1.row > 0) {
                    edge.x2 = r2.getMinX() + offset;
                    edge.y2 = edge.y1;
                } else if (!showVertical() && loc1.listIndex >= 0) {
                    edge.x2 = source.x;
                    edge.y2 = r2.getMaxY() - offset;
                } else {
                    edge.x2 = r2.x + offset;
                    edge.y2 = source.y;
                }
                PaintUtil.drawArrow(g2d, source.x, source.y, edge.x2, edge.y2,
                        elementPresentation.getEdge(),
                        elementPresentation.getArrowHeadWidth());
            } else {
                // This edge is not a "next" pointer; it is drawn with the link composite.
                g2d.setColor(isField ? Drawing.getColor(Colors.FG)
                        : isSameRow ? Drawing.getColor(Colors.BG_ORANGE_RED)
                                : Drawing.getColor(Colors.BG_GREEN));

                Composite comp = g2d.getComposite();

                edge.x1 = source.x;
                edge.y1 = source.y;
                if (loc1.equals(loc2)) {
                    // The source is the target.
                    edge.x2 = edge.x1 + 1;
                    edge.y2 = edge.y1;
                } else if (showVertical()) {
                    edge.x2 = loc2.row < loc1.row
                            ? r2.getMaxX() - offset
                            : r2.getMinX() + offset;
                    edge.y2 = r2.getCenterY();
                } else {
                    edge.x2 = r2.getCenterX();
                    edge.y2 = loc2.row < loc1.row
                            ? r2.getMaxY() - offset
                            : r2.getMinY() + offset;
                }
                g2d.setComposite(getFadedComposite());
                PaintUtil.drawArrow(g2d, source.x, source.y,
                        edge.x2, edge.y2,
                        elementPresentation.getEdge(),
                        elementPresentation.getArrowHeadWidth());
                g2d.setComposite(comp);
            }
        }

        Point2D.Double sourceLV = getLVLinkSource(0, ls);

        // Paint the link source square.
        if (!data.cyclic) {
            elementPresentation.paintSquare(g2d, nodeColor((NodeData<LHNodeLoc>) null), sourceLV.x, sourceLV.y, data.cyclic);
        }

        // Draw the arrow from the link source to the first index.
        if (!data.cyclic) {
            g2d.setColor(Drawing.getColor(Colors.FG));
            Rectangle r1 = locateNode(0, 0, -1, ls, true);
            Rectangle r2 = indexPresentation.getNodeRect(r1);
            PaintUtil.drawArrow(g2d, sourceLV.x, sourceLV.y, r2.x + offset, sourceLV.y,
                    elementPresentation.getEdge(),
                    elementPresentation.getArrowHeadWidth());
        }
    }
    
    @Override
    public void setCollectionState(LHStructData d, boolean enabled) {
        if (d == null) {
            return;
        }
        List<List<List<NodeData<LHNodeLoc>>>> rows = d.rows;
        if (rows == null) {
            return;
        }

        for (List<List<NodeData<LHNodeLoc>>> row : rows) {
            if (row == null || row.size() == 0) {
                continue;
            }
            for (List<NodeData<LHNodeLoc>> list : row) {
                if (list.size() == 0) {
                    continue;
                }
                NodeData<LHNodeLoc> nd = list.get(0);
                Value val = nd.getNode();
                if (enabled) {
                    val.enableCollection();
                } else {
                    val.disableCollection();
                }
            }
        }
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public LHStructData update(Value value, ViewerUpdateData viewerData,
            DebugContext context) throws ViewerException {
        LHStructData data = new LHStructData();

        // Collect local variables of the node type, other than the viewed value itself.
        List<LocalVariable> watches = new ArrayList<LocalVariable>();
        String nodeType = getNodeType();
        if (nodeType != null) {
            LocalVariable[] locals = null;
            try {
                locals = context.getLocalVariables();
            } catch (LocalsNotAvailableException e) {
                if (!e.isContextError()) {
                    data.warning = ExceptionMessages.getErrorMessage(e);
                }
            }
            if (locals != null) {
                for (LocalVariable local : locals) {
                    Value lVal = context.getValue(local);
                    if (lVal == null) {
                        continue;
                    }
                    if (lVal.isNull()) {
                        if (local.getType(context).isInstanceOf(context, nodeType)
                                && (!matchesLocal(expression, local.getName())
                                        || !value.equals(lVal))) {
                            watches.add(local);
                        }
                    } else if (lVal.isInstanceOf(context, nodeType)
                            && (!matchesLocal(expression, local.getName())
                                    || !value.equals(lVal))) {
                        watches.add(local);
                    }
                }
            }
        }

        int length = getElementCount(value, context);
        data.cyclic = length < 0;
        if (data.cyclic) {
            length = 0;
        }
        Value[] values = new Value[length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getElement(value, i, context);
        }

        // Values of the collected locals.
        Value[] fields = new Value[watches.size()];
        for (int i = 0; i < watches.size(); i++) {
            fields[i] = context.getValue(watches.get(i));
            if (fields[i] == null) {
                return data;
            }
        }

        // Collect all chains.
        String ownerID = context.getContextScope().getID();
        String[] rowNames = new String[1 + fields.length];
        for (int i = 0; i < rowNames.length; i++) {
            String prefix = i == 0 ? "" : watches.get(i - 1).getName()
                    + (watches.get(i - 1).isArgument() ? elemStrings[3] : "");
            rowNames[i] = prefix;
        }

        Map<Object, LHNodeLoc> nodeMap = new HashMap<>();
        List<List<List<Chain>>> groups = new ArrayList<>(1 + fields.length);
        data.edges = new ArrayList<Edge<NodeData<LHNodeLoc>>>();

        // Collect nodes in the lists or rows.
        int[] totalNodes = new int[1];
        for (int i = 0; i < 1 + fields.length; i++) {
            List<List<Chain>> group = new ArrayList<>();
            groups.add(group);
            if (i == 0) {
                for (int j = 0; j < values.length; j++) {
                    List<Chain> items = collectChains(value, values[j], i, rowNames[i],
                            ownerID, j, nodeMap, context, totalNodes);
                    group.add(items);
                }
            } else {
                Value field = fields[i - 1];
                List<Chain> items = collectChains(context.createNullValue(), field, i, rowNames[i],
                        ownerID, 0, nodeMap, context, totalNodes);
                group.add(items);
            }
        }

        // Mark when the size limit was exceeded.
        if (totalNodes[0] > sizeLimit) {
            data.sizeLimitHit = true;
        }

        data.rows = new ArrayList<List<List<NodeData<LHNodeLoc>>>>();
        data.rowNames = new String[fields.length + 1];
        int maxPrimitive = 0;
        int maxOther = 0;
        for (int row = 0; row < 1 + fields.length; row++) {
            data.rows.add(new ArrayList<List<NodeData<LHNodeLoc>>>());
            if (row == 0) {
                if (getNodeArrayField() != null) {
                    data.rowNames[row] = getNodeArrayField();
                } else {
                    data.rowNames[row] = "";
                }
            } else {
                data.rowNames[row] = watches.get(row - 1).getName();
            }
            List<List<Chain>> rowGroups = groups.get(row);

            if (row == 0 && rowGroups.size() > data.maxLists) {
                data.maxLists = rowGroups.size();
            }
            for (int j = 0; j < rowGroups.size(); j++) {
                List<Chain> list = rowGroups.get(j);
                if (row == 0 && list.size() > data.maxItems) {
                    data.maxItems = list.size();
                }
                List<NodeData<LHNodeLoc>> col = new ArrayList<NodeData<LHNodeLoc>>();
                data.rows.get(row).add(col);
                for (int k = 0; k < list.size(); k++) {
                    Chain chain = list.get(k);
                    Value[] conceptValues = new Value[getValueCount()];
                    String[] conceptText = new String[getValueCount()];
                    Boolean[] conceptNull = new Boolean[getValueCount()];
                    for (int l = 0; l < getValueCount(); l++) {
                        if (chain.isWrapper) {
                            conceptValues[l] = null;
                            conceptNull[l] = true;
                            conceptText[l] = null;
                        } else {
                            conceptValues[l] = getNodeValue(value, chain.value, l, context);
                            conceptNull[l] = conceptValues[l].isNull();
                            conceptText[l] = conceptNull[l] ? null
                                    : getNodeValueText(value, chain.value, conceptValues[l], l, context);
                            if (conceptValues[l].isPrimitive()) {
                                maxPrimitive++;
                            } else {
                                maxOther++;
                            }
                        }
                    }

                    NodeData<LHNodeLoc> node = new NodeData<LHNodeLoc>(chain.value,
                            Arrays.asList(conceptValues),
                            Arrays.asList(conceptText),
                            Arrays.asList(conceptNull),
                            k < list.size() - 1 ? falseList : trueList,
                            new LHNodeLoc(row, rowNames[row], ownerID, j, k));

                    col.add(node);
                    data.addNode(chain.value.getNativeValue(), node);
                }
            }
        }

        // Data structure complete except for edges, store roots for roots' edges.
        List<NodeData<LHNodeLoc>> roots = new ArrayList<NodeData<LHNodeLoc>>(1 + fields.length);
        roots.add(null); // Row 0 has no root node.
        for (Value field : fields) {
            roots.add(data.nodeToNodeData(field.getNativeValue()));
        }
        data.rootNodes = roots;

        // List valid edges.
        for (int row = 0; row < 1 + fields.length; row++) {
            if (row == 0) {
                for (int group = 0; group < values.length; group++) {
                    linkChains(value, row, group, groups.get(row).get(group), nodeMap, data, data.edges,
                            context);
                }
            } else {
                Value field = fields[row - 1];
                if (field == null) {
                    continue;
                }
                linkChains(context.createNullValue(), row, 0,
                        groups.get(row).get(0),
                        nodeMap, data, data.edges, context);
            }
        }

        // Error when mixing objects with primitives.
        if (maxPrimitive > 0 && maxOther > 0) {
            throw new ViewerException(elemStrings[2], null);
        }
        return data;
    }

    // Adds an edge from each chain node to the node that follows it.
    private void linkChains(Value value, int row, int group, List<Chain> chains,
            Map<Object, LHNodeLoc> nodeMap, LHStructData data,
            List<Edge<NodeData<LHNodeLoc>>> edges, DebugContext context) throws ViewerException {
        for (Chain chain : chains) {
            Value next;
            if (chain.isWrapper) {
                next = getFirstNode(value, chain.value, context);
            } else {
                next = getNextNode(value, chain.value, context);
            }
            if (!isTerminal(next, context)) {
                NodeData<LHNodeLoc> from = data.nodeToNodeData(chain.value.getNativeValue());
                NodeData<LHNodeLoc> to = data.nodeToNodeData(next.getNativeValue());
                if (from == null || to == null) {
                    continue;
                }
                edges.add(new Edge<>(from, to));
            }
        }
    }

    /**
     * Returns whether {@code n2} directly follows {@code n1}.
     *
     * @param n1 the first node
     * @param n2 the second node
     *
     * @return whether {@code n2} directly follows {@code n1}.
     */
    private boolean isAdjacent(LHNodeLoc n1, LHNodeLoc n2) {
        // Is the target the next item in the same list?
        boolean isNext = n1.row == n2.row && n1.listIndex == n2.listIndex
                && n1.item == n2.item - 1;
        // Is the source in the fields row and is the first object the target?
        if (!isNext && n1.row == n2.row && n1.listIndex == -1 && n1.item == 0
                && n2.listIndex == 0
                && (n1.row == 0 && n2.item == -1
                 || n1.row > 0 && n2.item == 0)) {
            isNext = true;
        }
        return isNext;
    }

    @Override
    protected Rectangle getElementRect(int row, Rectangle2D rect, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        int height = (int) (rect.getHeight() + 0.5);
        int centerY;
        if (row == 0) {
            Rectangle nodeRect2 = locateNode(row, 0, -1, ls, true);
            Rectangle nodeRect3 = indexPresentation.getNodeRect(nodeRect2);
            if (showVertical()) {
                centerY = nodeRect3.y + height / 2;
            } else {
                centerY = (int) nodeRect3.getCenterY();
            }
        } else {
            Rectangle nodeRect2 = locateNode(row, 0, 0, ls, true);
            centerY = (int) subsequentPresentation.getRightLinkSource(nodeRect2).y;
        }
        int width = (int) (rect.getWidth() + 0.5);
        return new Rectangle(elementPresentation.getLabelRightOffset() - width, centerY - height / 2, width, height);
    }

    @Override
    protected Point2D.Double getLVLinkSource(int row, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        if (row != 0) {
            return null;
        }

        Rectangle rectangle = locateNode(0, 0, -1, ls, true);
        Rectangle box = indexPresentation.getNodeRect(rectangle);
        double y;
        if (showVertical()) {
            y = box.y + elementPresentation.getFontHeight() / 2;
        } else {
            y = (int) box.getCenterY();
        }
        double correction = elementPresentation.getEdge() % 2 / 2.0;
        y += correction;
        double x = (double) elementPresentation.getLabelRightOffset() + elementPresentation.getMargin() / 2
                + elementPresentation.getSquareSpace() / 2 + correction;
        return new Point2D.Double(x, y);
    }

    @Override
    protected boolean usesVerticalLabels() {
        return false;
    }

    @Override
    protected NodeData<LHNodeLoc> findNodeData(LHNodeLoc loc, LHStructData data) {
        List<List<List<NodeData<LHNodeLoc>>>> mats = data.rows;
        if (loc.row >= mats.size()) {
            return null;
        }
        List<List<NodeData<LHNodeLoc>>> row = mats.get(loc.row);
        if (loc.listIndex >= row.size()) {
            return null;
        }
        List<NodeData<LHNodeLoc>> list = row.get(loc.listIndex);
        if (loc.item >= list.size()) {
            return null;
        }
        return list.get(loc.item);
    }

    // Builds a layout for animation that fits both the current and the previous structure.
    private void layoutDiff(LHStructData current, LHStructData previous) {
        if (previous.layout == null) {
            layoutStructure(previous);
        }
        current.diffLayout = new LinkedHashLayoutCache(null);
        LinkedHashLayoutCache cache1 = current.layout;
        LinkedHashLayoutCache cache2 = previous.layout;

        // Set the sizes.
        Dimension[] sizes = LinkedHashLayoutCache.getSizes(cache1);
        Dimension[] sizes2 = LinkedHashLayoutCache.getSizes(cache2);

        int rows = Math.max(sizes.length, sizes2.length);
        LinkedHashLayoutCache.setSizes(current.diffLayout, new Dimension[rows]);
        // Add 1 extra size to contain the height of the last row.
        LinkedHashLayoutCache.setOffsets(current.diffLayout, new int[rows + 1]);
        LinkedHashLayoutCache.getOffsets(current.diffLayout)[0] = 0;
        for (int i = 0; i < rows; i++) {
            int height = 0;
            int width = 0;
            if (i < LinkedHashLayoutCache.getSizes(cache1).length) {
                height = Math.max(height, LinkedHashLayoutCache.getSizes(cache1)[i].height);
                width = Math.max(width, LinkedHashLayoutCache.getSizes(cache1)[i].width);
            }
            if (i < LinkedHashLayoutCache.getSizes(cache2).length) {
                height = Math.max(height, LinkedHashLayoutCache.getSizes(cache2)[i].height);
                width = Math.max(width, LinkedHashLayoutCache.getSizes(cache2)[i].width);
            }

            LinkedHashLayoutCache.getSizes(current.diffLayout)[i] = new Dimension(width, height);
            LinkedHashLayoutCache.getOffsets(current.diffLayout)[i + 1] = LinkedHashLayoutCache.getOffsets(current.diffLayout)[i]
                    + LinkedHashLayoutCache.getSizes(current.diffLayout)[i].height;
        }
    }

    // Computes the size of each row and the vertical offset at which each row starts.
    private void layoutStructure(LHStructData data) {
        data.layout = new LinkedHashLayoutCache(null);
        // Set the sizes.
        LinkedHashLayoutCache.setSizes(data.layout, new Dimension[data.rows.size()]);
        // Add 1 extra size to contain the height of the last row.
        LinkedHashLayoutCache.setOffsets(data.layout, new int[data.rows.size() + 1]);

        List<List<List<NodeData<LHNodeLoc>>>> lists = data.rows;

        LinkedHashLayoutCache.getOffsets(data.layout)[0] = 0;

        int structMinHeight = elementPresentation.getMargin() * 2
                + elementPresentation.getFontHeight();
        for (int i = 0; i < lists.size(); i++) {
            if (i == 0) {
                int itemsWidth = 0;
                for (List<NodeData<LHNodeLoc>> l : lists.get(i)) {
                    itemsWidth = Math.max(itemsWidth, l.size());
                }

                if (showVertical()) {
                    LinkedHashLayoutCache.getSizes(data.layout)[i] = new Dimension(indexPresentation.getElementWidth()
                            + elementPresentation.getElementWidth() * itemsWidth,
                            elementPresentation.getElementHeight() * lists.get(0).size());
                    if (useSeparateHead && itemsWidth > 0) {
                        // Make room for the linked hash set head.
                        LinkedHashLayoutCache.getSizes(data.layout)[i].width -= elementPresentation.getElementWidth();
                        LinkedHashLayoutCache.getSizes(data.layout)[i].width += headPresentation.getElementWidth();
                    }
                } else {
                    LinkedHashLayoutCache.getSizes(data.layout)[i] = new Dimension(elementPresentation.getElementWidth() * lists.get(0).size(),
                            elementPresentation.getElementHeight() * itemsWidth + indexPresentation.getElementHeight());
                    if (useSeparateHead && itemsWidth > 0) {
                        // Make room for the linked hash set head.
                        LinkedHashLayoutCache.getSizes(data.layout)[i].height -= elementPresentation.getElementHeight();
                        LinkedHashLayoutCache.getSizes(data.layout)[i].height += headPresentation.getElementHeight();
                    }
                }
            } else {
                LinkedHashLayoutCache.getSizes(data.layout)[i] = new Dimension(subsequentPresentation.getElementWidth()
                        * lists.get(i).get(0).size(),
                        subsequentPresentation.getElementHeight());
            }
            if (LinkedHashLayoutCache.getSizes(data.layout)[i].height < structMinHeight) {
                LinkedHashLayoutCache.getSizes(data.layout)[i].height = structMinHeight;
            }
            LinkedHashLayoutCache.getOffsets(data.layout)[i + 1] = LinkedHashLayoutCache.getOffsets(data.layout)[i]
                    + LinkedHashLayoutCache.getSizes(data.layout)[i].height;
        }
    }

    // Collects the chain of nodes starting at head, registering the location of each node.
    private List<Chain> collectChains(Value value, Value head, int currentRow,
            String currentRowID, Object scopeID, int index,
            Map<Object, SimpleLinkedHashView.LHNodeLoc> nodeMap,
            DebugContext context,
            int[] totalNodes) throws ViewerException {
        List<Chain> list = new ArrayList<>();
        if (isTerminal(head, context)) {
            return list;
        }

        int item = 0;
        Value val = head;
        while (val != null && !isTerminal(val, context)) {
            LHNodeLoc node = nodeMap.get(val.getNativeValue());
            if (node != null) {
                // This node is already placed elsewhere.
                return list;
            }
            if (totalNodes[0] > sizeLimit) {
                // No more nodes past the size limit.
                return list;
            }
            totalNodes[0]++;
            nodeMap.put(val.getNativeValue(), new LHNodeLoc(currentRow, currentRowID, scopeID, index, item));

            boolean isWrapper = false;
            if (!useSeparateHead || currentRow != 0 || item != 0) {
                Value prev = val;
                if (!followsNext) {
                    val = null;
                } else {
                    val = getNextNode(value, val, context);
                }
                list.add(new Chain(prev, isWrapper));
            } else {
                Value prev = val;
                val = getFirstNode(value, val, context);
                isWrapper = true;
                list.add(new Chain(prev, isWrapper));
            }

            item++;
        }
        return list;
    }

    private Rectangle locateNode(int row, int group, int index, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        return locateNode(row, group, index, ls, false);
    }

    // Returns the bounds of a node. Unless insulate is set, positions are interpolated
    // from the previous location while animating. A negative index denotes the index box.
    private Rectangle locateNode(int row, int group, int index, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls, boolean insulate) {
        if (row < 0) {
            return new Rectangle(0, 0, 0, 0);
        }
        boolean animate = !insulate && ls.getAnimationStep() > 0 && group != -1 && index != -1;

        LHStructData data = ls.getCurrentData();
        int headerHeight = row > 0 ? elementPresentation.getFontHeight()
                + elementPresentation.getMargin() : 0;
        int labelHeight = elementPresentation.getArrayAreaHeight();
        int fieldHeight = elementPresentation.getFieldsAreaHeight();
        if (data.layout == null) {
            layoutStructure(data);
        }
        int[] offsets;
        Dimension[] sizes;
        if (animate) {
            if (data.diffLayout == null) {
                layoutDiff(data, ls.getPreviousData());
            }
            offsets = LinkedHashLayoutCache.getOffsets(data.diffLayout);
            sizes = LinkedHashLayoutCache.getSizes(data.diffLayout);
        } else {
            offsets = LinkedHashLayoutCache.getOffsets(data.layout);
            sizes = LinkedHashLayoutCache.getSizes(data.layout);
        }

        PresentationElement pe;
        if (index < 0) {
            pe = indexPresentation;
        } else if (useSeparateHead && row == 0 && index == 0) {
            pe = headPresentation;
        } else if (row > 0) {
            pe = subsequentPresentation;
        } else {
            pe = elementPresentation;
        }

        int x, y;
        if (row == 0) {
            // Index followed by group.
            if (!showVertical()) {
                x = getLabelSpace() + elementPresentation.getMargin()
                        + elementPresentation.getSquareSpace()
                        + group * elementPresentation.getElementWidth();
                y = labelHeight + fieldHeight + headerHeight + elementPresentation.getMargin()
                        + offsets[row] + sizes[row].height - indexPresentation.getElementHeight()
                        - (index + 1) * elementPresentation.getElementHeight();
                if (useSeparateHead && index >= 0) {
                    // Make room for the linked hash set head.
                    y += elementPresentation.getElementHeight();
                    y -= headPresentation.getElementHeight();
                }
                if (useSeparateHead && index == 0) {
                    // Center the head within the element box.
                    Rectangle util = new Rectangle(0, 0,
                            elementPresentation.getElementWidth(),
                            elementPresentation.getElementHeight());
                            Rectangle box = elementPresentation.getNodeRect(util);
                    x += box.x + (box.width - headPresentation.getElementWidth()) / 2;
                }
            } else {
                x = getLabelSpace()
                        + (index < 0 ? 0 : indexPresentation.getElementWidth()
                                + index * elementPresentation.getElementWidth());
                if (useSeparateHead && index > 0) {
                    // Make room for the linked hash set head.
                    x -= elementPresentation.getElementWidth();
                    x += headPresentation.getElementWidth();
                }
                y = labelHeight + fieldHeight + headerHeight + elementPresentation.getMargin()
                        + offsets[row] + group * elementPresentation.getElementHeight();
                if (useSeparateHead && index == 0) {
                    // Center the head within the element box.
                    Rectangle util = new Rectangle(0, 0,
                            elementPresentation.getElementWidth(),
                            elementPresentation.getElementHeight());
                    Rectangle box = elementPresentation.getNodeRect(util);
                    y += box.y + (box.height - headPresentation.getElementHeight()) / 2;
                }
            }
        } else {
            // Index is not relevant.
            x = getLabelSpace() + (showVertical() ? 0 : elementPresentation.getMargin() + elementPresentation.getSquareSpace())
                    + index * pe.getElementWidth();
            y = labelHeight + fieldHeight + headerHeight + elementPresentation.getMargin()
                    + offsets[row];
        }

        Rectangle pos = new Rectangle(x, y, pe.getElementWidth(), pe.getElementHeight());
        if (insulate || ls.getAnimationStep() == 0 || group == -1 || index == -1) {
            return pos;
        }

        // Animate.
        LHNodeLoc fromMat = ((NodeData<LHNodeLoc>) data.rows.get(row).get(group).get(index)).getPreviousLocation();
        if (fromMat == null || fromMat.row == row && fromMat.listIndex == group && fromMat.item == index) {
            return pos;
        }

        int oldheaderHeight = fromMat.row > 0 ? elementPresentation.getFontHeight() : 0;
        PresentationElement oldPE;
        if (useSeparateHead && fromMat.row == 0 && fromMat.item == 0) {
            oldPE = headPresentation;
        } else if (fromMat.row > 0) {
            oldPE = subsequentPresentation;
        } else {
            oldPE = elementPresentation;
        }

        int xNew, yNew;
        if (fromMat.row == 0) {
            // Index followed by group.
            if (!showVertical()) {
                xNew = getLabelSpace() + elementPresentation.getMargin() + elementPresentation.getSquareSpace()
                        + fromMat.listIndex * elementPresentation.getElementWidth();
                yNew = labelHeight + fieldHeight + oldheaderHeight
                        + elementPresentation.getMargin()
                        + offsets[fromMat.row] + sizes[fromMat.row].height - indexPresentation.getElementHeight()
                        - (fromMat.item + 1) * elementPresentation.getElementHeight();
                if (useSeparateHead && fromMat.item >= 0) {
                    // Make room for the linked hash set head.
                    yNew += elementPresentation.getElementHeight();
                    yNew -= headPresentation.getElementHeight();
                }
                if (useSeparateHead && fromMat.item == 0) {
                    // Center the head within the element box.
                    Rectangle util = new Rectangle(0, 0,
                            elementPresentation.getElementWidth(),
                            elementPresentation.getElementHeight());
                            Rectangle box = elementPresentation.getNodeRect(util);
                    xNew += box.x + (box.width - headPresentation.getElementWidth()) / 2;
                }
            } else {
                xNew = getLabelSpace()
                        + indexPresentation.getElementWidth()
                        + fromMat.item * elementPresentation.getElementWidth();
                if (useSeparateHead && fromMat.item > 0) {
                    // Make room for the linked hash set head.
                    xNew -= elementPresentation.getElementWidth();
                    xNew += headPresentation.getElementWidth();
                }
                yNew = labelHeight + fieldHeight + oldheaderHeight + elementPresentation.getMargin()
                        + offsets[fromMat.row] + fromMat.listIndex * elementPresentation.getElementHeight();
                if (useSeparateHead && fromMat.item == 0) {
                    // Center the head within the element box.
                    Rectangle util = new Rectangle(0, 0,
                            elementPresentation.getElementWidth(),
                            elementPresentation.getElementHeight());
                    Rectangle box = elementPresentation.getNodeRect(util);
                    yNew += box.y + (box.height - headPresentation.getElementHeight()) / 2;
                }
            }
        } else {
            // Index is not relevant.
            xNew = getLabelSpace() + (showVertical() ? 0 : elementPresentation.getMargin())
                    + fromMat.item * oldPE.getElementWidth();
            yNew = labelHeight + fieldHeight + oldheaderHeight + oldPE.getMargin()
                    + offsets[fromMat.row];
        }

        int animStep = ls.getAnimationStep();
        if (animStep > 1) {
            --animStep;
        }
        double percentage = (double) animStep / ls.getNumAnimationSteps();
        pos.x = x + (int) ((xNew - x) * percentage);
        pos.y = y + (int) ((yNew - y) * percentage);

        return pos;
    }

    private int getLabelSpace() {
        return elementPresentation.getLabelRightOffset() + elementPresentation.getMargin()
                + elementPresentation.getSquareLength();
    }

    private Rectangle locateCurrentNode(int row, int group, int index, AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State ls) {
        return locateNode(row, group, index, ls, true);
    }

    private boolean isTerminal(Value value, DebugContext context) {
        if (value.isObject()) {
            return value.isNull();
        }
        try {
            return value.toLong(context) < 0L;
        } catch (NoConversionException e) {
            return false;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
