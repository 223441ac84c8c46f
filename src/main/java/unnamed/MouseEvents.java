package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class MouseEvents {
    // Whether the event is a popup trigger, judged by its own id
    public static boolean isPress(MouseEvent event) {
        return isPopupTrigger(event.getID(), event);
    }

    // Whether the event is a popup trigger, judged as a mouse release
    public static boolean isRelease(MouseEvent event) {
        return isPopupTrigger(MouseEvent.MOUSE_RELEASED, event);
    }

    private static boolean isPopupTrigger(int id, MouseEvent event) {
        if (Platform.isMac()) {
            int modifiersEx = event.getModifiersEx();
            return id == MouseEvent.MOUSE_PRESSED
                    && ((modifiersEx & InputEvent.BUTTON3_DOWN_MASK) != 0
                    || (modifiersEx & InputEvent.CTRL_DOWN_MASK) != 0);
        }
        return id == MouseEvent.MOUSE_RELEASED && event.getButton() == MouseEvent.BUTTON3;
    }
}
