package solsavo.viewer.text;

import java.awt.Dimension;

import unnamed.AccessibleTextField;

/**
 * Entry field for the cell ("column row") to scroll a StringTableView to. It keeps its width in the tool bar.
 */
class CellLocationField
extends AccessibleTextField
{
    final StringTableView view;

    CellLocationField(
        StringTableView view,
        int columns,
        String accessibleName
        )
    {
        super(columns, accessibleName);
        this.view = view;
    }

    /**
     * Maximum and minimum equal the preferred size, so a tool bar layout neither stretches nor
     * squeezes the field.
     */
    @Override
    public Dimension getMaximumSize(
        )
    {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize(
        )
    {
        return getPreferredSize();
    }
}
