/*
 * A MouseAdapter that keeps the ColorLabelHost and ComponentModel passed to its constructor in
 * final fields. It overrides none of the adapter's event methods.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class WindowMouseHandler extends MouseAdapter
{
    final ComponentModel windowMgr;
    final ColorLabelHost app;

    WindowMouseHandler(ColorLabelHost shouldUseDefaultOwnerpaneIconSupplier, ComponentModel initTabMgr)
    {
        app = shouldUseDefaultOwnerpaneIconSupplier;
        windowMgr = initTabMgr;
    }
}
