/*
 * Supplies an icon's key and text, plus background and border paints for a given width, height and
 * state.
 */
package solsavo;

import java.awt.Paint;

public interface GIconData {

    String getKey();

    String getText();

    Paint getBackgroundPaint(int w, int h, int state);

    Paint getBorderPaint(int w, int h, int state);

    Paint getOutlinedBorderPaint(int w, int h, int state);
}
