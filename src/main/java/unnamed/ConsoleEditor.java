/*
 * Console text editor that runs a Java class as a child process, shows its output and accepts
 * input for it. runJob starts the process, opens an input region at the end of the text and starts
 * a reader thread. insertChars runs each output chunk on the Swing event thread through the
 * registered regex replacers and inserts it ahead of the user's unfinished input, shifting the
 * prompt and caret to follow. Committed input reaches the process through a word listener, and
 * jobFinished removes that listener and makes the text read-only. promptRow, promptEnd and
 * inputStart together mark where output ends and editable input begins.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import solsavo.tool.OutputListener;

@SuppressWarnings("serial")
public class ConsoleEditor extends ContentModel
{
    /**
     * Shared by every editor; finishInput inserts this text, or the alt pair when altPrompt is
     * set, at column 0 of a new prompt row.
     */
    static char[] promptChars = new char[0];

    static char[] promptStyles = new char[0];

    static char[] altPromptChars = new char[0];

    static char[] altPromptStyles = new char[0];

    private static final int MAX_HISTORY = 100;

    char[] prompt = promptChars;

    boolean altPrompt;

    boolean waiting;

    /**
     * Column on promptRow where editable input begins; a negative value means there is no input
     * region, so canEdit lets any position be edited (when editable) and insertChars appends
     * output at the end of the last line.
     */
    int inputStart = -1;

    int promptRow;

    /**
     * Column where the prompt or output ends on promptRow; inputSpans and clearOutput treat the
     * text after it as the user's input.
     */
    int promptEnd;

    int lastPromptRow;

    int lastPromptEnd;

    int pageStep = 20;

    final List<DeferredKey> deferredKeys = new ArrayList<>();

    List<WordListener> wordListeners;

    List<String> pendingLines;

    boolean inputContext;

    final List<TextSpan2> history = new ArrayList<>();

    /**
     * Any negative value means no history entry is shown, so previousHistoryIndex starts from the
     * newest entry.
     */
    int historyIndex = -2;

    int nextHistoryIndex = -1;

    boolean historyBrowsing;

    String historyFilter;

    boolean batchEnabled;

    private boolean inBatch;

    InputCheck inputValidator;

    ComponentFactory inputHandler;

    char[] pendingChars;

    EditorKeyAdapter pendingAdapter;

    private boolean inputEnabled = true;

    private boolean autoScrolling = true;

    private final String title;

    private Consumer<ConsoleEditor> caretListener;

    private Process process;

    private Component owner = this;

    private final List<RegexReplacer> replacers = new ArrayList<>();

    /**
     * Row where the current job's output starts; runJob sets it, clearOutput resets it to 0 and
     * getFirstVisibleLine clamps it to the line count.
     */
    private int firstOutputRow;

    interface InputCheck
    {
        boolean accept(char[] chars, int length);
    }

    public ConsoleEditor(ComponentHost3 host, boolean showLineNums, boolean showWhiteSpace, boolean wordWrap, boolean showTabs, String title)
    {
        super(host, true, title);
        this.title = title;
        setOptions(showLineNums, showWhiteSpace);
        // Inverted because setNoWrap takes the opposite sense of wordWrap.
        setNoWrap(!wordWrap);
    }

    @Override
    protected ContentView createView()
    {
        return new EditorKeyAdapter(this, true);
    }

    @Override
    boolean canEdit(int row, int column)
    {
        // With inputStart 4 and promptRow 10, row 10 is editable from column 4 on, while column 3
        // and every other row are not.
        return isEditable() && (inputStart < 0 || row == promptRow && column >= inputStart);
    }

    void caretMoved()
    {
        if (inputEnabled && caretListener != null)
        {
            caretListener.accept(this);
        }
    }

    void setInputEnabled(boolean enabled)
    {
        inputEnabled = enabled;
        if (enabled)
        {
            caretMoved();
        }
    }

    void moveCaret(int row, int column)
    {
        // Row is clamped to 0..lineCount-1 first, so the column is clamped against a row that
        // exists; with 10 lines, row 50 becomes row 9.
        caretRow = Math.max(0, Math.min(row, lineCount() - 1));
        caretColumn = Math.max(0, Math.min(column, getLineLength(caretRow)));
        caretMoved();
    }

    void setCaret(int row, int column, boolean extend)
    {
        moveCaret(row, column);
        // Without extend the anchor follows the caret, which collapses any selection.
        if (!extend)
        {
            anchorRow = caretRow;
            anchorColumn = caretColumn;
        }
        scrollToCaret();
    }

    int contentHeight()
    {
        return lineCount();
    }

    int offsetBy(int row, int count)
    {
        // Clamps a row step to the text's bounds: from row 3 a step of -5 gives -3, and with 10
        // lines a step of 5 from row 8 gives 2.
        return count < 0 ? -Math.min(-count, row) : Math.min(count, Math.max(0, lineCount() - row));
    }

    int scrollPosition()
    {
        return cellInputs[0].scrollTop;
    }

    void prepareCommit()
    {
        // Only the row is moved to the prompt row; the column is kept and is not clamped here.
        if (inputStart >= 0 && caretRow != promptRow)
        {
            caretRow = promptRow;
        }
    }

    void resetTransientState()
    {
        anchorRow = caretRow;
        anchorColumn = caretColumn;
        historyFilter = null;
    }

    boolean isAutoScrolling()
    {
        return autoScrolling;
    }

    void setAutoScrolling(boolean autoScrolling)
    {
        this.autoScrolling = autoScrolling;
    }

    void setInputPosition(int row, int column, boolean notify)
    {
        promptRow = row;
        inputStart = column;
        if (notify)
        {
            caretMoved();
        }
    }

    void repaintRows(int fromRow, int toRow, boolean all)
    {
        refresh();
    }

    void scrollToCaret()
    {
        if (autoScrolling)
        {
            cellInputs[0].scrollToRow(caretRow);
        }
    }

    static void recordHistory(ConsoleEditor editor, TextSpan2 span)
    {
        // An entry equal to the newest one is not stored again, so repeated commands take one
        // slot.
        if (!editor.history.isEmpty() && span.matches(editor.history.get(editor.history.size() - 1)))
        {
            return;
        }
        // Arrays are cloned so later edits to the caller's span don't change the stored entry.
        editor.history.add(new TextSpan2(span.chars.clone(), span.styles.clone(), span.length));
        // Keeps at most MAX_HISTORY entries; the 101st add drops the oldest.
        if (editor.history.size() > MAX_HISTORY)
        {
            editor.history.remove(0);
        }
    }

    void setBatch(boolean batch, int flags)
    {
        inBatch = batch;
        // Refresh is held back during a batch and done once when it ends.
        if (!batch)
        {
            refresh();
        }
    }

    List<TextSpan2> inputSpans(boolean all)
    {
        List<TextSpan2> spans = new ArrayList<>();
        int firstRow = all ? 0 : promptRow;
        for (int row = firstRow; row < lineCount(); row++)
        {
            // The prompt row's span starts after the prompt text, clamped to the line length;
            // every later row is taken whole.
            int from = row == promptRow ? Math.min(promptEnd, getLineLength(row)) : 0;
            spans.add(extractSpan(row, from, row, getLineLength(row), EnumSet.noneOf(StripOption.class), 0));
        }
        return spans;
    }

    void finishInput(int row, boolean continued, boolean newline, boolean newPrompt, char[] chars, boolean keepIndent, Object context)
    {
        int last = lineCount() - 1;
        if (newline)
        {
            // The newline goes at the end of the last line, so the new prompt and text land on a
            // fresh row.
            insertSpan(new char[] { '\n' }, null, 1, last, getLineLength(last), 0, 0);
            last++;
        }
        if (newPrompt)
        {
            char[] promptText = altPrompt ? altPromptChars : promptChars;
            insertSpan(promptText, altPrompt ? altPromptStyles : promptStyles, promptText.length, last, 0, 0, 0);
            promptRow = last;
            promptEnd = promptText.length;
        }
        if (chars != null)
        {
            insertSpan(chars, null, chars.length, last, getLineLength(last), 0, 0);
        }
        setCaret(last, getLineLength(last), false);
        waiting = false;
        pendingChars = null;
        pendingAdapter = null;
        // Keys typed while input was pending are replayed now; iterating a copy of the list keeps
        // the loop on a snapshot while any key deferred again during replay goes into the cleared
        // list.
        List<DeferredKey> keys = new ArrayList<>(deferredKeys);
        deferredKeys.clear();
        for (DeferredKey key : keys)
        {
            DeferredKey.getOwner(key).typeCharacter(DeferredKey.getCh(key), false);
        }
        if (!inBatch)
        {
            refresh();
        }
    }

    public void insertChars(char[] chars, int offset, int length)
    {
        String output = new String(chars, offset, length);
        // Replacers run in order, each working on the previous one's result.
        for (RegexReplacer replacer : replacers)
        {
            java.util.regex.Pattern pattern = replacer.getPattern();
            if (pattern == null)
                continue;
            output = pattern.matcher(output).replaceAll(match -> {
                String replacement = replacer.replace(match);
                // A null replacement keeps the matched text; quoting makes $ and \ in the
                // replacement literal rather than group references.
                return java.util.regex.Matcher.quoteReplacement(replacement == null ? match.group() : replacement);
            });
        }
        char[] text = output.toCharArray();
        length = text.length;
        // Output goes at inputStart, ahead of any text the user has typed, or at the end of the
        // last line when there is no input region.
        int row = inputStart >= 0 ? promptRow : lineCount() - 1;
        int column = inputStart >= 0 ? inputStart : getLineLength(row);
        int typed = inputStart >= 0 ? getLineLength(row) - inputStart : 0;
        // Caret offset inside the typed input, or the end of that input when the caret is on
        // another row.
        int typedCaret = caretRow == row ? caretColumn - column : typed;
        insertSpan(text, null, length, row, column, 0, 0);
        // The position just past the inserted text, as left by insertSpan.
        int endRow = insertEndRow;
        int endColumn = insertEndColumn;
        if (inputStart >= 0)
        {
            promptRow = endRow;
            promptEnd = endColumn;
            inputStart = endColumn;
            caretRow = endRow;
            // Restores the caret within the typed input: with prompt "> ", typed "ab" and caret
            // between a and b, inserting "xy\n" at column 2 ends at the next row, column 0, so the
            // caret goes to column 0 + 1, again between a and b.
            caretColumn = endColumn + Math.max(0, Math.min(typedCaret, typed));
        }
        else
        {
            // With no input region, promptRow and promptEnd track the end of the output.
            promptRow = endRow;
            promptEnd = endColumn;
        }
        anchorRow = caretRow;
        anchorColumn = caretColumn;
        scrollToCaret();
        refresh();
    }

    public void addWordListener(WordListener listener)
    {
        if (wordListeners == null)
        {
            // List is created on first use; removeWordListener and insertAt cope with it being
            // null.
            wordListeners = new ArrayList<>();
        }
        wordListeners.add(listener);
    }

    public void removeWordListener(WordListener listener)
    {
        if (wordListeners != null)
        {
            wordListeners.remove(listener);
        }
    }

    public void setCaretListener(Consumer<ConsoleEditor> listener)
    {
        caretListener = listener;
    }

    public void setSettings(ComponentFactory handler)
    {
        inputHandler = handler;
    }

    public void setWritable(boolean writable)
    {
        setEditable(writable);
    }

    public void updateLayout()
    {
        for (int i = 0; i < cellInputCount; i++)
        {
            cellInputs[i].updateScrollBar();
        }
    }

    public void repaintLines()
    {
        refresh();
    }

    public void updateView()
    {
        scrollToCaret();
    }

    public void setOwner(Component owner)
    {
        this.owner = owner;
    }

    public void setDocument(RegexReplacer document)
    {
        replacers.add(document);
    }

    public void removeDocument(RegexReplacer document)
    {
        replacers.remove(document);
    }

    public EditorPane2 getBuffer(int row)
    {
        return getEditorAt(row);
    }

    public boolean isPageDirty(int row)
    {
        return isMarked(row);
    }

    public int getFirstVisibleLine()
    {
        // Clamped because firstOutputRow may exceed the line count after text is removed.
        return Math.min(firstOutputRow, lineCount());
    }

    public void refreshAll()
    {
        reload();
    }

    public void revertFile()
    {
        reload();
    }

    public void setFormatOptions(EnumSet<StripOption> options)
    {
        applyFormat(options);
    }

    public void setHighlightRanges(List<Integer> ranges)
    {
        setMarks(ranges);
    }

    public void setWordWrap(boolean wrap)
    {
        setNoWrap(!wrap);
    }

    public void setLineWrap(boolean wrap)
    {
        setNoWrap(!wrap);
    }

    public void setLineNumbers(boolean numbered)
    {
        setNumbered(numbered);
    }

    public void setVisibleWhitespace(boolean visible)
    {
        setSpacesVisible(visible);
    }

    public void applyStyle(int row, boolean showLineNums, boolean showWhiteSpace, boolean wordWrap)
    {
        setOptions(showLineNums, showWhiteSpace);
        setNoWrap(!wordWrap);
        // Scrolls only to a row that exists.
        if (row >= 0 && row < lineCount())
        {
            cellInputs[0].scrollToRow(row);
        }
    }

    public void insertAt(char[] text, char c, boolean replace)
    {
        // Character code 4 is never inserted: every word listener is told that input is finished
        // (runJob's forwarder then closes the process input), iterating a copy because a listener
        // may remove itself.
        if (c == 4)
        {
            if (wordListeners != null)
            {
                for (WordListener listener : new ArrayList<>(wordListeners))
                {
                    listener.inputFinished();
                }
            }
            return;
        }
        if (text != null)
        {
            // Text is inserted at the caret before c is typed.
            insertSpan(text, null, text.length, caretRow, caretColumn, 2, 0);
        }
        cellInputs[0].typeCharacter(c, replace);
    }

    private boolean isInputRow(int row)
    {
        // Like canEdit without the column check, so a whole prompt row counts as input.
        return isEditable() && (inputStart < 0 || row == promptRow);
    }

    private int[] selectedRows()
    {
        // A selection ending at column 0 of a later row leaves that row out: rows 2 to 5 at column
        // 0 give rows 2 to 4.
        return new int[] { selectionStartRow(), hasSelection() && selectionEndCol() == 0 && selectionEndRow() > selectionStartRow() ? selectionEndRow() - 1 : selectionEndRow() };
    }

    public void indentLines()
    {
        int[] rows = selectedRows();
        char[] indent = { ' ', ' ', ' ', ' ' };
        for (int row = rows[0]; row <= rows[1]; row++)
        {
            if (isInputRow(row))
            {
                // On the prompt row the change goes at inputStart, so the prompt text is left
                // alone.
                int column = row == promptRow && inputStart >= 0 ? inputStart : 0;
                insertSpan(indent, null, indent.length, row, column, 0, 0);
            }
        }
        refresh();
    }

    public void toggleComment()
    {
        int[] rows = selectedRows();
        char[] comment = { '/', '/' };
        for (int row = rows[0]; row <= rows[1]; row++)
        {
            if (isInputRow(row))
            {
                int column = row == promptRow && inputStart >= 0 ? inputStart : 0;
                if (getLine(row).startsWith("//", column))
                {
                    deleteRange(row, column, row, column + 1, 0, 0);
                }
                else
                {
                    insertSpan(comment, null, comment.length, row, column, 0, 0);
                }
            }
        }
        refresh();
    }

    public void showFind()
    {
        DialogResult result = MessageDialog.askInput(owner, "", appName, "", EnumSet.noneOf(DialogOption.class), null);
        // A cancelled or empty search does nothing.
        if (result == null || result.getText() == null || result.getText().isEmpty())
        {
            return;
        }
        // Searches from the row after the caret and wraps, checking the caret row last: with 10
        // lines and the caret on row 7 the order is 8, 9, 0, …, 7.
        for (int step = 1; step <= lineCount(); step++)
        {
            int row = (caretRow + step) % lineCount();
            int column = getLine(row).indexOf(result.getText());
            if (column >= 0)
            {
                // The match is selected with the anchor at its start and the caret at its end;
                // only the first match in a row is found.
                anchorRow = row;
                anchorColumn = column;
                caretRow = row;
                caretColumn = column + result.getText().length();
                cellInputs[0].scrollToRow(row);
                refresh();
                return;
            }
        }
    }

    public void clearOutput()
    {
        if (inputStart < 0)
        {
            clearConsole();
            return;
        }
        // Keeps the user's typed input across the clear and puts it back at row 0 as the new input
        // line.
        String input = getLine(promptRow).substring(promptEnd);
        clearConsole();
        char[] chars = input.toCharArray();
        insertSpan(chars, null, chars.length, 0, 0, 2, 0);
        inputStart = 0;
        firstOutputRow = 0;
    }

    public void closeFile()
    {
        if (isRunning())
        {
            process.destroy();
        }
    }

    public void saveAllFiles()
    {
        // There is nothing to write when there is no output file or it is a directory.
        if (currentOutput == null || currentOutput.isDirectory())
        {
            return;
        }
        try (OutputStream out = new java.io.FileOutputStream(currentOutput))
        {
            // The stream is closed by try-with-resources here, since saveTo only flushes.
            saveTo(out, Charset.defaultCharset());
        }
        catch (IOException e)
        {
            MessageDialog.showError(owner, e.getMessage());
        }
    }

    public String getLineText(int row)
    {
        return getLine(row);
    }

    public void setText(String text)
    {
        clearAll();
        char[] chars = text.toCharArray();
        insertSpan(chars, null, chars.length, 0, 0, 2, 0);
        // The prompt is placed at the end of the inserted text.
        promptRow = lineCount() - 1;
        promptEnd = getLineLength(promptRow);
    }

    public void clearConsole()
    {
        clearAll();
        promptRow = 0;
        promptEnd = 0;
        // An input region survives the clear but moves to column 0 of row 0.
        if (inputStart >= 0)
        {
            inputStart = 0;
        }
    }

    public void saveTo(OutputStream out, Charset encoding)
    {
        try
        {
            Writer writer = new java.io.OutputStreamWriter(out, encoding);
            for (int row = 0; row < lineCount(); row++)
            {
                writer.write(getLine(row));
                // Every row, including the last, ends with the platform line separator.
                writer.write(System.lineSeparator());
            }
            // Only flushed, so the stream stays open for its owner.
            writer.flush();
        }
        catch (IOException e)
        {
            MessageDialog.showError(owner, e.getMessage());
        }
    }

    public void focusEditor()
    {
        focus();
    }

    boolean isRunning()
    {
        return process != null && process.isAlive();
    }

    public void runJob(File fullFileName, String fileName, ExecutionContext env, File dir, OutputListener compileHandler)
    {
        runJob(fullFileName, fileName, List.of(), Charset.defaultCharset(), env, dir, compileHandler);
    }

    public void runJob(File fullFileName, String fileName, List<String> arguments, Charset charset, ExecutionContext env, File dir, OutputListener compileHandler)
    {
        // Only one process runs at a time; a second call while it runs is ignored.
        if (isRunning())
        {
            return;
        }
        // Without a given directory the file's parent directory is the working directory.
        File workDir = dir != null ? dir : fullFileName.getParentFile();
        // Uses the java launcher of the running JVM.
        String javaCommand = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
        List<String> command = new ArrayList<>();
        command.add(javaCommand);
        // Names the same charset the reader thread below decodes with.
        command.add("-Dstdout.encoding=" + charset.name());
        command.add("-Dstderr.encoding=" + charset.name());
        command.add("-cp");
        // A directory given as the file is itself the classpath; otherwise the working directory
        // is.
        command.add(fullFileName.isDirectory() ? fullFileName.getPath() : workDir.getPath());
        command.add(fileName);
        command.addAll(arguments);
        // Error output is merged into standard output so one reader sees both in order.
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
        load(null, fileName, env, fullFileName);
        try
        {
            process = builder.start();
        }
        catch (IOException e)
        {
            MessageDialog.showError(owner, e.getMessage());
            return;
        }
        // Local copy so the reader thread and forwarder keep this process even if the field is
        // replaced.
        Process started = process;
        OutputStream stdin = started.getOutputStream();
        WordListener inputForwarder = new WordListener()
        {
            @Override
            public void inputSubmitted(StringListEvent event)
            {
                linesCommitted(event);
            }

            @Override
            public void linesCommitted(StringListEvent event)
            {
                try
                {
                    for (String line : event.getNames())
                    {
                        // Each committed line is sent with a line separator, encoded in the job's
                        // charset.
                        stdin.write((line + System.lineSeparator()).getBytes(charset));
                    }
                    stdin.flush();
                }
                catch (IOException e)
                {
                    // On a write failure the forwarder removes itself and no more input is sent.
                    removeWordListener(this);
                }
            }

            @Override
            public void inputFinished()
            {
                try
                {
                    stdin.close();
                }
                catch (IOException e)
                {
                    removeWordListener(this);
                }
            }
        };
        addWordListener(inputForwarder);
        int last = lineCount() - 1;
        // Output starts on a fresh row when the last line has text.
        if (getLineLength(last) > 0)
        {
            insertSpan(new char[] { '\n' }, null, 1, last, getLineLength(last), 0, 0);
        }
        promptRow = lineCount() - 1;
        promptEnd = 0;
        // Input starts at column 0 of that row, with no prompt text before it.
        inputStart = 0;
        firstOutputRow = promptRow;
        setEditable(true);
        setCaret(promptRow, 0, false);
        Thread reader = new Thread(() -> {
            StringBuilder lineText = new StringBuilder();
            try (Reader in = new InputStreamReader(started.getInputStream(), charset))
            {
                char[] buffer = new char[4096];
                int count;
                while ((count = in.read(buffer)) >= 0)
                {
                    // The chunk is copied because the buffer is reused by the next read before the
                    // queued insertion runs.
                    char[] chunk = java.util.Arrays.copyOf(buffer, count);
                    SwingUtilities.invokeLater(() -> insertChars(chunk, 0, chunk.length));
                    if (compileHandler != null)
                    {
                        // Complete lines go to compileHandler with carriage returns dropped:
                        // "a\r\nb" gives "a", and "b" is sent after end of input.
                        for (char c : chunk)
                        {
                            if (c == '\n')
                            {
                                compileHandler.processLine(lineText.toString());
                                lineText.setLength(0);
                            }
                            else if (c != '\r')
                            {
                                lineText.append(c);
                            }
                        }
                    }
                }
                if (compileHandler != null && lineText.length() > 0)
                {
                    compileHandler.processLine(lineText.toString());
                }
                // After end of output waits for the exit code, then finishes on the event thread.
                int exitCode = started.waitFor();
                SwingUtilities.invokeLater(() -> jobFinished(inputForwarder, exitCode));
            }
            catch (IOException | InterruptedException e)
            {
                // A read or wait failure is reported as exit code -1.
                SwingUtilities.invokeLater(() -> jobFinished(inputForwarder, -1));
            }
        }, title);
        // Daemon thread, so it does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    private void jobFinished(WordListener inputForwarder, int exitCode)
    {
        removeWordListener(inputForwarder);
        int last = lineCount() - 1;
        if (exitCode != 0)
        {
            // A nonzero exit code is shown on its own line, with every character given the same
            // style value.
            char[] code = ((getLineLength(last) > 0 ? "\n" : "") + exitCode).toCharArray();
            char[] styles = new char[code.length];
            java.util.Arrays.fill(styles, (char)0x20);
            insertSpan(code, styles, code.length, last, getLineLength(last), 0, 0);
        }
        // Removing the input region and making the text read-only ends input for the job.
        inputStart = -1;
        setEditable(false);
        refresh();
    }

    /** Whether the input history has an entry before the one shown (the last one when none is shown). */
    public boolean canUndo()
    {
        return previousHistoryIndex() >= 0;
    }

    /** The text of the input history's entry before the one shown. */
    public String getCaretText()
    {
        return canUndo() ? historyText(previousHistoryIndex()) : "";
    }

    /** Whether the input history has an entry after the one shown. */
    public boolean canRedo()
    {
        return historyIndex >= 0 && historyIndex + 1 < history.size();
    }

    /** The text of the input history's entry after the one shown. */
    public String getRedoText()
    {
        return canRedo() ? historyText(historyIndex + 1) : "";
    }

    /**
     * With no entry shown this is the newest index; with entry 0 shown it is -1, so canUndo is
     * false. With 5 entries and none shown it gives 4.
     */
    private int previousHistoryIndex()
    {
        return historyIndex >= 0 ? historyIndex - 1 : history.size() - 1;
    }

    private String historyText(int index)
    {
        // Only the first length characters are used, since the stored arrays may be longer.
        TextSpan2 span = history.get(index);
        return new String(span.chars, 0, span.length);
    }
}
