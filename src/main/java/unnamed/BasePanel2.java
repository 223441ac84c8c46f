/*
 * Provides an abstract Swing panel that hosts a ConsoleEditor, a subclass-built tool panel above
 * it, keyboard shortcuts and a popup menu. initEditor must run first because it creates the
 * editor, and nearly every other public method only forwards to that editor. Shortcuts, menu items
 * and submenus all send their commands to one listener, which calls handleAction. Subclasses
 * supply the tool panel, may add menu items through two hooks, and may override handleAction to
 * take commands it does not recognise. Command names, labels and layout positions come from a
 * string table that is decoded when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import solsavo.tool.OutputListener;

/**
 * The FrameStateHolder methods return the title passed to initEditor as the state name and the
 * editor as the state model, so both depend on initEditor having run.
 */
public abstract class BasePanel2 extends JPanel implements FrameStateHolder
{
    /**
     * Filled at class load before ELLIPSIS below reads from it; static fields initialise in
     * textual order, so ELLIPSIS must stay after this line or it would index a null array.
     */
    private static final String[] strings = decryptStrings();

    public static final int MODE_EDIT = 1;

    public static final int MODE_VIEW = 2;

    /**
     * Lines whose length is at least this value are cut short in getPreviewText.
     */
    private static final int MAX_LINE_LENGTH = 100;

    /**
     * Null until initEditor creates it, so the forwarding methods must not be called before
     * initEditor; subclasses may use it directly.
     */
    protected ConsoleEditor editor;

    private String title;

    /**
     * Created disabled in initEditor; the caret listener then sets its enabled state and label
     * from the model's undo state.
     */
    private ShortcutMenuItem undoItem;

    private ShortcutMenuItem redoItem;

    /**
     * Assigned in initEditor before createToolPanel is called, so a subclass tool panel can place
     * it; choosing a value from its menu selects that value in the editor.
     */
    protected JButton infoButton;

    private static final String ELLIPSIS = strings[56];

    public void setDocument(RegexReplacer document)
    {
        editor.setDocument(document);
    }

    public void insertChars(char[] chars, int offset, int length)
    {
        editor.insertChars(chars, offset, length);
    }

    public void insertString(String s, int offset)
    {
        char[] chars = s.toCharArray();
        editor.insertChars(chars, chars.length, offset);
    }

    public void initEditor(String title, boolean showLineNums, boolean showWhiteSpace, boolean wordWrap, boolean showTabs)
    {
        this.title = title;
        // One listener serves every key binding and menu entry, so every command goes to
        // handleAction, where an override can catch extra commands.
        ActionListener listener = event -> handleAction(event);
        setLayout(new BorderLayout());

        // The lambda reads editor only when a value is chosen, so editor does not need to exist
        // yet at this point.
        infoButton = ButtonFactory.createIntMenuButton(button -> editor.select(button.getValue()), false);

        // createToolPanel runs before the editor is built, so an implementation still sees editor
        // as null.
        JPanel toolPanel = createToolPanel();
        add(toolPanel, strings[28]);
        editor = new ConsoleEditor(new FocusHandlerAdapter(this), showLineNums, showWhiteSpace, wordWrap, showTabs, this.title);
        add(editor, strings[66]);
        // Reads the editor's status, so it must come after the editor is constructed.
        infoButton.setToolTipText(strings[32] + editor.getStatus() + "");
        AppState.current().addListener(new ToolTipUpdater(this));
        // Bindings in this map fire while focus is on any component inside the panel, such as the
        // editor's text area, not only on the panel itself.
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_C, ComponentUtil.SHORTCUT_MASK, actionMap, strings[25], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_C, ComponentUtil.SHORTCUT_MASK | InputEvent.SHIFT_DOWN_MASK, actionMap, strings[23], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_X, ComponentUtil.SHORTCUT_MASK, actionMap, strings[37], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_V, ComponentUtil.SHORTCUT_MASK, actionMap, strings[46], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_Z, ComponentUtil.SHORTCUT_MASK, actionMap, strings[2], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_Y, ComponentUtil.SHORTCUT_MASK, actionMap, strings[53], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F3, 0, actionMap, strings[24], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK, actionMap, strings[8], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F4, 0, actionMap, strings[51], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F4, InputEvent.SHIFT_DOWN_MASK, actionMap, strings[11], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F4, InputEvent.SHIFT_DOWN_MASK, actionMap, strings[5], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_P, ComponentUtil.SHORTCUT_MASK, actionMap, strings[19], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F9, 0, actionMap, strings[43], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F9, InputEvent.SHIFT_DOWN_MASK, actionMap, strings[61], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_E, ComponentUtil.SHORTCUT_MASK, actionMap, strings[17], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_I, ComponentUtil.SHORTCUT_MASK, actionMap, strings[16], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_A, ComponentUtil.SHORTCUT_MASK, actionMap, strings[60], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F2, 0, actionMap, strings[27], listener);
        KeyBindingAction.bindKey(inputMap, KeyEvent.VK_F2, InputEvent.SHIFT_DOWN_MASK, actionMap, strings[62], listener);
        ActionPopupMenu popupMenu;
        MnemonicMenu fileMenu = new MnemonicMenu(strings[3]);
        // The first item is added only when this platform check passes, so the submenu holds one
        // or two entries.
        if (Platform.isJava51Plus())
        {
            fileMenu.addItem(strings[31], listener);
        }
        fileMenu.addItem(strings[34], listener);
        // Undo and redo are real menu items rather than command strings, so the caret listener can
        // later change their text and enabled state.
        undoItem = new ShortcutMenuItem(strings[2]);
        redoItem = new ShortcutMenuItem(strings[53]);
        MnemonicMenu popupMenu2 = new MnemonicMenu(65535, strings[58], 'l', null, false, strings[35], listener);
        popupMenu = new ActionPopupMenu<>(new Object[] {
                "",
                strings[52],
                strings[47],
                null,
                strings[18],
                popupMenu2,
                strings[29],
                undoItem,
                redoItem
        }, listener);
        // They remain disabled until the caret listener reports that the model can undo or redo.
        undoItem.setEnabled(false);
        redoItem.setEnabled(false);
        // Fixed action commands mean the label changes made in the caret listener do not change
        // the command that handleAction receives; without them Swing would use the label text as
        // the command.
        undoItem.setActionCommand(strings[2]);
        redoItem.setActionCommand(strings[53]);
        // Subclass hook; a null or empty list adds nothing. The items go directly after the
        // built-in entries above and before the block added next.
        List<JMenuItem> extraMenuItems = createExtraMenuItems();
        if (extraMenuItems != null && extraMenuItems.size() > 0)
        {
            for (JMenuItem menuItem : extraMenuItems)
            {
                popupMenu.add(menuItem);
            }
        }

        MnemonicMenu.addItems(popupMenu, new Object[] {
                strings[12],
                new MnemonicMenu(65535, strings[8], '\0', null, false, strings[0], listener),
                null,
                new MnemonicMenu(65535, strings[41], '\0', null, false, strings[54], listener),
                fileMenu,
                null,
                new MnemonicMenu(65535, strings[9], '\0', null, false, strings[44], listener)
        }, listener);
        // A separator is added before the subclass items only when there are some, and each null
        // element becomes another separator.
        List<JMenuItem> popupItems = createPopupItems();
        if (popupItems != null && popupItems.size() > 0)
        {
            popupMenu.addSeparator();
            for (JMenuItem popupItem : popupItems)
            {
                if (popupItem == null)
                {
                    popupMenu.addSeparator();
                }
                else
                {
                    popupMenu.add(popupItem);
                }
            }
        }

        editor.setPopupMenu(popupMenu);
        // Runs with the model whenever it reports a change; each label is a fixed prefix from the
        // table plus the text the model supplies.
        editor.setCaretListener(model -> {
            undoItem.setEnabled(model.canUndo());
            undoItem.setText(strings[55] + model.getCaretText());
            redoItem.setEnabled(model.canRedo());
            redoItem.setText(strings[49] + model.getRedoText());
        });
        editor.setOwner(this);
    }

    /**
     * Called from initEditor while editor is still null; the returned panel is added at the
     * BorderLayout position given by strings[28].
     */
    public abstract JPanel createToolPanel();

    /**
     * Looks up the buffer at the last line index. If one exists, focus is claimed for this panel
     * before closing it, and the method returns true. It returns false when there is nothing to
     * close.
     */
    public boolean dismissTopWindow()
    {
        int lineCount;
        EditorPane2 ePane2;

        lineCount = editor.getLineCount();
        ePane2 = editor.getBuffer(lineCount - 1);
        if (ePane2 != null)
        {
            FocusManager.claim(this);
            ePane2.close(false);
            return true;
        }
        return false;
    }

    /**
     * Scans from the first visible line to the end and closes the buffer of the first dirty line
     * that has one, then stops, so one call closes at most one buffer.
     */
    public void dismissVisibleWindows()
    {
        int lineCount, i;
        EditorPane2 ePane2;

        lineCount = editor.getLineCount();
        for (i = editor.getFirstVisibleLine(); i < lineCount; i++)
        {
            if (editor.isPageDirty(i))
            {
                ePane2 = editor.getBuffer(i);
                if (ePane2 != null)
                {
                    FocusManager.claim(this);
                    ePane2.close(false);
                    return;
                }
            }
        }

    }

    public void refreshView()
    {
        editor.refreshAll();
    }

    public void closeView()
    {
        editor.closeFile();
    }

    /**
     * The view is reset before the file is closed.
     */
    public void resetAndCloseView()
    {
        editor.resetView();
        editor.closeFile();
    }

    public void setFormatOptions(EnumSet<StripOption> formatOptions)
    {
        editor.setFormatOptions(formatOptions);
    }

    public void applyStyle(int lineNo, boolean showLineNums, boolean WHITE_SPACE_VISIBLE, boolean wordWrap)
    {
        editor.applyStyle(lineNo, showLineNums, WHITE_SPACE_VISIBLE, wordWrap);
    }

    /**
     * Collects a flat list of inclusive line pairs [start, end, start, end, ...] for runs of at
     * least two consecutive lines that match p in full (String.matches), and passes the list to
     * the editor. Lines above the first visible line are never tested.
     */
    public void highlightMatches(String p)
    {
        int lineCount, firstLine, beginMatch;
        List<Integer> ranges;
        boolean matched;

        lineCount = this.editor.getLineCount();
        firstLine = this.editor.getFirstVisibleLine();
        beginMatch = -1;
        ranges = new ArrayList<Integer>();
        for (int i = firstLine; i <= lineCount; i++)
        {
            matched = false;
            if (i < lineCount)
            {
                String lineText = this.editor.getLineText(i);
                try
                {
                    // A complex pattern on a long line can overflow the stack during backtracking;
                    // that line then counts as a non-match, and the scan of the other lines
                    // continues.
                    matched = lineText.matches(p);
                }
                catch (StackOverflowError so)
                {
                    matched = false;
                }
            }
            if (matched)
            {
                if (beginMatch == -1)
                {
                    beginMatch = i;
                }
            }
            else if (beginMatch != -1)
            {
                if (i - 1 > beginMatch)
                {
                    ranges.add(beginMatch);
                    ranges.add(i - 1);
                }
                beginMatch = -1;
            }
        }
        this.editor.setHighlightRanges(ranges);
    }

    /**
     * The default adds nothing; overrides may return null or a list of items.
     */
    public List<JMenuItem> createExtraMenuItems()
    {
        return null;
    }

    @Override
    public String getStateName()
    {
        return title;
    }

    public ConsoleEditor getEditor()
    {
        return editor;
    }

    /**
     * The default adds nothing; in a returned list, each null element is shown as a separator.
     */
    public List<JMenuItem> createPopupItems()
    {
        return null;
    }

    public void saveAll()
    {
        editor.saveAllFiles();
    }

    public void removeDocument(RegexReplacer document)
    {
        editor.removeDocument(document);
    }

    @Override
    public void requestFocus()
    {
        // Focus requests for the panel go to the editor instead.
        editor.focusEditor();
    }

    public void setText(String text)
    {
        editor.setText(text);
    }

    public void setEditable(boolean b)
    {
        editor.setEditable(b);
    }

    public void saveTo(OutputStream out, Charset encoding)
    {
        editor.saveTo(out, encoding);
    }

    public void revert()
    {
        editor.revertFile();
    }

    public void setWordWrap(boolean CL_WORDWRAP)
    {
        editor.setWordWrap(CL_WORDWRAP);
    }

    public void setSettings(ComponentFactory settings)
    {
        editor.setSettings(settings);
    }

    public void setReadOnly(boolean readOnly)
    {
        // The flag is inverted because the editor takes a writable flag, not a read-only one.
        editor.setWritable(!readOnly);
    }

    public void setTabSize(int tabSize)
    {
    }

    public void runJob(File fullFileName, String fileName, ExecutionContext env, File dir, OutputListener compileHandler)
    {
        editor.runJob(fullFileName, fileName, env, dir, compileHandler);
    }

    /**
     * Returns true when the command is one handled here and false otherwise, so an override can
     * call this first and handle the rest. Commands are compared with table strings; any command
     * that starts with strings[59] also triggers native printing.
     */
    protected boolean handleAction(ActionEvent event)
    {
        String command = event.getActionCommand();
        if (command.equals(strings[48]))
        {
            closeView();
        }
        else
        {
            if (command.equals(strings[40]))
            {
                setFormatOptions(EnumSet.of(StripOption.CSD_TO_SPACE, StripOption.STRIP_INDENT));
            }
            else if (command.equals(strings[22]))
            {
                setFormatOptions(EnumSet.of(StripOption.BLACK_TEXT));
            }
            else if (command.equals(strings[15]))
            {
                setFormatOptions(EnumSet.of(StripOption.CSD_TO_SPACE, StripOption.STRIP_INDENT, StripOption.BLACK_TEXT));
            }
            else if (command.equals(strings[50]))
            {
                editor.resetView();
            }
            else if (command.equals(strings[13]))
            {
                editor.insertAt(null, (char) 4, false);
            }
            else if (command.equals(strings[14]))
            {
                editor.toggleComment();
            }
            else if (command.equals(strings[63]))
            {
                editor.indentLines();
            }
            else if (command.equals(strings[4]))
            {
                editor.clearConsole();
            }
            else if (command.equals(strings[45]))
            {
                editor.showFind();
            }
            else if (command.equals(strings[36]))
            {
                editor.setLineNumbers(true);
            }
            else if (command.equals(strings[20]))
            {
                editor.setLineNumbers(false);
            }
            else if (command.equals(strings[42]))
            {
                editor.setVisibleWhitespace(false);
            }
            else if (command.equals(strings[64]))
            {
                editor.setVisibleWhitespace(true);
            }
            else if (command.equals(strings[6]))
            {
                editor.clearOutput();
            }
            else if (command.equals(strings[10]))
            {
                refreshView();
            }
            else if (command.equals(strings[1]))
            {
                ActionRouter.instance().pageSetup();
            }
            else if (command.equals(strings[39]))
            {
                resetAndCloseView();
            }
            else if (command.equals(strings[26]))
            {
                ActionRouter.instance().print(this, PrintCallback.PRINT_PS_FILE);
            }
            else if (command.equals(strings[38]))
            {
                ActionRouter.instance().print(this, PrintCallback.PRINT_POSTSCRIPT);
            }
            else if (command.equals(strings[7]))
            {
                ActionRouter.instance().print(this, PrintCallback.PRINT_RTF);
            }
            else if (command.startsWith(strings[59]) || command.equals(strings[21]))
            {
                ActionRouter.instance().print(this, PrintCallback.PRINT_NATIVE);
            }
            else if (command.equals(strings[65]))
            {
                ActionRouter.instance().print(this, PrintCallback.PRINT_JAVA);
            }
            else if (command.equals(strings[30]))
            {
                editor.setLineWrap(false);
            }
            else if (command.equals(strings[57]))
            {
                editor.setLineWrap(true);
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a short preview from at most ten lines, starting at the first visible line, with a
     * newline after each line, long lines cut short, and whitespace-only results reduced to an
     * empty string.
     */
    public String getPreviewText()
    {
        String lineText;
        int lineCount, firstLine;
        StringBuilder preview = new StringBuilder();
        String text;

        lineCount = editor.getLineCount();
        firstLine = editor.getFirstVisibleLine();

        for (int i = firstLine; i < lineCount; i++)
        {
            if (i >= firstLine + 10)
            {
                break;
            }
            lineText = editor.getLineText(i);
            // A line exactly MAX_LINE_LENGTH long takes the else branch. There it keeps
            // MAX_LINE_LENGTH minus the length of strings[33] characters and then appends
            // ELLIPSIS; if strings[33] had length 3, the first 97 characters would be kept.
            if (lineText.length() < MAX_LINE_LENGTH)
            {
                preview.append(lineText);
            }
            else
            {
                preview.append(lineText.substring(0, MAX_LINE_LENGTH - strings[33].length()));
                preview.append(ELLIPSIS);
            }
            // Every kept line, including the last, ends with a newline.
            preview.append('\n');
        }
        text = preview.toString();

        // A preview made only of whitespace or newlines becomes "", so an empty result means no
        // visible text.
        if (text.trim().length() == 0)
        {
            return "";
        }
        else
        {
            return text;
        }
    }

    @Override
    public ContentModel getStateModel()
    {
        return getEditor();
    }

    // Decodes the string table from two length-prefixed blocks, each with its own key.
    private static String[] decryptStrings()
    {
        // Every slot starts as "", so any index that the decoding never reaches reads as an empty
        // string rather than null.
        String[] result = new String[67];
        java.util.Arrays.fill(result, "");
        int index = 0;
        String temp = "";
        int number = temp.length();
        int chunkLength = '\u001f';
        int key = 125;
        int beginIndex = -1;
        boolean secondBlock = false;

        while (number > 0)
        {
            // Moves past the length character in front of each chunk. The first chunk's length
            // comes from the constant set above; each later length is read from the character that
            // follows a chunk.
            beginIndex++;
            String chunk = temp.substring(beginIndex, beginIndex + chunkLength);
            result[index++] = decryptString(key, prepareKey(chunk));

            beginIndex += chunkLength;
            // When the first block's data runs out, the second block is loaded once with its own
            // first length and key; when that block also runs out, the method returns.
            if (beginIndex < number)
            {
                chunkLength = temp.charAt(beginIndex);
            }
            else if (!secondBlock)
            {
                temp = "";
                number = temp.length();
                chunkLength = '\t';
                key = 8;
                beginIndex = -1;
                secondBlock = true;
            }
            else
            {
                return result;
            }
        }
        return result;
    }

    /**
     * A one-character chunk gets an extra XOR with a fixed character before decoding; longer
     * chunks pass through unchanged.
     */
    private static char[] prepareKey(String input)
    {
        char[] key = input.toCharArray();
        if (key.length == 1)
        {
            key[0] ^= 'f';
        }
        return key;
    }

    /**
     * Each character is XORed with marker and with a byte chosen by its position modulo 7; for
     * example, index 9 uses getDecryptionByte(2). The array is changed in place, and the resulting
     * string is interned.
     */
    private static String decryptString(int marker, char[] data)
    {
        int index = 0;
        int staticKey = marker;
        int caret = data.length;
        while (index < caret)
        {
            data[index] ^= staticKey ^ getDecryptionByte(index % 7);
            index++;
        }
        return new String(data).intern();
    }

    /**
     * Indexes 0 to 5 each have their own value; index 6, and any other index, falls to the
     * default.
     */
    private static int getDecryptionByte(int keyIndex)
    {
        switch (keyIndex)
        {
            case 0:
                return 27;
            case 1:
                return 86;
            case 2:
                return 25;
            case 3:
                return 38;
            case 4:
                return 78;
            case 5:
                return 125;
            default:
                return 102;
        }
    }
}
