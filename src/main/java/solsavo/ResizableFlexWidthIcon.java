/*
 * Icon whose height can be set while its width stays up to the implementation.
 */
package solsavo;

import javax.swing.Icon;

public interface ResizableFlexWidthIcon extends Icon {
    void setHeight(int height);
}
