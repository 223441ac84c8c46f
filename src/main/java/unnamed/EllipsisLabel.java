package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A label that shows its full text as a tooltip when it is truncated.
 */
public class EllipsisLabel extends JLabel
{
    public EllipsisLabel(final String text)
    {
        super(text);
        this.setToolTipText("");
    }

    /**
     * Gets the text of the component when visibly abbreviated.
     */
    @Override
    public String getToolTipText(final MouseEvent e)
    {
        // no tooltip if there is no horizontal truncation
        if(this.getVisibleRect().width >= this.getPreferredSize().width)
            return null;
        return this.getText();
    }
}
