/*
 * A double-buffered Swing panel that draws one CellInputBase by passing the clip rectangle to
 * CellInputBase.paintArea. It also routes focus and cursor handling through the shared model.
 * Focus is taken from the model's focus manager while a host window is active, and focus events
 * are dispatched when Swing's own state disagrees. Tab traversal first walks the sibling panels in
 * model.cellInputs order before leaving the group. Cursor changes are cached in currentCursor so
 * that repeated identical settings reach Swing only once.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.util.HashSet;

import javax.accessibility.AccessibleContext;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CellPanel extends JPanel
{

    CellPanel(CellInputBase cellinput)
    {
        super();
        painting = false;
        cell = cellinput;
        setDoubleBuffered(true);
        // Ctrl+Tab (VK_TAB with CTRL_DOWN_MASK) becomes the only forward traversal key, and
        // Ctrl+Shift+Tab the only backward one, so plain Tab is no longer used for focus
        // traversal.
        if(cellinput.model.customTabTraversal())
        {
            ComponentUtil.registerContainer((Container)this);
            HashSet hashset = new HashSet();
            hashset.add(KeyStroke.getKeyStroke(9, 128));
            setFocusTraversalKeys(0, hashset);
            HashSet hashset1 = new HashSet();
            hashset1.add(KeyStroke.getKeyStroke(9, 192));
            setFocusTraversalKeys(1, hashset1);
        }
    }

    public AccessibleContext getAccessibleContext()
    {
        if(accessibleContext == null)
            accessibleContext = new CellAccessibleContext(this);
        return accessibleContext;
    }

    public Cursor getCursor()
    {
        Cursor cursor = BusyIndicator.getWaitCursor();
        if(cursor != null)
            return cursor;
        else
            return super.getCursor();
    }

    public boolean hasFocus()
    {
        // Without an active host window, Swing's own focus state is authoritative.
        if(!(cell.model.hostWindow != null) || cell.model.hostInactive)
            return super.hasFocus();
        boolean flag = cell.model.focusManager.focusedComponent() == this;
        if(flag == super.hasFocus())
        {
            return flag;
        } else
        {
            // Swing disagrees with the focus manager, so a FOCUS_GAINED (1004) or FOCUS_LOST
            // (1005) event is dispatched to bring listeners in line before the manager's answer is
            // returned.
            dispatchEvent(new FocusEvent(this, !flag ? 1005 : 1004));
            return flag;
        }
    }

    public boolean isFocusable()
    {
        return true;
    }

    public boolean isOpaque()
    {
        return true;
    }

    public void paint(Graphics g)
    {
        // Only paintComponent runs, so borders and children are not painted; the flag, read
        // through isPainting, is true only while a paint is in progress.
        painting = true;
        paintComponent(g);
        painting = false;
    }

    public void requestFocus()
    {
        if(isEnabled())
            super.requestFocus();
    }

    public void setCursor(Cursor cursor1)
    {
        // A request for the default cursor becomes the wait cursor while the model is busy, and
        // the text cursor otherwise.
        if(cursor1 == Cursor.getDefaultCursor())
            cursor1 = cell.model.busy ? Cursor.getPredefinedCursor(3) : Cursor.getPredefinedCursor(2);
        if(currentCursor == cursor1)
            return;
        currentCursor = cursor1;
        super.setCursor(cursor1);
    }

    /**
     * Unlike setCursor, this applies the given cursor without mapping the default cursor, still
     * skipping a cursor equal to the cached one.
     */
    private void applyCursor(Cursor cursor1)
    {
        if(currentCursor == cursor1)
        {
            return;
        } else
        {
            currentCursor = cursor1;
            super.setCursor(currentCursor);
            return;
        }
    }

    public void notifyAccessibleChange()
    {
        // Nothing is fired until getAccessibleContext has created the context.
        if(accessibleContext == null)
        {
            return;
        } else
        {
            ((CellAccessibleContext)accessibleContext).firePropertyChange(propertyName, null, null);
            return;
        }
    }

    public void transferFocus()
    {
        // The loop stops one before the end, so a last or unlisted panel falls through to
        // window-level traversal.
        for(int i = 0; i  < cell.model.cellInputCount - 1; i ++)
            if(cell== cell.model.cellInputs[i])
            {
                cell.model.cellInputs[i + 1].panel.requestFocusInWindow();
                return;
            }

        // Outside a JDesktopPane, Swing's normal traversal applies; inside one, the model's focus
        // manager moves focus forward (true).
        if(SwingUtilities.getAncestorOfClass(JDesktopPane.class, this) == null)
        {
            super.transferFocus();
        } else
        {
            boolean flag = true;
            cell.model.focusManager.moveFocus(cell.model, flag);
        }
    }

    public void transferFocusBackward()
    {
        // Walks down to index 1 only, so the first panel falls through and focus moves backward
        // (false) out of the group.
        for(int i = cell.model.cellInputCount - 1; i  > 0; i --)
            if(cell== cell.model.cellInputs[i])
            {
                cell.model.cellInputs[i - 1].panel.requestFocusInWindow();
                return;
            }

        if(SwingUtilities.getAncestorOfClass(JDesktopPane.class, this) == null)
        {
            super.transferFocusBackward();
        } else
        {
            boolean flag = false;
            cell.model.focusManager.moveFocus(cell.model, flag);
        }
    }

    /**
     * Static accessors that let other code read the private painting flag and call applyCursor.
     */
    static boolean isPainting(CellPanel cellpanel)
    {
        return cellpanel.painting;
    }

    static void applyCursorTo(CellPanel cellpanel, Cursor cursor1)
    {
        cellpanel.applyCursor(cursor1);
    }



    protected void paintComponent(Graphics g)
    {
        // Nothing is drawn until the model has font metrics, and painted stays unchanged in that
        // case.
        if(cell.model.fontMetrics == null)
        {
            return;
        } else
        {
            Rectangle rectangle = g.getClipBounds();
            CellInputBase.paintArea(cell, rectangle.x, rectangle.y, rectangle.width, rectangle.height, true, g, 0, 0);
            cell.model.painted = true;
            return;
        }
    }



    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x75);
        return ac;
    }

    private static String decodeString(int i, char ac[])
    {
        int k = ac.length;
        for(int j = 0; j < k; j++)
            ac[j] = (char)(ac[j] ^ i ^ (j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? j % 7 != 4 ? j % 7 != 5 ? 117 : 16 : 120 : 104 : 4 : 73 : 25));

        String s = (new String(ac)).intern();
        return s;
    }

    private Cursor currentCursor;
    private boolean painting;
    final CellInputBase cell;
    private static final String propertyName;

    static 
    {
        propertyName = decodeString(114, xorChars(""));
    }
}
