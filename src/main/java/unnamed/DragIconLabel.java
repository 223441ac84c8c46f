package unnamed;

import javax.swing.Icon;
import javax.swing.JLabel;

import solsavo.AutosizedIcon;

public class DragIconLabel extends JLabel
{
    public DragIconLabel(final Icon icon)
    {
        super(icon);
    }

    @Override
    public void setIcon(final Icon icon)
    {
        // set up autosized icons before use
        if(icon instanceof AutosizedIcon)
            ((AutosizedIcon)icon).setup();

        // set the icon
        super.setIcon(icon);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();

        // set up autosized icons again after a UI change
        Icon icon = this.getIcon();

        if(icon instanceof AutosizedIcon)
            ((AutosizedIcon)icon).setup();
    }
}
