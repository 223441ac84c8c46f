/*
 * Shows a debugger value as a rounded box of rows: one row per element for an array, one row per
 * field for an object (sorted by a field comparator), or a single centered title holding the
 * value's text for anything else. updateState builds a new ViewerStateHolder from the value, marks
 * rows whose value differs from the previous state's value map, and then stores it in
 * elementModel. configure measures that state to set column widths and the preferred size, and
 * paintMainView draws using the same measurements. Row geometry (a pitch of lineHeight + 4 +
 * rowMargin, starting at rowMargin) is shared by painting, tooltips, dragging, scrolling and
 * selectRowAt, so they must change together. A selected row passes its value to an optional
 * sub-viewer docked at the bottom.
 */
package solsavo.viewer.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

import unnamed.AccessChecker;
import unnamed.ComponentUtil;
import unnamed.FieldComparator;

public abstract class ElementListViewer extends ViewerRoot
{
    /**
     * Orders fields by handing their underlying JDI fields to nativeFieldComparator. It is
     * assigned in the static initializer, so buildFieldElements depends on class initialization
     * having completed.
     */
    private static Comparator<Field> fieldComparator;

    /**
     * Compares com.sun.jdi.Field objects; it is constructed with argument 0 in the static
     * initializer.
     */
    private static FieldComparator nativeFieldComparator;
    // values for painting
    ViewerStateHolder elementModel;

    /**
     * Font height of the main panel, set by configure. Each row is lineHeight + 4 pixels tall and
     * rows are separated by rowMargin; the value is 0 until configure runs with a state.
     */
    private int lineHeight;

    /**
     * Horizontal padding of about a quarter line; for example, lineHeight 16 gives (16 + 2) / 4 =
     * 4.
     */
    private int gap;

    /**
     * Space above the first row and between rows, (lineHeight + 4) / 6. With lineHeight 16 this is
     * 3, so the row pitch is 16 + 4 + 3 = 23.
     */
    private int rowMargin;

    /**
     * Widest name text over all rows, measured in configure; paintMainView and selectRowAt shrink
     * a local copy when space is short.
     */
    private int nameWidth;

    /**
     * Widest value description over all rows, measured in configure.
     */
    private int valueWidth;

    /**
     * Gap between the name column and the value box: the width of a constant string plus one
     * lineHeight, which leaves room for the connector arrow.
     */
    private int arrowWidth;

    /**
     * Width of the index-expression column at the left, or zero when the state has no index items.
     * It is subtracted from x coordinates when painting and hit testing.
     */
    private int indexWidth;

    /**
     * Outer size including insets as computed by configure; null until configure has run with a
     * state.
     */
    private Dimension mainSize;

    /**
     * Index of the highlighted row in elementModel's items, or -1 for none. updateState does not
     * reset it, so it can point past the end of a shorter new list; every reader checks the range.
     */
    private int selectedRow = -1;

    /**
     * Created in build only when createData supports sub-viewers. While it is null,
     * setSelectionViewValue does nothing.
     */
    private SubViewer subViewer;

    /**
     * Remembers whether the sub-viewer panel is detached, so setSubviewPanel is called only when
     * visibility actually flips.
     */
    private boolean subviewHidden = true;

    private ViewerCreateData createData;

    /**
     * Keeps createData so that build can decide on a sub-viewer later.
     */
    public ElementListViewer(ViewerCreateData createData)
    {
        super(true, false);
        this.createData = createData;
    }

    @Override
    @SuppressWarnings("checkstyle:IllegalCatch")
    public void build(ViewerInitData initData, Element ndata)
    {
        // The base build runs first, so init data is in place before the sub-viewer is created
        // against it.
        super.build(initData, ndata);

        if (createData.supportsSubViewers())
        {
            subViewer = SubViewer.createSubViewer(this, initData);
        }
    }

    @Override
    public void buildGui(JPanel mainPanel)
    {
        mainPanel.addMouseListener(new ElementListMouseAdapter(this));
        // Non-opaque, so the rounded corners left unpainted by paintMainView show the parent
        // behind them.
        mainPanel.setOpaque(false);
        // Registers a drag source whose callback maps a point to drag data for the row under it.
        // It returns null outside any row, or before a state exists.
        ValueDragger.createValueDragger(mainPanel, getVIData(),
                p -> {
                    // Reads the field once, so the whole callback works on a single state even if
                    // updateState replaces it meanwhile.
                    ViewerStateHolder state = elementModel;

                    if (state == null)
                    {
                        return null;
                    }

                    // Row index from the shared pitch. With rowMargin 3 and lineHeight 16, y = 50
                    // gives (50 - 3) / 23 = 2.
                    int r = (p.y - rowMargin) / (lineHeight + 4
                        + rowMargin);

                    if (r >= 0 && r < state.getItems().size())
                    {
                        ViewerItem vi = state.getItems().get(r);

                        // Drag payload: the row's tooltip expression, its value, the viewer's
                        // scope and this class's name as given by AccessChecker.
                        return new ValueDragData(
                                vi.getTooltip(),
                                vi.getItemValue(),
                                null,
                                getVIData().getScope(),
                                AccessChecker.getClassName(
                                        ElementListViewer.class));
                    }

                    return null;
                });
    }

    @Override
    @SuppressWarnings({"checkstyle:abbreviation", "checkstyle:magicnumber",
            "checkstyle:localvariablename", "checkstyle:innerassignment"})
    public void configure()
    {
        // Without a panel or a state there is nothing to measure, and the previous sizes are kept.
        JPanel mainPanel = getMainPanel();

        if (mainPanel == null)
        {
            return;
        }

        ViewerStateHolder state = elementModel;

        if (state == null)
        {
            return;
        }

        // Every layout value below comes from the panel font, so a font change takes effect at the
        // next configure.
        FontMetrics fm = mainPanel.getFontMetrics(mainPanel.getFont());
        lineHeight = fm.getHeight();
        gap = (lineHeight + 2) / 4;
        nameWidth = 0;
        valueWidth = 0;

        // Cap used for the compact width: the name and value widths are each limited to the width
        // of this constant string.
        int max_w = fm.stringWidth(strings[5]);

        // Name and value widths are maxima over all rows, so the columns line up from row to row.
        for (ViewerItem vi : state.getItems())
        {
            nameWidth = Math.max(nameWidth, fm.stringWidth(vi.getName()));
            valueWidth = Math.max(valueWidth, fm.stringWidth(vi.getDescription()));
        }

        arrowWidth = fm.stringWidth(strings[6]);

        arrowWidth += lineHeight;

        // w is the uncapped total and is used only in the title case. ww caps each column and
        // includes the value box padding of two gaps. For example, name 40, value 300, cap 120,
        // arrow 30 and gap 4 give 40 + min(308, 120) + 30 = 190.
        int w = nameWidth + valueWidth + arrowWidth;
        int ww = Math.min(nameWidth, max_w) + Math.min((valueWidth + gap * 2),
                max_w) + arrowWidth;
        rowMargin = (lineHeight + 4) / 6;

        int nrows = state.getItems().size();

        // With no rows but a title (a non-array, non-object value), the width comes from the
        // title, capped at max_w, and one row of height is reserved for it.
        if (nrows == 0 && state.getTitle() != null)
        {
            int t_w = Math.min(Math.max(w, fm.stringWidth(state.getTitle())), max_w);

            ww = t_w;
            nrows = 1;
        }

        // Adds two rowMargins of padding on each side of the content.
        w = ww + rowMargin * 4;
        indexWidth = 0;

        // The index column is four gaps, plus every expression's width, plus one separator width
        // between each pair of adjacent expressions.
        if (state.getIndexItems() != null)
        {
            indexWidth = gap * 4;

            for (IndexItem ii : state.getIndexItems())
            {
                int iw = fm.stringWidth(ii.getExpression());
                indexWidth += iw;
            }

            if (state.getIndexItems().size() > 1)
            {
                int sw = fm.stringWidth("");
                indexWidth += sw * (state.getIndexItems().size() - 1);
            }

            w += indexWidth;
        }

        // Height is a margin above and below, plus nrows rows of lineHeight + 4, plus a rowMargin
        // between adjacent rows. For example, 3 rows with lineHeight 16 and rowMargin 3 give 6 +
        // 60 + 6 = 72.
        Dimension ps = new Dimension(w, rowMargin * 2 + nrows * (lineHeight + 4)
            + Math.max(0, nrows - 1) * rowMargin);

        Insets insets = getMainPanel().getInsets();
        Dimension ms = new Dimension(ps.width + insets.left + insets.right,
                ps.height + insets.top + insets.bottom);
        // Layout is redone only when the outer size or the preferred size changed; a repaint is
        // always requested.
        boolean changed = !ms.equals(mainSize);
        mainSize = ms;

        if (!ps.equals(mainPanel.getPreferredSize()))
        {
            mainPanel.setPreferredSize(ps);
            changed = true;
        }

        if (changed)
        {
            mainPanel.revalidate();
            mainPanel.validate();
        }

        mainPanel.repaint();
    }

    @Override
    @SuppressWarnings({"checkstyle:magicnumber", "checkstyle:abbreviation",
            "checkstyle:localvariablename"})
    public boolean contains(JComponent mainPanel, int x, int y)
    {
        int mw = mainPanel.getWidth();
        // Hit region is the same rounded rectangle as the painted outline, with the same corner
        // radius as oRad in paintMainView, so points in the transparent corners are outside.
        int mr = Math.max(1, (lineHeight + 2) / 4);
        Shape sh = new RoundRectangle2D.Double(0, 0, mw, mainPanel.getHeight(),
                mr, mr);
        return sh.contains(x, y);
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public Dimension getMainSize()
    {
        // Null until configure has computed a size.
        return mainSize;
    }

    @Override
    @SuppressWarnings("checkstyle:localvariablename")
    public String getMainToolTipText(MouseEvent evt)
    {
        ViewerStateHolder state = elementModel;

        if (state == null)
        {
            return null;
        }

        int ty = evt.getY();
        // Tooltip is the row's path text built by buildArrayElements or buildFieldElements. It is
        // null below the last row or when there is no state.
        int r = (ty - rowMargin) / (lineHeight + 4 + rowMargin);

        if (r >= 0 && r < state.getItems().size())
        {
            ViewerItem vi = state.getItems().get(r);

            return vi.getPath();
        }

        return null;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        JPanel mainPanel = getMainPanel();

        if (mainPanel == null)
        {
            return false;
        }

        Component parent = mainPanel.getParent();

        if (parent == null)
        {
            return false;
        }

        // Stretches to the viewport only when the parent is wider than the preferred width; a
        // narrower parent gives horizontal scrolling instead of squeezing the layout.
        return parent.getWidth() > mainPanel.getPreferredSize().width;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visRect, int orientation,
            int direction)
    {
        // Vertical steps snap to row boundaries of pitch u. Down returns the distance to the next
        // multiple of u; up returns the distance back to the previous one, which is a full u when
        // already aligned. Example with u = 23 and y = 50: down gives 23 - 4 = 19 (to 69), up
        // gives 49 % 23 + 1 = 4 (to 46).
        if (orientation == SwingConstants.VERTICAL)
        {
            int u = lineHeight + 4 + rowMargin;

            if (direction < 0)
            {
                return (visRect.y - 1) % u + 1;
            }

            return u - (visRect.y) % u;
        }

        // Horizontal scrolling moves one pixel per unit.
        return 1;
    }

    @Override
    @SuppressWarnings("checkstyle:abbreviation")
    public void paintMainView(Graphics2D g, JPanel mainPanel)
    {
        ViewerStateHolder state = elementModel;

        if (state == null)
        {
            return;
        }

        PaintUtil.prepareGraphics(g);

        int lw = Sizes.getVeryThinEdge(lineHeight);
        int w = mainPanel.getWidth();
        int h = mainPanel.getHeight();
        int oRad = Math.max(1, (lineHeight + 2) / 4);

        // draw box
        Color bgColor;

        // A title-only state uses the viewer background; row lists use a light gray adjusted for
        // the theme.
        if (state.getItems().size() == 0 && state.getTitle() != null)
        {
            bgColor = Drawing.getColor(Colors.VIEWER_BG);
        }
        else
        {
            bgColor = Drawing.convertForTheme(new Color(235, 235, 235));
        }

        PaintUtil.drawOutlinedRoundRect(g, 0, 0, w, h, lw, oRad, bgColor,
                Drawing.getColor(Colors.OUTLINE));

        // From here w excludes the index column, and every x position adds indexWidth back.
        w -= indexWidth;

        g.setColor(Drawing.getColor(Colors.BLACK));

        FontMetrics fm = mainPanel.getFontMetrics(mainPanel.getFont());
        int ascent = fm.getAscent();
        int y = rowMargin;

        int nw = nameWidth;
        int vw = valueWidth;
        // tw is the room for name and value text after the arrow, margins and value box padding.
        // When both columns do not fit, a column narrower than half keeps its width and the other
        // takes the rest; otherwise each gets half. Example: tw 200, name 40, value 300 gives vw
        // 160.
        int tw = w - arrowWidth - rowMargin * 4 - gap * 2;

        if (nameWidth + valueWidth > tw)
        {
            if (nw < tw / 2)
            {
                vw = tw - nw;
            }
            else if (vw < tw / 2)
            {
                nw = tw - vw;
            }
            else
            {
                nw = tw / 2;
                vw = tw / 2;
            }
        }

        int ahWidth = Sizes.getArrowHeadWidth(lineHeight);
        int aThick = Sizes.getThinEdge(lineHeight);
        int size = Sizes.getNullSquare(lineHeight);

        int squareSize = Sizes.getLaunchSquare(lineHeight);
        // vsx is the horizontal center of the launch square, just right of the name column. hax is
        // the left edge of the value box, after the arrow area.
        double vsx = indexWidth + rowMargin * 3 + nw + squareSize / 2.0;
        int hax = indexWidth + rowMargin * 3 + nw + arrowWidth;
        List<List<IndexItem>> alii = null;

        if (state.getIndexItems() != null)
        {
            // One list per row; an entry can be null for a row without index items, which is
            // checked below.
            alii = IndexItem.collate(state.getIndexItems(), 0,
                    state.getItems().size());
        }

        for (int i = 0; i < state.getItems().size(); ++i)
        {
            ViewerItem vi = state.getItems().get(i);
            String name = Util.chopText(vi.getName(), g, nw + 2);
            g.setColor(Drawing.getColor(Colors.BLACK));
            g.drawString(name, indexWidth + rowMargin * 2, y + 2 + ascent);
            String valStr = vi.getDescription();
            boolean chopped = false;

            // Text wider than the value column is chopped and drawn left-aligned; text that fits
            // is centered within vw.
            if (ComponentUtil.measureText(valStr, fm, g) > vw)
            {
                valStr = Util.chopText(valStr, g, vw);
                chopped = true;
            }

            // Expanded rows (null values, as the build methods set) get no value box. Other rows
            // get an outlined box, filled with object color 0 when dirty and with the background
            // otherwise.
            if (!vi.isExpanded())
            {
                PaintUtil.drawOutlinedRoundRect(g, hax, y, vw + gap * 2,
                        lineHeight + 4, lw, oRad,
                        vi.isDirty()
                            ? Drawing.getObjColor(0)
                            : Drawing.getColor(Colors.VIEWER_BG),
                        Drawing.getColor(Colors.BLACK));
            }

            if (vi.isDirty())
            {
                // Vertical center of the row, shifted half a pixel when the arrow thickness is
                // odd, so the square and arrow line up on whole pixels.
                double vsy = y + (lineHeight + 5) / 2 - aThick % 2 / 2.0;
                g.setColor(Drawing.getColor(Colors.VIEWER_BG));
                g.fillRect((int) (vsx - squareSize / 2.0),
                        (int) (vsy - squareSize / 2.0), squareSize, squareSize);
                g.setColor(Drawing.getColor(Colors.BLACK));
                PaintUtil.drawRect(g, (int) (vsx - squareSize / 2.0),
                        (int) (vsy - squareSize / 2.0), squareSize, squareSize,
                        lw);

                if (vi.isExpanded())
                {
                    g.fillRect((int) (vsx - size / 2.0),
                            (int) (vsy - size / 2.0), size, size);
                }
                else
                {
                    // A non-expanded dirty row gets a horizontal arrow from the square to the left
                    // edge of the value box.
                    PaintUtil.drawHorzArrow(g, vsy, vsx, hax, aThick, ahWidth);
                }
            }

            // updateState sets enabled on rows whose value changed, and those rows are drawn in
            // red.
            g.setColor(vi.enabled
                ? Drawing.getColor(Colors.RED)
                : Drawing.getColor(Colors.BLACK));

            if (chopped)
            {
                g.drawString(valStr, hax + gap, y + 2 + ascent);
            }
            else
            {
                g.drawString(valStr,
                        hax + gap + (vw
                            - ComponentUtil.measureText(valStr, fm, g)) / 2,
                        y + 2 + ascent);
            }

            if (i == selectedRow)
            {
                g.setColor(Drawing.getColor(Colors.HL_RED));
                // The selection outline sits half a rowMargin outside the row and spans from the
                // name to the end of the value box.
                int ofs = rowMargin / 2;
                PaintUtil.drawRect(g, indexWidth + rowMargin - ofs, y - ofs,
                        rowMargin * 2 + nw + arrowWidth + vw + gap * 2
                            + ofs * 2 - 1,
                        lineHeight + 3 + ofs * 2, lw);
            }

            if (alii != null)
            {
                List<IndexItem> lii = alii.get(i);

                if (lii != null)
                {
                    // A pointer triangle sits just left of the name. The row's expressions are
                    // drawn right to left from three gaps further left, so the last expression is
                    // nearest the row; earlier ones are drawn in gray when marked previous.
                    int yy = y + (lineHeight + 3) / 2;
                    int xx = indexWidth + rowMargin * 2 - gap;
                    g.setColor(Drawing.getColor(Colors.VIEWER_INDEX_POINTER));
                    PaintUtil.drawHorzTriangle(g, yy, xx, gap, true);
                    xx -= gap * 3;

                    for (int j = lii.size() - 1; j >= 0; --j)
                    {
                        IndexItem ii = lii.get(j);
                        String expr = ii.getExpression();
                        g.setColor(ii.isPrevious()
                            ? Drawing.getColor(Colors.GRAY)
                            : Drawing.getColor(Colors.BLACK));
                        int x0 = ComponentUtil.measureText(expr, fm, g);
                        g.drawString(expr, xx - x0, y + 2 + ascent);
                        xx -= x0;

                        if (j > 0)
                        {
                            String sep = "";
                            x0 = ComponentUtil.measureText(sep, fm, g);
                            g.drawString(sep, xx - x0, y + 2 + ascent);
                            xx -= x0;
                        }
                    }
                }
            }

            // Advances by the same pitch that the hit tests divide by.
            y += lineHeight + 4 + rowMargin;
        }

        // With no rows, y is still rowMargin, so the title occupies the first row position. It is
        // red when the state is marked selected, which updateState does for a changed plain value.
        if (state.getItems().size() == 0 && state.getTitle() != null)
        {
            g.setColor(state.isSelected()
                ? Drawing.getColor(Colors.RED)
                : Drawing.getColor(Colors.BLACK));
            int titleWidth = w - rowMargin * 4;
            boolean chopped = false;
            String title = state.getTitle();

            if (ComponentUtil.measureText(title, fm, g) > titleWidth)
            {
                title = Util.chopText(title, g, titleWidth);
                chopped = true;
            }

            if (chopped)
            {
                g.drawString(title, indexWidth + rowMargin * 2, y + 2 + ascent);
            }
            else
            {
                g.drawString(title,
                        indexWidth + rowMargin * 2
                            + (titleWidth - ComponentUtil.measureText(title, fm, g)) / 2,
                        y + 2 + ascent);
            }
        }
    }

    /**
     * Sends the selected row's value, name and tooltip to the sub-viewer, or null when no valid
     * row is selected. It expects elementModel to be set, as updateState does before calling it.
     */
    public void setSelectionViewValue(DebugContext debugContext, boolean force)
    {
        if (subViewer == null)
        {
            return;
        }

        int r = selectedRow;
        Value val;
        String name = "";
        String tooltip = "";

        if (r >= 0 && r < elementModel.getItems().size())
        {
            val = elementModel.getItems().get(r).getItemValue();
            name = elementModel.getItems().get(r).getName();
            tooltip = elementModel.getItems().get(r).getTooltip();
        }
        else
        {
            val = null;
        }

        subViewer.setValue(val, debugContext, name, tooltip, force);

        // Attaching or detaching the panel runs later on the event thread, and only when
        // visibility differs from subviewHidden.
        SwingUtilities.invokeLater(
                () -> {
                    if ((val == null) != subviewHidden)
                    {
                        getVIData().setSubviewPanel(
                                val == null ? null : subViewer.getComponent(),
                                SubviewerPosition.BOTTOM);
                        subviewHidden = val == null;
                    }
                });
    }

    @Override
    public void updateGui()
    {
        // Only repaints; size changes need configure.
        JPanel mainPanel = getMainPanel();

        if (mainPanel != null)
        {
            mainPanel.repaint();
        }
    }

    @Override
    @SuppressWarnings("checkstyle:localvariablename")
    public void updateState(ViewerValueData vvd, ViewerUpdateData updateData,
            DebugContext debugContext) throws ViewerException
    {
        // The previous state is kept for change detection against the new one.
        ViewerStateHolder state = elementModel;
        Value val = vvd.getValue();
        Type type = val.getType(debugContext);
        Type declaredType = vvd.getDeclaredType();
        String expr = getVIData().getExpression();

        if (expr == null)
        {
            // Falls back to the viewer name when no expression is set, so tooltips still have a
            // prefix.
            expr = getVIData().getName();
        }

        ViewerStateHolder newState = new ViewerStateHolder();
        // Maps each row label to its value, so the next update can tell which rows changed.
        newState.setValueMap(new HashMap<String, Value>());
        boolean indexable = type.isArray();
        getVIData().setIndexable(indexable);

        if (indexable)
        {
            newState.setItems(buildArrayElements(val, type, declaredType,
                    expr, debugContext));
        }
        else if (type.isObject())
        {
            newState.setItems(buildFieldElements(val, type, declaredType, expr,
                    debugContext));
        }
        else
        {
            newState.setItems(Collections.<ViewerItem> emptyList());
            newState.setTitle(Util.encodeString(val.toString(debugContext),
                    true));
            newState.setValue(val);

            // A plain value is marked selected when a previous state exists and either had no
            // value (it was a row list) or held a value that isSameNaN reports as different. On
            // the first update nothing is marked.
            if (state != null)
            {
                if (state.getValue() == null
                    || !state.getValue().isSameNaN(newState.getValue()))
                {
                    newState.setSelected(true);
                }
            }
        }

        // Each row is marked enabled when its label is absent from the previous map, when it was
        // null before and now has a value, or when the previous value differs by isSameNaN.
        // Duplicate labels overwrite one another in the map, so the later row wins. On the first
        // update no row is marked.
        for (ViewerItem vi : newState.getItems())
        {
            newState.getValueMap().put(vi.getLabel(), vi.getItemValue());

            if (state == null)
            {
                continue;
            }

            Value sv;

            if (!state.getValueMap().containsKey(vi.getLabel()))
            {
                vi.enabled = true;

                continue;
            }

            sv = state.getValueMap().get(vi.getLabel());

            if (null == sv && vi.getItemValue() != null)
            {
                vi.enabled = true;
            }
            else if (sv != null && !sv.isSameNaN(vi.getItemValue()))
            {
                vi.enabled = true;
            }
        }

        String expressions = vvd.getIndexExpressions();

        // Index expressions are evaluated again, given the previous state's index items, or null
        // on the first update.
        newState.setIndexItems(IndexItem.evalIndexExpressions(expressions,
                state == null ? null : state.getIndexItems(), debugContext));

        // The field is assigned only after the new state is complete, so readers that copy it see
        // either the old state or the new one, never a half-built one.
        elementModel = newState;

        // A reset forces the sub-viewer to take the value again.
        setSelectionViewValue(debugContext, updateData.isReset());
    }

    /**
     * Builds one row per array element, with the decimal index as both name and label.
     */
    private static List<ViewerItem> buildArrayElements(Value val, Type type,
            Type declaredType, String expression, DebugContext debugContext)
            throws ViewerException
    {
        Type elementType = type.getArrayElementType(debugContext);
        List<Value> elementValues = val.getArrayElements(debugContext);
        List<ViewerItem> items = new ArrayList<>(elementValues.size());
        String typeName;

        // typeName stays null when the runtime type equals the declared type, so tooltips then
        // leave out the type part.
        if (type.equals(declaredType))
        {
            typeName = null;
        }
        else
        {
            typeName = type.getName(debugContext);
        }

        for (int i = 0; i < elementValues.size(); ++i)
        {
            ViewerItem item = new ViewerItem();
            item.setName("" + i + "");
            item.setLabel(item.getName());

            if (expression != null)
            {
                // The tooltip joins constant strings, the runtime type name (with one more
                // constant piece when the name contains a dot), the expression and the index. A
                // tooltip is set only when an expression exists.
                if (typeName != null)
                {
                    item.setTooltip(
                            strings[3] + (typeName.indexOf('.') >= 0 ? strings[2] : "")
                                + typeName + "" + expression + ""
                                + item.getName());
                }
                else
                {
                    item.setTooltip(expression + item.getName());
                }
            }

            item.setItemValue(elementValues.get(i));

            // Object values are dirty and get a launch square. A missing or null value is expanded
            // and has no value box; a missing value also has empty description and path.
            boolean dirty = item.getItemValue() != null
                && item.getItemValue().isObject();
            item.setDirty(dirty);

            String valStr = item.getItemValue() == null
                ? ""
                : Util.encodeString(item.getItemValue().toString(debugContext),
                        true);
            item.setDescription(valStr);

            String tt = item.getItemValue() == null
                ? ""
                : item.getItemValue().getDescription(item.getName(),
                        elementType, null);
            item.setPath(tt);

            item.setExpanded(
                    item.getItemValue() == null || item.getItemValue().isNull());
            items.add(item);
        }

        return items;
    }

    private static List<ViewerItem> buildFieldElements(Value val, Type type,
            Type declaredType, String expression, DebugContext debugContext)
            throws ViewerException
    {
        // Sorts a copy, so the list returned by getFields is left in its original order.
        List<Field> fields = type.getFields(1);
        List<Field> sortedFields = new ArrayList<>(fields);
        sortedFields.sort(ElementListViewer.fieldComparator);
        List<ViewerItem> items = new ArrayList<>(sortedFields.size());
        Set<Field> declaredFields = null;

        // Declared fields are collected only when the runtime type differs from the declared type.
        // Fields outside that set, or fields the type reports as not visible, get a class-name
        // prefix in the tooltip.
        if (!type.equals(declaredType))
        {
            declaredFields = new HashSet<>(declaredType.getFields());
        }

        for (Field field : sortedFields)
        {
            ViewerItem item = new ViewerItem();
            Type fieldType = field.getType(debugContext);
            item.setName(field.getName());
            String className = field.getDeclaringType(debugContext).getName(
                    debugContext);

            if (expression != null)
            {
                // The label includes the declaring class name, so same-named fields from different
                // classes get separate value map keys. Without an expression, the label uses the
                // field type instead.
                item.setLabel(className + "" + item.getName());
                String prefix;

                if (declaredFields != null && !declaredFields.contains(field))
                {
                    prefix = className;
                }
                else if (!type.isFieldVisible(field, debugContext))
                {
                    prefix = className;
                }
                else
                {
                    prefix = null;
                }

                if (prefix != null)
                {
                    item.setTooltip(
                            strings[7] + (prefix.indexOf('.') >= 0 ? strings[1] : "") + prefix
                                + "" + expression + strings[4]
                                + item.getName());
                }
                else
                {
                    item.setTooltip(expression + "" + item.getName());
                }
            }
            else
            {
                item.setLabel(fieldType + "" + item.getName());
            }

            item.setItemValue(val.getFieldValue(debugContext, field));

            boolean dirty = item.getItemValue() != null
                && item.getItemValue().isObject();
            item.setDirty(dirty);

            String valStr = item.getItemValue() == null
                ? ""
                : Util.encodeString(item.getItemValue().toString(debugContext),
                        true);
            item.setDescription(valStr);

            // The path adds a constant string and the declaring class name to the value's own
            // description.
            String tt = item.getItemValue() == null
                ? ""
                : item.getItemValue().getDescription(item.getName(), fieldType,
                        field.getModifiers(debugContext)) + strings[0] + className;
            item.setPath(tt);

            item.setExpanded(
                    item.getItemValue() == null || item.getItemValue().isNull());
            items.add(item);
        }

        return items;
    }

    /**
     * Finds the row under the mouse with the shared pitch. A click is rejected when it falls
     * outside the rows' horizontal extent or more than half a row height from the row's center.
     * The viewer is updated only when the selection changes.
     */
    void selectRowAt(MouseEvent evt, ViewerStateHolder state)
    {
        if (state == null)
        {
            return;
        }

        int tx = evt.getX() - indexWidth;
        int ty = evt.getY();
        int r = (ty - rowMargin) / (lineHeight + 4 + rowMargin);
        int nw = nameWidth;
        int vw = valueWidth;
        // Column widths are shrunk as in paintMainView, here from the panel width minus the index
        // column, with 6 pixels taken off for box padding.
        int tw = getMainPanel().getWidth() - indexWidth - arrowWidth - rowMargin * 4 - 6;

        if (nameWidth + valueWidth > tw)
        {
            if (nw < tw / 2)
            {
                nw = nameWidth;
                vw = tw - nw;
            }
            else if (vw < tw / 2)
            {
                vw = valueWidth;
                nw = tw - vw;
            }
            else
            {
                nw = tw / 2;
                vw = tw / 2;
            }
        }

        if (tx >= rowMargin / 2
            && tx <= rowMargin * 3 + nw + arrowWidth + vw + 5
            + rowMargin / 2)
        {
            if (r >= 0 && r < state.getItems().size())
            {
                // Distance from the pointer to the center of row r, measured from rowMargin. With
                // pitch 23 and r = 2, the center is 115 / 2 = 57; ty = 50 gives 47, a distance of
                // 10, which is not above (16 + 4) / 2 = 10, so the row is accepted.
                int distance = Math.abs(
                        (2 * r + 1) * (lineHeight + 4 + rowMargin) / 2
                            - (ty - rowMargin));

                if (distance > (lineHeight + 4) / 2)
                {
                    r = -1;
                }
            }
            else
            {
                r = -1;
            }
        }
        else
        {
            r = -1;
        }

        // With the shortcut modifier, clicking the selected row deselects it, and any other click
        // is ignored.
        if ((evt.getModifiersEx() & ComponentUtil.SHORTCUT_MASK) != 0)
        {
            if (r >= 0)
            {
                if (r == selectedRow)
                {
                    r = -1;
                }
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }

        if (r != selectedRow)
        {
            selectedRow = r;
            getVIData().update();
        }
    }

    /**
     * Fills strings from two encoded blocks, each with its own key and first part length. After
     * each part, the character that follows gives the next part's length, and each part is decoded
     * with the block's key. Slots that are never filled stay as empty strings.
     */
    static
    {
        String[] decodedStrings = new String[8];
        java.util.Arrays.fill(decodedStrings, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // checkstyle: off MagicNumber
        int partLength = 15;
        int key = 95;
        // checkstyle: on MagicNumber
        int offset = -1;
        boolean secondBlock = false;

        // decode the string constants from two encoded blocks, each part
        // after the first of a block preceded by its length
        while (encodedLength > 0)
        {
            // ++offset runs before offset + partLength is evaluated, so the part starts just past
            // the length character. offset then points at the next length character.
            String part = encoded.substring(++offset, offset + partLength);
            decodedStrings[count++] = decodeString(key, prepareChars(part));
            offset += partLength;

            if (offset < encodedLength)
            {
                partLength = encoded.charAt(offset);
                continue;
            }

            // When the first block ends, the variables switch to the second block; when the second
            // block ends, the loop stops.
            if (secondBlock)
            {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            // checkstyle: off MagicNumber
            partLength = 2;
            key = 40;
            // checkstyle: on MagicNumber
            offset = -1;
            secondBlock = true;
        }

        strings = decodedStrings;

        ElementListViewer.nativeFieldComparator = new FieldComparator(0);

        // Casts each wrapper's native field to com.sun.jdi.Field, so a native field of another
        // type throws ClassCastException during sorting.
        ElementListViewer.fieldComparator = (left, right) -> {
            Field f0 = left;
            Field f1 = right;
            com.sun.jdi.Field nf0 = (com.sun.jdi.Field) f0.getNativeField();
            com.sun.jdi.Field nf1 = (com.sun.jdi.Field) f1.getNativeField();
            return ElementListViewer.nativeFieldComparator.compare(nf0, nf1);
        };
    }

    // String constants
    private static final String[] strings;

    /**
     * Parts of one character get an extra XOR before decoding; longer parts pass through as they
     * are. toCharArray returns a new array, so decodeString can change it in place.
     */
    private static char[] prepareChars(String s)
    {
        char[] c = s.toCharArray();

        if (c.length == 1)
        {
            c[0] ^= 0x57;
        }

        return c;
    }

    /**
     * XORs each character in place with k1 combined with one of seven constants chosen by position
     * modulo 7, then interns the resulting string.
     */
    private static String decodeString(int k1, char[] c)
    {
        for (int k2 = 0, n = c.length; k2 < n; ++k2)
        {
            // checkstyle: off MagicNumber
            switch (k2 % 7)
            {
                case 0:
                    c[k2] ^= k1 ^ 6;
                    break;

                case 1:
                    c[k2] ^= k1 ^ 92;
                    break;

                case 2:
                    c[k2] ^= k1 ^ 35;
                    break;

                case 3:
                    c[k2] ^= k1 ^ 125;
                    break;

                case 4:
                    c[k2] ^= k1 ^ 54;
                    break;

                case 5:
                    c[k2] ^= k1 ^ 110;
                    break;

                case 6:
                default:
                    c[k2] ^= k1 ^ 87;
            }

            // checkstyle: on MagicNumber
        }

        return new String(c).intern();
    }
}
