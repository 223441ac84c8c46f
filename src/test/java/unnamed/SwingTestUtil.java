/*
 * Helpers for Swing tests: waitForWindow polls the open windows until one matches, and button and
 * find walk a container tree depth first to pick out one component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Finding the windows and buttons a test waits for, on the event thread. */
final class SwingTestUtil {
    private SwingTestUtil() {
    }

    /** The showing window of the type that passes the test (checked on the event thread); fails after 10 s. */
    static <T extends Window> T waitForWindow(Class<T> type, Predicate<? super T> test) throws Exception {
        // Polls every 50 ms, so the limit allows about 200 rounds; the loop ends as soon as a
        // round finds a window.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // One-element array so the lambda can hand back what it found; if several windows
            // match, the last one in the window list wins.
            Object[] found = new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                        found[0] = w;
                    }
                }
            });
            if (found[0] != null) {
                return type.cast(found[0]);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " is showing");
    }

    /**
     * Depth first in component order: a match at one level is returned before later siblings are
     * searched; null when no button has exactly that text.
     */
    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            JButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
