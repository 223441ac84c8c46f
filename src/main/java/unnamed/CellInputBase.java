/*
 * Shows the lines of a ContentModel in a panel with a vertical scroll bar, and turns key, mouse
 * and wheel input into caret, selection, scroll and edit changes on that model. The caret and
 * anchor live in the model, while scrollTop, the first visible row, lives here and is clamped by
 * updateScrollBar on each scroll path. Layout uses one fixed character width (that of 'm') plus
 * the line-number gutter and each row's indent. This lets rowAt, columnAt, getCellX and getCellY
 * map pixels to cells the same way paintArea draws them. detach removes the four listeners that
 * the constructor adds.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

@SuppressWarnings("serial")
public class CellInputBase extends ContentView implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener
{
    /**
     * Background of rows that the model marks.
     */
    private static final Color MARK_COLOR = new Color(255, 255, 200);

    private static final Color SELECTION_COLOR = new Color(184, 207, 229);

    /**
     * Colour of characters styled STYLE_CLICKABLE; they are also underlined.
     */
    private static final Color LINK_COLOR = new Color(0, 0, 192);

    ContentModel model;

    final CellPanel panel;

    /**
     * Pixel offset of the text area; x = 2 leaves a small margin before the gutter.
     */
    final Point origin = new Point(2, 0);

    int scrollTop;

    /**
     * When false, shift and drag never extend a selection, and double-click does nothing.
     */
    final boolean selectable;

    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

    public CellInputBase(ContentModel model, boolean selectable)
    {
        this.model = model;
        this.selectable = selectable;
        panel = new CellPanel(this);
        component = panel;
        panel.setFont(model.cellFont);
        panel.setBackground(Color.WHITE);
        add(panel, BorderLayout.CENTER);
        add(scrollBar, BorderLayout.EAST);
        // Repaints only when the value differs from scrollTop, so events that echo a value
        // updateScrollBar already stored cause no extra repaint.
        scrollBar.addAdjustmentListener(event -> {
            if (scrollTop != event.getValue())
            {
                scrollTop = event.getValue();
                panel.repaint();
            }
        });
        panel.addMouseListener(this);
        panel.addMouseMotionListener(this);
        panel.addMouseWheelListener(this);
        panel.addKeyListener(this);
    }

    void detach()
    {
        panel.removeMouseListener(this);
        panel.removeMouseMotionListener(this);
        panel.removeMouseWheelListener(this);
        panel.removeKeyListener(this);
    }

    private FontMetrics metrics()
    {
        // Uses the model's shared metrics if it has them; otherwise it asks the panel for the cell
        // font's metrics.
        return model.fontMetrics != null ? model.fontMetrics : panel.getFontMetrics(model.cellFont);
    }

    int rowHeight()
    {
        // Font line height plus the model's extra row spacing.
        return metrics().getHeight() + model.getRowHeight();
    }

    int visibleRows()
    {
        // Never fewer than the model's minimum rows, even when the panel is shorter or has height
        // 0.
        return Math.max(model.getMinRows(), panel.getHeight() / rowHeight());
    }

    private int gutterWidth()
    {
        // Makes room for the widest line number plus one digit: 120 lines with a 7-pixel '0' give
        // 7 × 4 = 28 pixels. The width is 0 when numbering is off.
        return model.isNumbered() ? metrics().charWidth('0') * (Integer.toString(model.lineCount()).length() + 1) : 0;
    }

    int rowAt(int y, boolean clamp)
    {
        // With rowHeight 16, origin.y 0 and scrollTop 10, a y of 35 gives row 10 + 2 = 12.
        int row = scrollTop + (y - origin.y) / rowHeight();
        if (clamp)
        {
            // A clamped row always lies in 0..lineCount-1, and on an empty model it is 0.
            return Math.max(0, Math.min(row, model.lineCount() - 1));
        }
        // Without clamping, positions above the text or below the last line give -1.
        return y < origin.y || row >= model.lineCount() ? -1 : row;
    }

    int columnAt(int x, int row, boolean pastEnd)
    {
        int width = metrics().charWidth('m');
        // Adding half a width rounds to the nearest cell boundary, so a click on a character's
        // right half puts the caret after it. With width 8, x = 13 past the text start gives (13 +
        // 4) / 8 = 2.
        int column = (x - origin.x - gutterWidth() - model.getIndent(row) + width / 2) / width;
        int length = model.getLineLength(row);
        // pastEnd allows the column just after the last character, where a caret sits at the line
        // end; otherwise the last character is the limit.
        return Math.max(0, Math.min(column, pastEnd ? length : length - 1));
    }

    void updateScrollBar()
    {
        int visible = visibleRows();
        // Keeps the last page full: 50 lines with 20 visible allow scrollTop 0..30, and fewer
        // lines than visible rows force 0.
        scrollTop = Math.max(0, Math.min(scrollTop, Math.max(0, model.lineCount() - visible)));
        // The maximum is at least the visible count, so the thumb fills the track when every line
        // fits.
        scrollBar.setValues(scrollTop, visible, 0, Math.max(visible, model.lineCount()));
    }

    /**
     * Scrolls by delta rows. Unless keepCaret is set, it also moves the caret by the same delta,
     * clamps it to the text, and collapses the selection onto it.
     */
    void scrollBy(int delta, boolean repaint, boolean keepCaret)
    {
        scrollTop += delta;
        updateScrollBar();
        if (!keepCaret)
        {
            model.caretRow = Math.max(0, Math.min(model.caretRow + delta, model.lineCount() - 1));
            // Clamping to the new row's length keeps the caret from landing past a line end.
            model.caretColumn = Math.min(model.caretColumn, model.getLineLength(model.caretRow));
            model.anchorRow = model.caretRow;
            model.anchorColumn = model.caretColumn;
        }
        if (repaint)
        {
            panel.repaint();
        }
    }

    /**
     * Scrolls as little as needed: a row below the view becomes the bottom row, and a row above it
     * becomes the top row.
     */
    void scrollToRow(int row)
    {
        int visible = visibleRows();
        if (row < scrollTop)
        {
            scrollTop = row;
        }
        else if (row >= scrollTop + visible)
        {
            scrollTop = row - visible + 1;
        }
        updateScrollBar();
        panel.repaint();
    }

    /**
     * Moves the caret forward past columns whose style has bit 0x200, up to the line end. The
     * anchor follows unless a selection exists and selecting is allowed.
     */
    protected void skipWhenPressed()
    {
        TextSpan2 line = model.lines[model.caretRow];
        while (model.caretColumn < line.length && (line.styles[model.caretColumn] & 0x200) != 0)
        {
            model.caretColumn++;
        }
        if (!model.hasSelection() || !selectable)
        {
            model.anchorColumn = model.caretColumn;
        }
    }

    /**
     * Hook for subclasses; here the cursor is always the default one.
     */
    protected void updateCursor(int x, int y, int modifiers)
    {
        panel.setCursor(Cursor.getDefaultCursor());
    }

    protected void typeCharacter(char c, boolean replace)
    {
        // Typing is refused silently where the model forbids edits at the caret.
        if (!model.canEdit(model.caretRow, model.caretColumn))
        {
            return;
        }
        // A typed character replaces the selection, if there is one, before it is inserted at the
        // caret.
        deleteSelection();
        model.insertSpan(new char[] { c }, null, 1, model.caretRow, model.caretColumn, 2, 0);
        scrollToRow(model.caretRow);
    }

    /**
     * Inserts a line break at the caret when the model is editable and returns whether it did;
     * repaint picks insert mode 2 or 0.
     */
    protected boolean acceptCandidate(boolean keepIndent, boolean batch, boolean atEnd, boolean repaint)
    {
        if (!model.isEditable())
        {
            return false;
        }
        model.insertSpan(new char[] { '\n' }, null, 1, model.caretRow, model.caretColumn, repaint ? 2 : 0, 0);
        scrollToRow(model.caretRow);
        return true;
    }

    private boolean deleteSelection()
    {
        if (!model.hasSelection())
        {
            return false;
        }
        // If the selection starts where editing is forbidden, the selection is collapsed onto the
        // caret and nothing is deleted.
        if (!model.canEdit(model.selectionStartRow(), model.selectionStartCol()))
        {
            model.anchorRow = model.caretRow;
            model.anchorColumn = model.caretColumn;
            return false;
        }
        // The deleteRange end is inclusive, hence the column minus one: an anchor at (2,3) and a
        // caret at (2,7) delete columns 3..6 of row 2.
        boolean forward = model.anchorRow < model.caretRow || model.anchorRow == model.caretRow && model.anchorColumn <= model.caretColumn;
        if (forward)
        {
            model.deleteRange(model.anchorRow, model.anchorColumn, model.caretRow, model.caretColumn - 1, 2, 0);
        }
        else
        {
            model.deleteRange(model.caretRow, model.caretColumn, model.anchorRow, model.anchorColumn - 1, 2, 0);
        }
        return true;
    }

    @Override
    public void keyPressed(KeyEvent event)
    {
        boolean shift = event.isShiftDown();
        int row = model.caretRow;
        int column = model.caretColumn;
        // Arrow, Home and End keys only work out a new row and column and share the caret update
        // after the switch; the other handled keys return on their own.
        switch (event.getKeyCode())
        {
            case KeyEvent.VK_LEFT:
                if (column > 0)
                {
                    column--;
                }
                else if (row > 0)
                {
                    row--;
                    column = model.getLineLength(row);
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (column < model.getLineLength(row))
                {
                    column++;
                }
                else if (row < model.lineCount() - 1)
                {
                    row++;
                    column = 0;
                }
                break;
            case KeyEvent.VK_UP:
                // Up and Down keep the column, which is clamped to the new line's length after the
                // switch.
                row = Math.max(0, row - 1);
                break;
            case KeyEvent.VK_DOWN:
                row = Math.min(model.lineCount() - 1, row + 1);
                break;
            case KeyEvent.VK_HOME:
                column = 0;
                break;
            case KeyEvent.VK_END:
                column = model.getLineLength(row);
                break;
            case KeyEvent.VK_PAGE_UP:
                // Page keys scroll a full view and move the caret with it, which drops the
                // selection.
                scrollBy(-visibleRows(), true, false);
                event.consume();
                return;
            case KeyEvent.VK_PAGE_DOWN:
                scrollBy(visibleRows(), true, false);
                event.consume();
                return;
            case KeyEvent.VK_ENTER:
                if (model.isEditable())
                {
                    acceptCandidate(false, false, false, true);
                }
                event.consume();
                return;
            case KeyEvent.VK_BACK_SPACE:
                // Backspace stops after deleting a selection, at the start of the text, or where
                // the character before the caret cannot be edited. At column 0, that character is
                // the end of the previous line.
                if (deleteSelection() || (column > 0 ? !model.canEdit(row, column - 1) : row == 0 || !model.canEdit(row - 1, model.getLineLength(row - 1))))
                {
                    event.consume();
                    return;
                }
                if (column > 0)
                {
                    model.deleteRange(row, column - 1, row, column - 1, 2, 0);
                }
                else
                {
                    // At column 0 it deletes from the end of the previous line through column -1
                    // of this row, which joins the two lines.
                    model.deleteRange(row - 1, model.getLineLength(row - 1), row, -1, 2, 0);
                }
                event.consume();
                return;
            case KeyEvent.VK_DELETE:
                // deleteSelection runs only when the caret position is editable. A single
                // character is removed only if no selection went first and the caret is before the
                // line end.
                if (model.canEdit(row, column) && !deleteSelection() && column < model.getLineLength(row))
                {
                    model.deleteRange(row, column, row, column, 2, 0);
                }
                event.consume();
                return;
            default:
                // The shortcut modifier with C copies the selection; other keys are left
                // unconsumed for keyTyped.
                if (event.getKeyCode() == KeyEvent.VK_C && (event.getModifiersEx() & ComponentUtil.shortcutMask) != 0)
                {
                    model.copySelection();
                }
                return;
        }
        model.caretRow = row;
        // Clamping here means Up or Down from a long line lands at the end of a shorter one.
        model.caretColumn = Math.min(column, model.getLineLength(row));
        // Shift extends the selection by leaving the anchor where it was.
        if (!shift || !selectable)
        {
            model.anchorRow = model.caretRow;
            model.anchorColumn = model.caretColumn;
        }
        // The caret may be pushed past skip-styled columns before the view scrolls to it.
        skipWhenPressed();
        scrollToRow(model.caretRow);
        event.consume();
    }

    @Override
    public void keyTyped(KeyEvent event)
    {
        char c = event.getKeyChar();
        // Inserts only printable characters typed without the shortcut modifier; control
        // characters, DEL (127) and undefined key characters are ignored.
        if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127 && (event.getModifiersEx() & ComponentUtil.shortcutMask) == 0)
        {
            typeCharacter(c, false);
            event.consume();
        }
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        // A double-click selects the whole clicked row, from column 0 to its end.
        if (event.getClickCount() == 2 && selectable && event.getY() >= origin.y)
        {
            int row = rowAt(event.getY(), true);
            model.anchorRow = row;
            model.anchorColumn = 0;
            model.caretRow = row;
            model.caretColumn = model.getLineLength(row);
            panel.repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Any button takes focus, but only the first button moves the caret.
        panel.requestFocusInWindow();
        if (event.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        int row = rowAt(event.getY(), true);
        model.caretRow = row;
        model.caretColumn = columnAt(event.getX(), row, true);
        if (!event.isShiftDown() || !selectable)
        {
            model.anchorRow = model.caretRow;
            model.anchorColumn = model.caretColumn;
        }
        skipWhenPressed();
        panel.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent event)
    {
        if (!selectable)
        {
            return;
        }
        // Dragging moves only the caret, so the selection runs from the anchor set on press. A
        // drag past the view's edge yields a row outside it, and scrollToRow brings that row in.
        int row = rowAt(event.getY(), true);
        model.caretRow = row;
        model.caretColumn = columnAt(event.getX(), row, true);
        scrollToRow(row);
    }

    @Override
    public void mouseMoved(MouseEvent event)
    {
        updateCursor(event.getX(), event.getY(), event.getModifiersEx());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event)
    {
        // Each wheel notch scrolls three rows and leaves the caret where it is.
        scrollBy(event.getWheelRotation() * 3, true, true);
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
    }

    /**
     * Orders anchor and caret so that start comes first, then treats the range as half-open: the
     * end column is not selected, because the caret sits before that character.
     */
    private boolean isSelected(int row, int column)
    {
        int startRow = model.anchorRow, startColumn = model.anchorColumn, endRow = model.caretRow, endColumn = model.caretColumn;
        if (startRow > endRow || startRow == endRow && startColumn > endColumn)
        {
            startRow = model.caretRow;
            startColumn = model.caretColumn;
            endRow = model.anchorRow;
            endColumn = model.anchorColumn;
        }
        if (row < startRow || row > endRow)
        {
            return false;
        }
        return (row > startRow || column >= startColumn) && (row < endRow || column < endColumn);
    }

    static int getCellX(CellInputBase cell, int row, int column)
    {
        // Uses the same layout as columnAt and paintArea: origin, gutter, indent, then fixed-width
        // columns.
        return cell.origin.x + cell.gutterWidth() + cell.model.getIndent(row) + column * cell.metrics().charWidth('m');
    }

    static int getCellY(CellInputBase cell, int row)
    {
        // Rows above scrollTop give a negative y.
        return cell.origin.y + (row - cell.scrollTop) * cell.rowHeight();
    }

    static int getCellWidth(CellInputBase cell, int row, int column)
    {
        return cell.metrics().charWidth('m');
    }

    /**
     * Paints the rows that meet the clip rectangle given by x, y, width and height; dx and dy
     * shift the row content without moving that rectangle.
     */
    static void paintArea(CellInputBase cell, int x, int y, int width, int height, boolean opaque, Graphics g, int dx, int dy)
    {
        ContentModel model = cell.model;
        FontMetrics metrics = cell.metrics();
        Font bold = model.cellFont.deriveFont(Font.BOLD);
        int rowHeight = cell.rowHeight();
        int charWidth = metrics.charWidth('m');
        int gutter = cell.gutterWidth();
        if (opaque)
        {
            g.setColor(cell.panel.getBackground());
            g.fillRect(x, y, width, height);
        }
        // The first and last rows come from the clip's top and bottom edges, and last is capped at
        // the final line.
        int first = cell.scrollTop + Math.max(0, (y - cell.origin.y) / rowHeight);
        int last = Math.min(model.lineCount() - 1, cell.scrollTop + (y + height - cell.origin.y) / rowHeight);
        for (int row = first; row <= last; row++)
        {
            int top = cell.origin.y + (row - cell.scrollTop) * rowHeight + dy;
            int left = cell.origin.x + gutter + model.getIndent(row) + dx;
            int baseline = top + metrics.getAscent();
            if (model.isMarked(row))
            {
                g.setColor(MARK_COLOR);
                g.fillRect(x, top, width, rowHeight);
            }
            if (gutter > 0)
            {
                g.setColor(Color.GRAY);
                g.setFont(model.cellFont);
                g.drawString(Integer.toString(row + 1), cell.origin.x + dx, baseline);
            }
            TextSpan2 line = model.lines[row];
            // Each character is drawn in its own fixed-width cell, and drawing stops once a cell
            // starts past the clip's right edge.
            for (int column = 0; column < line.length; column++)
            {
                int cx = left + column * charWidth;
                if (cx > x + width)
                {
                    break;
                }
                char style = line.styles[column];
                // The selection fill goes down before the glyph, so the text stays on top of it.
                if (model.allowsSelection() && model.hasSelection() && cell.isSelected(row, column))
                {
                    g.setColor(SELECTION_COLOR);
                    g.fillRect(cx, top, charWidth, rowHeight);
                }
                char c = line.chars[column];
                // Spaces are drawn as a middle dot when the model asks for visible spaces.
                if (c == ' ' && model.isSpacesVisible())
                {
                    c = '\u00b7';
                }
                // Style bit 0x20 selects bold, and the low five bits give the kind that is
                // compared with STYLE_CLICKABLE.
                g.setFont((style & 0x20) != 0 ? bold : model.cellFont);
                g.setColor((style & 0x1f) == ContentModel.STYLE_CLICKABLE ? LINK_COLOR : Color.BLACK);
                g.drawChars(new char[] { c }, 0, 1, cx, baseline);
                if ((style & 0x1f) == ContentModel.STYLE_CLICKABLE)
                {
                    g.drawLine(cx, baseline + 1, cx + charWidth, baseline + 1);
                }
            }
            // The caret is a one-pixel vertical line, drawn only in an editable model while the
            // panel has focus.
            if (model.isEditable() && row == model.caretRow && cell.panel.hasFocus())
            {
                int cx = left + model.caretColumn * charWidth;
                g.setColor(Color.BLACK);
                g.drawLine(cx, top, cx, top + rowHeight - 1);
            }
        }
    }
}
