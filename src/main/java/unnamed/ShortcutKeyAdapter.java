/*
 * Key handling for a read-only OutputView. The listed navigation, copy and modifier keys go to the
 * base handler. The menu-shortcut key with C copies the selection, and F7 is routed to the view,
 * with Ctrl selecting handleControlF7 and Shift passed to handleF7. All other keys are neither
 * forwarded nor consumed.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class ShortcutKeyAdapter extends CellMouseAdapter {

    final OutputView view;

    public ShortcutKeyAdapter(OutputView outputview, boolean selectable)
    {
        super(outputview, selectable);
        view = outputview;
    }

    public void keyPressed(KeyEvent keyevent){
        // navigation, copy and modifier keys keep the default handling
        if(
            keyevent.getKeyCode() == KeyEvent.VK_FIND ||
            keyevent.getKeyCode() == KeyEvent.VK_F9 ||
            keyevent.getKeyCode() == KeyEvent.VK_COPY ||
            keyevent.getKeyCode() == KeyEvent.VK_UP ||
            keyevent.getKeyCode() == KeyEvent.VK_DOWN ||
            keyevent.getKeyCode() == KeyEvent.VK_LEFT ||
            keyevent.getKeyCode() == KeyEvent.VK_RIGHT ||
            keyevent.getKeyCode() == KeyEvent.VK_PAGE_UP ||
            keyevent.getKeyCode() == KeyEvent.VK_PAGE_DOWN ||
            keyevent.getKeyCode() == KeyEvent.VK_HOME ||
            keyevent.getKeyCode() == KeyEvent.VK_END ||
            keyevent.getKeyCode() == KeyEvent.VK_SHIFT ||
            keyevent.getKeyCode() == KeyEvent.VK_CONTROL
          ) {
            super.keyPressed(keyevent);
            return;
        }
        int i = keyevent.getModifiersEx();
        // The copy path neither consumes the event nor returns; the F7 check that follows cannot
        // match it.
        if((i & ComponentUtil.menuShortcutMask) != 0 &&
           keyevent.getKeyCode() == KeyEvent.VK_C) {
            view.copySelection();
        }
        boolean flag1 = (i & InputEvent.SHIFT_DOWN_MASK) != 0;
        boolean flag2 = (i & InputEvent.CTRL_DOWN_MASK) != 0;
        if(keyevent.getKeyCode() == KeyEvent.VK_F7) {
            // Only F7 events are consumed here.
            if(flag2)
                view.handleControlF7();
            else
                view.handleF7(flag1);
            keyevent.consume();
        }
    }

    /**
     * The empty body keeps typed characters from reaching the base class.
     */
    public void keyTyped(KeyEvent keyevent)
    {
    }


}
