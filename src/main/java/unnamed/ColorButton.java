package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

class ColorButton extends JLabel
{
    final ColorOptionComboBox owner;

    /**
     * Constructs the label.
     * 
     * @param owner the parent combo-box
     * @param text label text
     */
    ColorButton(final ColorOptionComboBox owner, final String text)
    {
        super(text);
        this.owner = owner;
    }

    /**
     * Renders the label.
     * 
     * @param g {@link Graphics} context
     */
    @Override
    public void paintComponent(final Graphics g)
    {
        // fill the cell area with the color
        g.setColor(new Color(this.owner.colorValue
                             & 0x00FFFFFF));

        // determine the size of the repaint area
        Rectangle r = g.getClipBounds();
        g.fillRect(r.x, r.y, r.width, r.height);
    }
}
