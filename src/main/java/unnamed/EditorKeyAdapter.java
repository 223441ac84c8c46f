/*
 * Extends the click adapter for a ConsoleEditor, where the user types after a prompt line.
 * keyPressed handles paging and Ctrl+Home and Ctrl+End scrolling, and typed characters are queued
 * while the editor waits without an input start. acceptCandidate is the commit entry point. When
 * inputStart is set, commitSentence finalises the prompt line, opens a new prompt row, notifies
 * word listeners and updates history. Otherwise submitInput joins the input spans, runs the
 * validator and listeners, and hands the text to inputHandler, which may leave the editor waiting.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class EditorKeyAdapter extends CellMouseAdapter
{

    public EditorKeyAdapter(ConsoleEditor consoleeditor, boolean flag)
    {
        super(consoleeditor, flag);
        mousePressing = false;
        editor = consoleeditor;
    }

    public void keyPressed(KeyEvent keyevent)
    {
        // While the editor waits with no input start, every key press is dropped unconsumed.
        if(editor.waiting && editor.inputStart < 0)
            return;
        int i = keyevent.getKeyCode();
        int j = keyevent.getModifiersEx();
        // flag is ALT_DOWN_MASK (0x200) and flag1 is CTRL_DOWN_MASK (0x80).
        boolean flag = (j & 0x200) != 0;
        boolean flag1 = (j & 0x80) != 0;
        switch(i)
        {
        default:
            super.keyPressed(keyevent);
            return;

        // Page Up, Page Down, End, Home
        case 33:
        case 34:
        case 35:
        case 36:
            // With Alt held, these keys return unconsumed so other handlers can use them.
            if(flag)
                return;
            if(editor.waiting)
            {
                return;
            } else
            {
                // Looks for a queued KEY_PRESSED (401) event; if an identical press with the same
                // modifiers is already waiting, this one is skipped so auto-repeat does not pile
                // up scroll steps.
                KeyEvent keyevent1 = (KeyEvent)getToolkit().getSystemEventQueue().peekEvent(401);
                if(keyevent1 != null && keyevent1.getKeyCode() == i && keyevent1.getModifiersEx() == j)
                    return;
                switch(i)
                {
                case 33:
                    pageUp();
                    break;

                case 34:
                    pageDown();
                    break;

                case 35:
                    // Plain End and plain Home go to the base handler; only the Ctrl variants
                    // scroll to the bottom or top.
                    if(!flag1)
                    {
                        super.keyPressed(keyevent);
                        return;
                    }
                    moveLineEnd(true);
                    break;

                case 36:
                    if(!flag1)
                    {
                        super.keyPressed(keyevent);
                        return;
                    }
                    moveLineBoundary(true);
                    break;
                }
            }
            break;
        }
        // Reached only by the handled paging and Ctrl cases, because every other path returns
        // earlier.
        editor.caretMoved();
        keyevent.consume();
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        // mousePressing is true only during the base press handling, which turns skipWhenPressed
        // into a no-op for that call.
        mousePressing = true;
        super.mousePressed(mouseevent);
        mousePressing = false;
    }

    public boolean defaultAccept(boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        return super.acceptCandidate(flag, flag1, flag2, flag3);
    }

    /**
     * Runs the base accept with input disabled. On failure, input is re-enabled and false is
     * returned. On success, the caret first moves to column 0 of the row above, then to column i
     * of that row, using moveCaret when flag is true and setCaret otherwise. For example, with the
     * caret on row 5, commitAt(2, true, x) ends with the caret at row 4, column 2.
     */
    private boolean commitAt(int i, boolean flag, boolean flag1)
    {
        editor.setInputEnabled(false);
        if(!super.acceptCandidate(flag1, false, false, !flag))
        {
            editor.setInputEnabled(true);
            return false;
        }
        editor.moveCaret(editor.caretRow - 1, 0);
        if(flag)
            editor.moveCaret(editor.caretRow, i);
        else
            editor.setCaret(editor.caretRow, i, false);
        editor.setInputEnabled(true);
        return true;
    }

    protected void moveLineBoundary(boolean flag)
    {
        if(flag)
        {
            // Scrolling by minus the current scrollTop brings the view to the top.
            scrollBy(-scrollTop, true, false);
        } else
        {
            // Places the caret just after the prompt and collapses the selection by setting the
            // anchor to the same column.
            editor.caretColumn = editor.promptEnd;
            editor.anchorColumn = editor.caretColumn;
        }
    }

    protected void moveLineEnd(boolean flag)
    {
        if(flag)
        {
            // The target scroll position is the content height minus the offset that offsetBy
            // gives for one pageStep, clamped at 0 for short content. scrollBy takes a delta, so
            // the current position is subtracted.
            int i = editor.contentHeight();
            int k = i - editor.offsetBy(i, editor.pageStep);
            if(k < 0)
                k = 0;
            scrollBy(k - editor.scrollPosition(), true, false);
        } else
        {
            // Places the caret at the end of the caret row and collapses the selection.
            editor.caretColumn = editor.lines[editor.caretRow].length;
            editor.anchorColumn = editor.caretColumn;
        }
    }

    protected void skipWhenPressed()
    {
        if(mousePressing)
        {
            return;
        } else
        {
            super.skipWhenPressed();
            return;
        }
    }

    protected void typeCharacter(char c, boolean flag)
    {
        if(flag)
            return;
        // While waiting without an input start, characters are queued as DeferredKey entries
        // instead of being typed; a true flag drops the character.
        if(editor.waiting && editor.inputStart < 0)
        {
            editor.deferredKeys.add(new DeferredKey(this, c));
            return;
        } else
        {
            super.typeCharacter(c, false);
            return;
        }
    }

    protected void pageDown()
    {
        int i = editor.pageStep;
        // Pages by the row offset that offsetBy computes from scrollTop for plus or minus one
        // pageStep.
        scrollBy(editor.offsetBy(scrollTop, i), true, false);
    }

    protected void pageUp()
    {
        int i = editor.pageStep;
        scrollBy(editor.offsetBy(scrollTop, -i), true, false);
    }

    protected boolean acceptCandidate(boolean flag, boolean flag1, boolean flag2, boolean flag3)
    {
        // Commit preparation and transient-state reset run before either path is chosen, so both
        // paths start from the same state.
        editor.prepareCommit();
        editor.resetTransientState();
        if(editor.inputStart >= 0)
            return commitSentence(flag, flag1);
        else
            return submitInput(flag, flag1, true, null, true, false);
    }

    protected boolean commitSentence(boolean flag, boolean flag1)
    {
        int i = editor.promptRow;
        TextSpan2 textspan2 = null;
        if(editor.promptEnd < editor.inputStart)
        {
            textspan2 = editor.extractSpan(i, editor.promptEnd, i, editor.inputStart, EnumSet.noneOf(StripOption.class), EditorConstants.SPAN_SEPARATOR);
            editor.deleteRange(i, editor.promptEnd, i, editor.inputStart - 1, 2, 0);
            editor.inputStart = editor.promptEnd;
        }
        // Before the base accept, the caret goes to the end of the line; if the accept fails,
        // false is returned.
        editor.caretColumn = editor.lines[editor.caretRow].length;
        editor.anchorColumn = editor.caretColumn;
        editor.setInputEnabled(false);
        if(!super.acceptCandidate(flag, false, true, true))
            return false;
        // The committed text runs from inputStart to the end of the prompt row; it is used for
        // listeners and history.
        TextSpan2 textspan3 = editor.extractSpan(i, editor.inputStart, i, editor.lines[i].length, EnumSet.noneOf(StripOption.class), EditorConstants.SPAN_SEPARATOR);
        String snew = new String(textspan3.chars, 0, textspan3.length);
        char ac[];
        char ac1[];
        if(editor.altPrompt)
        {
            ac = ConsoleEditor.altPromptChars;
            ac1 = ConsoleEditor.altPromptStyles;
        } else
        {
            ac = ConsoleEditor.promptChars;
            ac1 = ConsoleEditor.promptStyles;
        }
        // Overwrites the start of the committed row with the normal or alternate prompt characters
        // and styles.
        System.arraycopy(ac, 0, editor.lines[i].chars, 0, ac.length);
        System.arraycopy(ac1, 0, editor.lines[i].styles, 0, ac1.length);
        boolean flag2 = editor.isAutoScrolling();
        if(flag2)
            editor.setAutoScrolling(false);
        editor.promptRow++;
        editor.promptEnd = editor.prompt.length;
        editor.inputStart = editor.prompt.length;
        editor.setCaret(i + 1, 0, false);
        if(flag2)
            editor.setAutoScrolling(true);
        // Committed lines accumulate in pendingLines; a commit with flag1 true keeps them pending,
        // and the next commit with flag1 false delivers them all in one event and clears the list.
        if(editor.wordListeners != null)
        {
            if(editor.pendingLines == null)
                editor.pendingLines = new ArrayList();
            editor.pendingLines.add(snew);
            if(!flag1)
            {
                StringListEvent stringlistevent = new StringListEvent(editor, editor.pendingLines, editor.inputContext);
                editor.pendingLines = null;
                WordListener wordlistener;
                for(Iterator iterator = editor.wordListeners.iterator(); iterator.hasNext(); wordlistener.linesCommitted(stringlistevent))
                    wordlistener = (WordListener)iterator.next();

            }
        }
        if(textspan2 != null)
        {
            editor.inputStart += textspan2.length;
            editor.insertSpan(textspan2.chars, textspan2.styles, textspan2.length, editor.promptRow, editor.promptEnd, 0, 0);
            editor.caretColumn = editor.inputStart;
            editor.anchorColumn = editor.caretColumn;
        }
        editor.setInputPosition(editor.promptRow, editor.inputStart, !flag1);
        if(flag2)
            editor.repaintRows(i, i + 1, false);
        editor.scrollToCaret();
        editor.lastPromptRow = editor.promptRow;
        editor.lastPromptEnd = editor.promptEnd;
        // When history browsing is active and the index is in range, nextHistoryIndex points past
        // the entry only if the committed text matches it; in every other case it is -1.
        if(editor.historyBrowsing)
        {
            if(editor.historyIndex >= 0 && editor.historyIndex < editor.history.size())
                if(!textspan3.matches((TextSpan2)editor.history.get(editor.historyIndex)))
                    editor.nextHistoryIndex = -1;
                else
                    editor.nextHistoryIndex = editor.historyIndex + 1;
        } else
        {
            editor.nextHistoryIndex = -1;
        }
        // Only non-empty text is recorded, and browsing state is reset for the next prompt.
        if(textspan3.length > 0)
            ConsoleEditor.recordHistory(editor, textspan3);
        editor.historyIndex = -2;
        editor.historyFilter = null;
        editor.historyBrowsing = false;
        return true;
    }

    protected boolean submitInput(boolean flag, boolean flag1, boolean flag2, char ac[], boolean flag3, boolean flag4)
    {
        // In batch mode, the commit goes through commitAt at column 2, bracketed by setBatch(true)
        // and setBatch(false).
        if(flag1 && editor.batchEnabled)
        {
            editor.setBatch(true, 0);
            boolean flag6 = commitAt(2, true, flag);
            editor.setBatch(false, 0);
            return flag6;
        }
        StringBuilder stringbuilder = new StringBuilder();
        Object obj = ((List) (new ArrayList(1)));
        List list = editor.inputSpans(false);
        for(int i = 0; i < list.size(); i++)
        {
            TextSpan2 textspan2 = (TextSpan2)list.get(i);
            String snew = new String(textspan2.chars, 0, textspan2.length);
            // Every span except the last gets LINE_SEPARATOR, and the last gets one only when
            // flag2 is true; for spans "a" and "b" with flag2 false, the result is "a", the
            // separator, then "b".
            if(i < list.size() - 1 || flag2)
                snew = (new StringBuilder()).append(snew).append(EditorConstants.LINE_SEPARATOR).toString();
            stringbuilder.append(snew);
            ((List) (obj)).add(snew);
        }

        String s = stringbuilder.toString();
        boolean flag5 = false;
        // A rejected input is still submitted; the rejection only triggers a notice after
        // handling.
        if(editor.inputValidator != null)
        {
            char ac1[] = s.toCharArray();
            if(!editor.inputValidator.accept(ac1, ac1.length))
                flag5 = true;
        }
        if(flag3 && editor.wordListeners != null)
        {
            StringListEvent stringlistevent = new StringListEvent(editor, ((List) (obj)), editor.inputContext);
            Iterator iterator = editor.wordListeners.iterator();
            while(iterator.hasNext()) 
            {
                WordListener wordlistener = (WordListener)iterator.next();
                wordlistener.inputSubmitted(stringlistevent);
            }
            if(flag4)
            {
                WordListener wordlistener1;
                for(iterator = editor.wordListeners.iterator(); iterator.hasNext(); wordlistener1.inputFinished())
                    wordlistener1 = (WordListener)iterator.next();

            }
        }
        boolean flag7 = false;
        if(editor.inputHandler != null)
        {
            CompletionResult completionresult = editor.inputHandler.create(s, flag2, flag, editor.lineCount() - 1);
            // LATER leaves the editor waiting with input disabled and stores ac and this adapter;
            // when called from acceptCandidate, inputStart is negative, so keyPressed ignores keys
            // and typeCharacter queues characters.
            if(completionresult == CompletionResult.LATER)
            {
                editor.setInputEnabled(false);
                editor.waiting = true;
                editor.pendingChars = ac;
                editor.pendingAdapter = this;
                if(flag5)
                    MessageDialog.showNotice(this, messages[0]);
                return true;
            }
            // CONTINUED is passed to finishInput as flag7, and its negation as the fourth
            // argument.
            flag7 = completionresult == CompletionResult.CONTINUED;
        }
        editor.finishInput(editor.lineCount() - 1, flag7, flag2, !flag7, ac, flag, null);
        editor.setInputEnabled(true);
        if(flag5)
            MessageDialog.showNotice(this, messages[1]);
        return true;
    }

    /**
     * Static access to the private commitAt.
     */
    static boolean commitFrom(EditorKeyAdapter editorkeyadapter, int i, boolean flag, boolean flag1)
    {
        return editorkeyadapter.commitAt(i, flag, flag1);
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x77);
        return ac;
    }

    private static String decodeString(int i, char ac[])
    {
        int k = ac.length;
        for(int j = 0; j < k; j++)
            ac[j] = (char)(ac[j] ^ i ^ (j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? j % 7 != 4 ? j % 7 != 5 ? 119 : 2 : 72 : 73 : 78 : 67 : 105));

        String s = (new String(ac)).intern();
        return s;
    }

    /**
     * The same object as the inherited model, typed as ConsoleEditor for its editing members.
     */
    private final ConsoleEditor editor;
    private boolean mousePressing;
    private static final String messages[];

    static 
    {
        String as[] = new String[2];
        java.util.Arrays.fill(as, "");
        int j = 0;
        String s = "";
        int k = "".length();
        char c = 'G';
        int l = -1;
        if (k > 0) do
        {
            l++;
            as[j++] = decodeString(11, xorChars(s.substring(l, l + c)));
            if((l += c) >= k)
                break;
            c = s.charAt(l);
        } while(true);
        messages = as;
    }
}
