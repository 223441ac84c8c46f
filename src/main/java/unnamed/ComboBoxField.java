/*
 * Combo box that, when built with noGrowWhenEditable, sizes itself and rebuilds its UI as if it
 * were not editable. getPreferredSize sets suppressEditable around the measurement so that
 * isEditable reports false during it. updateUI briefly turns editing off instead.
 */
package unnamed;

import java.awt.Dimension;

public class ComboBoxField<T> extends EditorPane<T>
{
    private boolean noGrowWhenEditable;
    private boolean suppressEditable;

    public ComboBoxField(boolean noGrowWhenEditable, String title)
    {
        super(title);
        this.noGrowWhenEditable = noGrowWhenEditable;
    }

    public ComboBoxField(String title)
    {
        super(title);
    }

    public Dimension getPreferredSize()
    {
        Dimension result;
        if (noGrowWhenEditable && isEditable())
        {
            suppressEditable = true;
            result = super.getPreferredSize();
            // Reset right after, so callers outside the measurement see the real editable flag.
            suppressEditable = false;
        }
        else
        {
            result = super.getPreferredSize();
        }
        return result;
    }

    public boolean isEditable()
    {
        return suppressEditable ? false : super.isEditable();
    }

    public void updateUI()
    {
        //
        // Update the UI while non-editable, then restore editing.
        //
        if (noGrowWhenEditable && isEditable())
        {
            setEditable(false);
            super.updateUI();
            setEditable(true);
        }
        else
        {
            super.updateUI();
        }
    }
}
