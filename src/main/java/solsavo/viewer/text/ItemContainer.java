package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Holds the index labels on the right of a row. It is as wide as all the index expressions together (the
 * renderer's left labels), so that the rows' texts line up however many indexes point at a row.
 */
class ItemContainer
extends JComponent
{
    final ItemRenderer renderer;

    ItemContainer(
        ItemRenderer renderer
        )
    {
        this.renderer = renderer;
    }

    @Override
    public Dimension getPreferredSize(
        )
    {
        // Width is at least the sum of all left labels and separators; height is at least the
        // tallest label.
        Dimension size = super.getPreferredSize();
        int width = 0;
        for (JLabel label : renderer.getLeftLabels()) {
            width += label.getPreferredSize().width;
            size.height = Math.max(size.height, label.getPreferredSize().height);
        }
        for (JLabel separator : renderer.getLeftSeparators()) {
            width += separator.getPreferredSize().width;
        }
        size.width = Math.max(size.width, width);
        return size;
    }
}
