/*
 * Icon that can be resized by setting its width and height together.
 */
package solsavo;

import javax.swing.Icon;

public interface ResizableIcon extends Icon {
    void setup(int width, int height);
}
