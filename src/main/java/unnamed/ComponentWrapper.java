/*
 * Scroll pane whose preferred size is bounded by the font's line height: at least that many
 * columns wide and at most that many rows tall.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JScrollPane;

public class ComponentWrapper extends JScrollPane {


    private int columns;


    private int rows;


    public ComponentWrapper(Component view, int columns, int rows) {
        super(view);
        this.columns = columns;
        this.rows = rows;
    }


    /**
     * Both bounds are multiples of the line height from the pane's font. For example, height 16
     * with 20 columns and 5 rows gives a width of at least 320 and a height of at most 80. With no
     * font, the scroll pane's own size is kept.
     */
    public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        Font font = getFont();
        if (font != null) {
            FontMetrics metrics = getFontMetrics(font);
            if (pref.width < metrics.getHeight() * columns) {
                pref.width = metrics.getHeight() * columns;
            }
            if (pref.height > metrics.getHeight() * rows) {
                pref.height = metrics.getHeight() * rows;
            }
        }
        return pref;
    }

}
