package solsavo.viewer.text;

import java.awt.Dimension;

import unnamed.AccessibleTextField;

/**
 * Entry field for the index to scroll the list of a StringListView to. It keeps its width in the tool bar.
 */
class IndexField
extends AccessibleTextField
{
    final StringListView view;

    IndexField(
        StringListView view,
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
