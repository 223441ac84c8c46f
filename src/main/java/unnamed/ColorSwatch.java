/*
 * Shows an integer RGB value as a filled square whose size comes from a shared label's height and
 * whose border depends on whether editing is enabled. Values go in and out through the
 * EditableValue methods, and the constructor hands the swatch to a mouse handler.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class ColorSwatch extends JPanel implements EditableValue {
    /**
     * Shared by all swatches as the size reference; updateUI refreshes it so swatch size follows
     * the current font and look and feel.
     */
    private static JComponent sizeLabel = new JLabel("");
    Color color;
    private int value;

    ColorSwatch() {
        updateBorder();
        addMouseListener(new ColorPickHandler(this));
        }

    @Override
    public Dimension getMinimumSize() {
        // The width is set to the label's height so the swatch is square.
        var d = sizeLabel.getMinimumSize();
        d.width = d.height;
        return d;
        }

    @Override
    public Dimension getPreferredSize() {
        var d = sizeLabel.getPreferredSize();
        d.width = d.height;
        return d;
        }

    @Override
    public Object getValue2() {
        return value;
        }

    @Override
    public void paintComponent(Graphics graphics) {
        // Until a value has been set, nothing is painted, not even the background.
        if (color == null) {
            return;
            }

        Rectangle r = getBounds();
        r.x = 0;
        r.y = 0;

        // The whole area is cleared with the background first, then only the area inside the
        // insets gets the color, so the border stays visible.
        graphics.setColor(getBackground());
        graphics.fillRect(r.x, r.y, r.width, r.height);
        Insets insets = getInsets();
        r.x = insets.left;
        r.y = insets.top;
        r.width -= (insets.left + insets.right);
        r.height -= (insets.top + insets.bottom);
        graphics.setColor(color);
        graphics.fillRect(r.x, r.y, r.width, r.height);
    	}

    @Override
    public void setEditable(boolean editable) {
        // Editability maps onto the enabled state, which updateBorder reads to pick the border.
        super.setEnabled(editable);
        updateBorder();
    	}

    @Override
    public void setValue2(Object value) {
        // The value must be an Integer; Color(int) takes its low 24 bits as RGB, so 0xFF0000 gives
        // red.
        this.value = (Integer) value;
        color = new Color(this.value);
        repaint();
    	}

    @Override
    public void updateUI() {
        sizeLabel.updateUI();
        super.updateUI();
        }

    protected void updateBorder() {
        LineBorder b1;
        if (isEnabled()) {
            // Enabled swatches get the theme's normal border and disabled ones its focus border,
            // each wrapped in 2 pixels of empty space.
            b1 = Theme.getInstance().getBorder(2);
        } else {
            b1 = Theme.getInstance().getFocusBorder(2);
            }
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 2, 2, 2), b1));
    	}
	}
