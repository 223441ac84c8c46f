/*
 * An abstract Swing panel that stores rows of styled characters, plus per-row data, a caret and
 * anchor selection, and marked row ranges, and shows them through views that subclasses create.
 * Editing calls (insertSpan, deleteRange, removeLines, clearAll) change the parallel row arrays
 * and the caret, then refresh() updates every view's scroll bar and repaints it. reload() replaces
 * the content with the text of the file recorded by load(). A row containing a "path.java:number"
 * reference can be opened in an editor when the clicked character has the clickable style.
 * createView runs inside this class's constructor, so subclass instance fields are not yet set
 * when it is called.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public abstract class ContentModel extends JPanel
{
    /**
     * Group 1 captures a path of word characters, dollar signs, dots, slashes, backslashes and
     * hyphens ending in ".java", and group 2 captures the digits after the colon. For example, in
     * "at src/a/B.java:42", find() yields "src/a/B.java" and "42"; getEditorAt uses both groups.
     */
    private static final Pattern CODE_REFERENCE = Pattern.compile("([\\w$./\\\\-]+\\.java):(\\d+)");

    /**
     * Compared with the low five bits of a character's style (mask 0x1f) in clickAt; setAttributes
     * writes styles into those same bits.
     */
    static final int STYLE_CLICKABLE = 12;

    /**
     * This set and the next are fixed state sets for a view with and without focus; they differ
     * only by FOCUSED.
     */
    static final AccessibleStateSet FOCUSED_STATE = new AccessibleStateSet(new AccessibleState[] {
            AccessibleState.FOCUSABLE, AccessibleState.FOCUSED, AccessibleState.MULTI_LINE, AccessibleState.ENABLED });

    static final AccessibleStateSet UNFOCUSED_STATE = new AccessibleStateSet(new AccessibleState[] {
            AccessibleState.FOCUSABLE, AccessibleState.MULTI_LINE, AccessibleState.ENABLED });

    final ComponentHost3 host;

    final String appName;

    private final boolean tabTraversal;

    /**
     * Only indices below rows hold live rows. Capacity starts at 16 and doubles in insertRow.
     */
    TextSpan2[] lines = new TextSpan2[16];

    /**
     * Parallel to lines: each live row has a FileScanner whose label and source getEditorAt reads.
     * insertRow and removeRows shift both arrays together, so index i always describes lines[i].
     */
    Object[] lineData = new Object[16];

    /**
     * Count of live rows; removeRows keeps it at least 1 by recreating an empty row.
     */
    private int rows;

    ContentView[] views;

    /**
     * Only the first cellInputCount entries are used; each receives refresh, scroll, focus, font
     * and popup updates.
     */
    CellInputBase[] cellInputs;

    int cellInputCount;

    Component hostWindow;

    boolean hostInactive;

    final FocusTracker focusManager = new FocusTracker();

    boolean busy;

    FontMetrics fontMetrics;

    Font cellFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);

    boolean painted;

    File currentOutput;

    File currentSource;

    String currentLabel;

    File currentTempFile;

    /**
     * The caret and the anchor bound the selection; when both are at the same position there is no
     * selection (see hasSelection).
     */
    int caretRow;

    int caretColumn;

    int anchorRow;

    int anchorColumn;

    /**
     * Where the text from the last insertSpan ended, before the row's original tail was
     * reattached.
     */
    int insertEndRow;

    int insertEndColumn;

    private boolean editable = true;

    private boolean noWrap;

    private boolean numbered;

    private boolean spacesVisible;

    private boolean paused;

    private boolean errorFlagged;

    /**
     * Flat list of inclusive row ranges stored as start,end pairs; loops step by two, so an odd
     * trailing element is ignored.
     */
    private List<Integer> marks = new ArrayList<>();

    private EnumSet<StripOption> formatOptions = EnumSet.noneOf(StripOption.class);

    private FrameStateHolder listener;

    private ExecutionContext project;

    /**
     * Creates the single empty row that the other methods rely on, then asks the subclass for its
     * view. That view must also be a CellInputBase, or the cast throws ClassCastException.
     */
    protected ContentModel(ComponentHost3 host, boolean tabTraversal, String appName)
    {
        super(new BorderLayout());
        this.host = host;
        this.tabTraversal = tabTraversal;
        this.appName = appName;
        lines[0] = newLine();
        lineData[0] = new FileScanner();
        rows = 1;
        ContentView view = createView();
        views = new ContentView[] { view };
        cellInputs = new CellInputBase[] { (CellInputBase)view };
        cellInputCount = 1;
        add(view, BorderLayout.CENTER);
    }

    protected abstract ContentView createView();

    public int getIndent(int row)
    {
        return 0;
    }

    public int getRowHeight()
    {
        return 0;
    }

    protected int getMinRows()
    {
        return 1;
    }

    public boolean allowsSelection()
    {
        return true;
    }

    /**
     * Detaches every view and drops the listener; the row arrays are left as they are.
     */
    public void dispose()
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].detach();
        }
        listener = null;
    }

    boolean customTabTraversal()
    {
        return tabTraversal;
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        fontMetrics = getFontMetrics(cellFont);
        // Font metrics are taken here because the component is now displayable. hostInactive
        // mirrors whether the enclosing internal frame is unselected, and it keeps its old value
        // when there is no such frame.
        hostWindow = SwingUtilities.getAncestorOfClass(JInternalFrame.class, this);
        if (hostWindow != null)
        {
            hostInactive = !((JInternalFrame)hostWindow).isSelected();
        }
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    boolean canEdit(int row, int column)
    {
        return editable;
    }

    public int getLineCount()
    {
        return rows;
    }

    public int lineCount()
    {
        return rows;
    }

    public int getLineLength(int row)
    {
        // Out-of-range rows report 0 instead of throwing, unlike getLine, which indexes directly.
        return row < 0 || row >= rows ? 0 : lines[row].length;
    }

    public String getLine(int row)
    {
        return new String(lines[row].chars, 0, lines[row].length);
    }

    boolean isErrorFlagged()
    {
        return errorFlagged;
    }

    private static TextSpan2 newLine()
    {
        return new TextSpan2(new char[16], new char[16], 0);
    }

    /**
     * Grows both arrays together to at least size, doubling when doubling gives more, so appending
     * one character at a time stays cheap. Example: with capacity 16, a need of 17 gives 32, and a
     * need of 40 gives 40.
     */
    private static void ensureCapacity(TextSpan2 line, int size)
    {
        if (line.chars.length < size)
        {
            int capacity = Math.max(size, line.chars.length * 2);
            line.chars = java.util.Arrays.copyOf(line.chars, capacity);
            line.styles = java.util.Arrays.copyOf(line.styles, capacity);
        }
    }

    /**
     * Doubles both arrays when they are full, shifts the row at index row and all later rows down
     * by one, and gives the new row a fresh FileScanner.
     */
    private void insertRow(int row, TextSpan2 line)
    {
        if (rows == lines.length)
        {
            lines = java.util.Arrays.copyOf(lines, rows * 2);
            lineData = java.util.Arrays.copyOf(lineData, rows * 2);
        }
        System.arraycopy(lines, row, lines, row + 1, rows - row);
        System.arraycopy(lineData, row, lineData, row + 1, rows - row);
        lines[row] = line;
        lineData[row] = new FileScanner();
        rows++;
    }

    private void removeRows(int from, int count)
    {
        System.arraycopy(lines, from + count, lines, from, rows - from - count);
        System.arraycopy(lineData, from + count, lineData, from, rows - from - count);
        // Vacated slots are nulled so the removed spans are no longer referenced.
        for (int i = rows - count; i < rows; i++)
        {
            lines[i] = null;
            lineData[i] = null;
        }
        rows -= count;
        // Removing every row would break the rule that at least one row exists, so an empty row is
        // put back.
        if (rows == 0)
        {
            lines[0] = newLine();
            lineData[0] = new FileScanner();
            rows = 1;
        }
    }

    public void insertLine(char[] chars, char[] styles, int length, int row, int column, int repaint, int flags)
    {
        insertSpan(chars, styles, length, row, column, repaint, flags);
    }

    /**
     * Cuts off the row's text after the insertion column, appends the new characters while
     * splitting at each '\n' into new rows, then rejoins the cut-off tail to the last row written.
     * Example: inserting "X\nY" at column 2 of "abcd" gives "abX" and a new row "Ycd", with the
     * insert end at (row+1, 1). A null styles array gives style 0.
     */
    public void insertSpan(char[] chars, char[] styles, int length, int row, int column, int repaint, int flags)
    {
        // Out-of-range positions are clamped: the row into [0, rows-1] and the column into [0,
        // length], so a column past the end appends.
        row = Math.max(0, Math.min(row, rows - 1));
        column = Math.max(0, Math.min(column, lines[row].length));
        TextSpan2 line = lines[row];
        int tailLength = line.length - column;
        // The tail is copied before length is cut, because the appended characters overwrite those
        // slots.
        char[] tailChars = java.util.Arrays.copyOfRange(line.chars, column, line.length);
        char[] tailStyles = java.util.Arrays.copyOfRange(line.styles, column, line.length);
        line.length = column;
        for (int i = 0; i < length; i++)
        {
            if (chars[i] == '\n')
            {
                row++;
                line = newLine();
                insertRow(row, line);
                continue;
            }
            ensureCapacity(line, line.length + 1);
            line.chars[line.length] = chars[i];
            line.styles[line.length] = styles == null ? 0 : styles[i];
            line.length++;
        }
        // Recorded before the tail is rejoined, so it marks the end of the inserted text itself.
        insertEndRow = row;
        insertEndColumn = line.length;
        ensureCapacity(line, line.length + tailLength);
        System.arraycopy(tailChars, 0, line.chars, line.length, tailLength);
        System.arraycopy(tailStyles, 0, line.styles, line.length, tailLength);
        line.length += tailLength;
        // The caret and anchor move to the insert end only when editable; otherwise the caret
        // stays where it was.
        if (editable)
        {
            caretRow = insertEndRow;
            caretColumn = insertEndColumn;
            anchorRow = caretRow;
            anchorColumn = caretColumn;
        }
        if (repaint != 0)
        {
            refresh();
        }
    }

    /**
     * Here endColumn is inclusive: the characters from startColumn on startRow through endColumn
     * on endRow are removed, and the rest of the last row is joined onto the first. Example:
     * deleting (0,1)-(0,3) from "abcdef" gives from=4 and tail=2, leaving "aef". The method
     * returns unchanged when the start comes after the end or startRow is past the last row.
     */
    public void deleteRange(int startRow, int startColumn, int endRow, int endColumn, int repaint, int flags)
    {
        if (startRow >= rows || endRow < startRow || endRow == startRow && endColumn < startColumn)
        {
            return;
        }
        endRow = Math.min(endRow, rows - 1);
        TextSpan2 first = lines[startRow];
        TextSpan2 last = lines[endRow];
        // Clamped to the row length, so an endColumn at or past the end of the last row removes
        // all of that row's remainder.
        int from = Math.min(endColumn + 1, last.length);
        int tail = last.length - from;
        ensureCapacity(first, startColumn + tail);
        System.arraycopy(last.chars, from, first.chars, startColumn, tail);
        System.arraycopy(last.styles, from, first.styles, startColumn, tail);
        first.length = startColumn + tail;
        if (endRow > startRow)
        {
            removeRows(startRow + 1, endRow - startRow);
        }
        caretRow = startRow;
        caretColumn = startColumn;
        anchorRow = caretRow;
        anchorColumn = caretColumn;
        if (repaint != 0)
        {
            refresh();
        }
    }

    /**
     * Here endColumn is exclusive, and rows in between are copied whole. The separator character,
     * with style 0, goes between rows unless separator is 0. Example: rows "  ab" and "cd", range
     * (0,0)-(1,1), with STRIP_INDENT and '\n', give "ab\nc".
     */
    public TextSpan2 extractSpan(int startRow, int startColumn, int endRow, int endColumn, EnumSet<StripOption> options, int separator)
    {
        StringBuilder text = new StringBuilder();
        StringBuilder styles = new StringBuilder();
        for (int row = startRow; row <= endRow && row < rows; row++)
        {
            TextSpan2 line = lines[row];
            int from = row == startRow ? Math.min(startColumn, line.length) : 0;
            int to = row == endRow ? Math.min(endColumn, line.length) : line.length;
            // Skips the leading spaces of each row's part; CSD_TO_SPACE replaces characters below
            // a space, and BLACK_TEXT sets every style to 0.
            if (options.contains(StripOption.STRIP_INDENT))
            {
                while (from < to && line.chars[from] == ' ')
                {
                    from++;
                }
            }
            for (int i = from; i < to; i++)
            {
                text.append(options.contains(StripOption.CSD_TO_SPACE) && line.chars[i] < ' ' ? ' ' : line.chars[i]);
                styles.append(options.contains(StripOption.BLACK_TEXT) ? (char)0 : line.styles[i]);
            }
            if (row < endRow && separator != 0)
            {
                text.append((char)separator);
                styles.append((char)0);
            }
        }
        return new TextSpan2(text.toString().toCharArray(), styles.toString().toCharArray(), text.length());
    }

    /**
     * endColumn is inclusive and clamped to the last character of the row. Only the low five bits
     * of each style are replaced, and higher bits are kept. Example: 0x25 with style 12 becomes
     * 0x20|0x0c = 0x2c.
     */
    public void setAttributes(int startRow, int startColumn, int endRow, int endColumn, int style, int flags)
    {
        for (int row = startRow; row <= endRow && row < rows; row++)
        {
            TextSpan2 line = lines[row];
            int from = row == startRow ? startColumn : 0;
            int to = row == endRow ? Math.min(endColumn, line.length - 1) : line.length - 1;
            for (int i = from; i <= to; i++)
            {
                line.styles[i] = (char)(line.styles[i] & ~0x1f | style);
            }
        }
    }

    public void clearAll()
    {
        // This leaves one empty row, so the caret reset to (0,0) stays valid.
        removeRows(0, rows);
        caretRow = caretColumn = anchorRow = anchorColumn = 0;
        marks.clear();
        errorFlagged = false;
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].scrollTop = 0;
        }
        refresh();
    }

    /**
     * Drops the first count rows and moves the caret, anchor, marks and view scroll positions up
     * to match. Mark pairs are shifted and clamped at 0. Example: with count 3, the range [1,4]
     * becomes [0,1], while [0,2] ends at -1 and is dropped.
     */
    public void removeLines(int count)
    {
        if (count <= 0)
        {
            return;
        }
        count = Math.min(count, rows);
        removeRows(0, count);
        caretRow = Math.max(0, caretRow - count);
        anchorRow = Math.max(0, anchorRow - count);
        List<Integer> shifted = new ArrayList<>();
        for (int i = 0; i + 1 < marks.size(); i += 2)
        {
            if (marks.get(i + 1) - count >= 0)
            {
                shifted.add(Math.max(0, marks.get(i) - count));
                shifted.add(marks.get(i + 1) - count);
            }
        }
        marks = shifted;
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].scrollTop = Math.max(0, cellInputs[i].scrollTop - count);
        }
        refresh();
    }

    public void refresh()
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].updateScrollBar();
            cellInputs[i].panel.repaint();
        }
    }

    public void repaintAll()
    {
        refresh();
    }

    /**
     * Paints synchronously instead of queuing a repaint, unless pause() is in effect; resume()
     * clears the pause and queues a normal refresh.
     */
    public void flush()
    {
        if (!paused)
        {
            for (int i = 0; i < cellInputCount; i++)
            {
                cellInputs[i].updateScrollBar();
                cellInputs[i].panel.paintImmediately(cellInputs[i].panel.getVisibleRect());
            }
        }
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
        refresh();
    }

    public void reset()
    {
        anchorRow = caretRow;
        anchorColumn = caretColumn;
        marks.clear();
        refresh();
    }

    public void resetView()
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].updateScrollBar();
        }
    }

    public void clearHighlights()
    {
        marks.clear();
        refresh();
    }

    public void updateStats()
    {
        // The previous metrics are kept while the component is not displayable.
        fontMetrics = isDisplayable() ? getFontMetrics(cellFont) : fontMetrics;
    }

    public boolean isNoWrap()
    {
        return noWrap;
    }

    public void setNoWrap(boolean noWrap)
    {
        this.noWrap = noWrap;
        refresh();
    }

    public void setNumbered(boolean numbered)
    {
        this.numbered = numbered;
        refresh();
    }

    boolean isNumbered()
    {
        return numbered;
    }

    public void setSpacesVisible(boolean visible)
    {
        spacesVisible = visible;
        refresh();
    }

    boolean isSpacesVisible()
    {
        return spacesVisible;
    }

    public void setOptions(boolean numbered, boolean spacesVisible)
    {
        this.numbered = numbered;
        this.spacesVisible = spacesVisible;
        refresh();
    }

    public void toggleAll()
    {
        numbered = !numbered;
        spacesVisible = !spacesVisible;
        refresh();
    }

    /**
     * The options are stored, and every later copySelection uses them.
     */
    public void applyFormat(EnumSet<StripOption> options)
    {
        formatOptions = options;
        copySelection();
    }

    public void copySelection()
    {
        if (!hasSelection())
        {
            return;
        }
        // Rows in the selection are joined with '\n' before the text goes to the system clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getSelectedString(formatOptions, false)), null);
    }

    boolean hasSelection()
    {
        return anchorRow != caretRow || anchorColumn != caretColumn;
    }

    /**
     * True when the anchor comes before or at the caret; the four selection getters below use it
     * to order the two ends.
     */
    private boolean anchorFirst()
    {
        return anchorRow < caretRow || anchorRow == caretRow && anchorColumn <= caretColumn;
    }

    int selectionStartRow()
    {
        return anchorFirst() ? anchorRow : caretRow;
    }

    int selectionStartCol()
    {
        return anchorFirst() ? anchorColumn : caretColumn;
    }

    int selectionEndRow()
    {
        return anchorFirst() ? caretRow : anchorRow;
    }

    int selectionEndCol()
    {
        return anchorFirst() ? caretColumn : anchorColumn;
    }

    /**
     * Returns null without a selection. With wholeRows set, the range widens to column 0 of the
     * first row and to Integer.MAX_VALUE, which extractSpan clamps to the end of the last row.
     */
    String getSelectedString(EnumSet<StripOption> options, boolean wholeRows)
    {
        if (!hasSelection())
        {
            return null;
        }
        int endColumn = wholeRows ? Integer.MAX_VALUE : selectionEndCol();
        TextSpan2 span = extractSpan(selectionStartRow(), wholeRows ? 0 : selectionStartCol(), selectionEndRow(), endColumn, options, '\n');
        return new String(span.chars, 0, span.length);
    }

    /**
     * Counts each earlier row's length plus one for its line break. Example: with rows "ab" and
     * "cde", offsetOf(1,2) = 3 + 2 = 5.
     */
    int offsetOf(int row, int column)
    {
        int offset = 0;
        for (int i = 0; i < row && i < rows; i++)
        {
            offset += lines[i].length + 1;
        }
        return offset + Math.min(column, row < rows ? lines[row].length : 0);
    }

    /**
     * Inverse of offsetOf: locate(5) on those rows subtracts 3 and stops on row 1 at column 2. An
     * offset equal to a row's length stays at the end of that row, and any excess lands clamped on
     * the last row.
     */
    CellPosition locate(int offset)
    {
        int row = 0;
        while (row < rows - 1 && offset > lines[row].length)
        {
            offset -= lines[row].length + 1;
            row++;
        }
        return new CellPosition(row, Math.max(0, Math.min(offset, lines[row].length)));
    }

    /**
     * Walks left from the column while the preceding character is a letter or digit, and returns
     * the first index of the word. In "foo bar", column 5 gives 4.
     */
    static int startOffsetOf(ContentModel model, TextSpan2 line, int column)
    {
        int start = Math.min(column, line.length);
        while (start > 0 && Character.isLetterOrDigit(line.chars[start - 1]))
        {
            start--;
        }
        return start;
    }

    /**
     * Walks right while the next character is a letter or digit, and returns the index of the
     * word's last character (inclusive). In "foo bar", column 5 gives 6.
     */
    static int endOffsetOf(ContentModel model, TextSpan2 line, int column)
    {
        int end = column;
        while (end + 1 < line.length && Character.isLetterOrDigit(line.chars[end + 1]))
        {
            end++;
        }
        return end;
    }

    public void setMarks(List<Integer> ranges)
    {
        // The list is copied, so later changes the caller makes to ranges do not change the marks.
        marks = new ArrayList<>(ranges);
        refresh();
    }

    public boolean isMarked(int row)
    {
        for (int i = 0; i + 1 < marks.size(); i += 2)
        {
            if (row >= marks.get(i) && row <= marks.get(i + 1))
            {
                return true;
            }
        }
        return false;
    }

    public void select(int size)
    {
        if (size <= 0)
        {
            return;
        }
        // Derives the same font at the new point size; a size of zero or less is ignored above.
        // getStatus reports this size.
        cellFont = cellFont.deriveFont((float)size);
        updateStats();
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].panel.setFont(cellFont);
        }
        refresh();
    }

    public String getStatus()
    {
        return Integer.toString(cellFont.getSize());
    }

    public void scrollToEnd()
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].scrollToRow(rows - 1);
        }
    }

    public void focus()
    {
        cellInputs[0].panel.requestFocusInWindow();
    }

    public void activate()
    {
        busy = false;
        focus();
    }

    public void setPopupMenu(JPopupMenu menu)
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].panel.setComponentPopupMenu(menu);
        }
    }

    public void setListener(FrameStateHolder listener)
    {
        this.listener = listener;
    }

    /**
     * Only records the file and its context; the file is read later by reload().
     */
    public void load(File file, String label, ExecutionContext project, File source)
    {
        currentOutput = file;
        currentLabel = label;
        currentSource = source;
        this.project = project;
    }

    public void reload()
    {
        if (currentOutput == null || !currentOutput.isFile())
        {
            return;
        }
        try
        {
            // The whole file is read in the platform default charset before clearAll, so a failed
            // read leaves the current content in place and sets errorFlagged instead of throwing.
            String text = new String(java.nio.file.Files.readAllBytes(currentOutput.toPath()), Charset.defaultCharset());
            clearAll();
            char[] chars = text.toCharArray();
            insertLine(chars, null, chars.length, 0, 0, 2, 0);
        }
        catch (java.io.IOException e)
        {
            errorFlagged = true;
        }
    }

    /**
     * A relative path is resolved against source when source is a directory, against its parent
     * when it is a file, and otherwise against the context's directory. The result is null when
     * nothing matches or no regular file exists at the resolved path.
     */
    File findCodeFile(String line, String label, File source, ExecutionContext context, int group)
    {
        Matcher matcher = CODE_REFERENCE.matcher(line);
        if (!matcher.find())
        {
            return null;
        }
        File file = new File(matcher.group(group));
        if (!file.isAbsolute())
        {
            File base = source == null ? null : source.isDirectory() ? source : source.getParentFile();
            if (base == null && context != null)
            {
                base = context.getDirectory();
            }
            if (base != null)
            {
                file = new File(base, matcher.group(group));
            }
        }
        return file.isFile() ? file : null;
    }

    public EditorPane2 getEditorAt(int row)
    {
        if (row < 0 || row >= rows)
        {
            return null;
        }
        FileScanner data = (FileScanner)lineData[row];
        String line = getLine(row);
        File file = findCodeFile(line, data.label, data.source, project, 1);
        if (file == null)
        {
            return null;
        }
        // The pattern is matched again because findCodeFile keeps its matcher to itself; group 2
        // becomes the line number passed to the editor.
        Matcher matcher = CODE_REFERENCE.matcher(line);
        matcher.find();
        return EditorPane2.openFile(file.getPath(), Integer.parseInt(matcher.group(2)), 0, this, 0L, 0);
    }

    /**
     * Succeeds only when the character under the position carries the clickable style and
     * getEditorAt returns an editor.
     */
    public boolean clickAt(int row, int column)
    {
        if (row < 0 || row >= rows || column < 0 || column >= lines[row].length
                || (lines[row].styles[column] & 0x1f) != STYLE_CLICKABLE)
        {
            return false;
        }
        return getEditorAt(row) != null;
    }

    public void activateRow(int row, int viewIndex)
    {
        caretRow = row;
        caretColumn = Math.min(caretColumn, lines[row].length);
        // The selection collapses when none exists or when viewIndex is non-negative; a negative
        // viewIndex keeps an existing anchor, which extends the selection. The clamp sends -1 to
        // view 0.
        if (!hasSelection() || viewIndex >= 0)
        {
            anchorRow = caretRow;
            anchorColumn = caretColumn;
        }
        cellInputs[Math.max(0, Math.min(viewIndex, cellInputCount - 1))].panel.requestFocusInWindow();
        refresh();
    }

    /**
     * Finds the nearest marked row after or before the caret, wrapping around and checking the
     * caret's own row last. Example: with 5 rows, caret 1 and backward, step 2 gives ((1-2)%5+5)%5
     * = 4. The second modulo is needed because Java's % keeps the sign of the dividend.
     */
    public void handleF7(boolean backward)
    {
        int size = rows;
        for (int step = 1; step <= size; step++)
        {
            int row = ((caretRow + (backward ? -step : step)) % size + size) % size;
            if (isMarked(row))
            {
                activateRow(row, 0);
                return;
            }
        }
    }

    public void handleControlF7()
    {
        marks.clear();
        refresh();
    }

    /**
     * Remembers the last non-null focus owner, so focusedComponent still returns a component while
     * the focus manager reports none. moveFocus delegates to the standard traversal from the
     * model.
     */
    static final class FocusTracker
    {
        private Component lastFocused;

        Component focusedComponent()
        {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (owner != null)
            {
                lastFocused = owner;
            }
            return lastFocused;
        }

        void moveFocus(ContentModel model, boolean forward)
        {
            if (forward)
            {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(model);
            }
            else
            {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(model);
            }
        }
    }
}
