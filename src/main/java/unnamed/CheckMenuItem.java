/*
 * Menu check item tied to a bit mask. adjustSelection records whether a selection shares any bit
 * with the mask, and isEnabled and isVisible both report false while it shares none.
 * getSelectedIndex and setSelectedIndex read and replace the mask itself.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/** Check box menu item that is enabled and visible only while its
    mask shares bits with the current selection.
 */
public class CheckMenuItem
    extends JCheckBoxMenuItem
    implements SelectionIndex
{
    private int mask;
    private boolean maskDisabled;

    public CheckMenuItem(int mask, String title, boolean showHelperValue)
    {
        // Uses no mnemonic, tip, accelerator or action command.
        this(mask, title, '\0', null, showHelperValue, 0, 0, null);
    }

    public CheckMenuItem(
        int            mask,
        String         title,
        char           mnemonic,
        String         tip,
        boolean        showHelperValue,
        int            accelKey,
        int            accelModifiers,
        String         type
        )
    {
        super(title, showHelperValue);
        this.mask = mask;
        // Each optional setting is applied only when given: a nonzero mnemonic, a non-null tip, a
        // positive key code, a non-null command.
        if (mnemonic != '\0')
        {
            setMnemonic(mnemonic);
        }
        if (tip != null)
        {
            setToolTipText(tip);
        }
        if (accelKey > 0)
        {
            setAccelerator(KeyStroke.getKeyStroke(accelKey, accelModifiers));
        }
        if (type != null)
        {
            setActionCommand(type);
        }
    }

    public CheckMenuItem(String  title, boolean  helperValue)
    {
        // Mask 65535 has all low 16 bits set, so any selection with one of those bits enables the
        // item.
        this(65535, title, (char)0, null, helperValue, 0, 0, null);
    }

    public CheckMenuItem(String  title, char  mnemonic, boolean  helperValue)
    {
        this(65535, title, mnemonic, null, helperValue, 0, 0, null);
    }

    public int getSelectedIndex()
    {
        return mask;
    }

    public boolean isEnabled()
    {
        return !maskDisabled && super.isEnabled();
    }

    public boolean isVisible()
    {
        return !maskDisabled && super.isVisible();
    }

    public void setSelectedIndex(int index)
    {
        mask = index;
    }

    public void adjustSelection(int selection)
    {
        // Example: mask 5 (binary 101) with selection 2 (binary 010) gives 0, which hides the
        // item; selection 4 would show it.
        maskDisabled = (selection & mask) == 0;
        return;
    }
}
