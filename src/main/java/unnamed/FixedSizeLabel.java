package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A {@link javax.swing.JLabel} override that maintains its minimum size as equal
 * to its preferred size.
 */
public class FixedSizeLabel extends JLabel
{
    /**
     * Constructs the label.
     * 
     * @param text label text
     */
    public FixedSizeLabel(final String text)
    {
        super(text);
    }

    /**
     * Gets the minimum size of the label.
     * 
     * @return the preferred size of the label
     */
    @Override
    public Dimension getMinimumSize()
    {
        return this.getPreferredSize();
    }
}
