/*
 * Shows a wait cursor on every frame and on each frame's owned windows, counting nested requests
 * so only the outermost push and pop change the cursor. pushWait and popWait share depth;
 * resetWait forces the default cursor and sets the count back to 0.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.RootPaneContainer;

public final class BusyIndicator {
    /**
     * Nesting count of pushWait calls not yet matched by popWait.
     */
    private static int depth;

    private BusyIndicator() {
    }

    public static void pushWait() {
        // Post-increment means only the call that finds depth at 0 applies the wait cursor.
        if (depth++ > 0) return;
        applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), true);
    }

    public static void popWait() {
        // After two pushes, the first pop leaves 1 and returns, and the second reaches 0 and
        // restores. An unmatched pop drives depth below zero and still restores the default
        // cursor.
        if (--depth > 0) return;
        applyCursor(Cursor.getDefaultCursor(), false);
    }

    public static void resetWait() {
        applyCursor(Cursor.getDefaultCursor(), false);
        depth = 0;
    }

    public static Cursor getWaitCursor() {
        return depth > 0 ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
    }

    /**
     * Each glass pane gets the cursor and is shown only while waiting, so the cursor appears over
     * child components. The Set holds each toolkit once, so each is synced once to flush the
     * changes.
     */
    private static void applyCursor(Cursor cursor, boolean showGlass) {
        Set<Toolkit> toolkits = new HashSet<>();
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof RootPaneContainer) {
                Component glass = ((RootPaneContainer) frame).getGlassPane();
                glass.setCursor(cursor);
                glass.setVisible(showGlass);
            }
            frame.setCursor(cursor);
            toolkits.add(frame.getToolkit());

            for (Window w : frame.getOwnedWindows()) {
                if (w instanceof RootPaneContainer) {
                    Component glass = ((RootPaneContainer) w).getGlassPane();
                    glass.setCursor(cursor);
                    glass.setVisible(showGlass);
                }
                w.setCursor(cursor);
                toolkits.add(w.getToolkit());
            }
        }
        toolkits.forEach(Toolkit::sync);
    }
}
