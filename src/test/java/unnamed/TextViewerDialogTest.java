/*
 * Opens a TextViewerDialog over a visible frame for a UTF-8 file containing a tab and non-ASCII
 * characters. It then checks the title, the read-only text area, the line count and that the text
 * fits the dialog. The dialog is looked up among the frame's owned windows in the same
 * event-thread task, so showTextDialog must leave it visible when it returns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextViewerDialogTest {

    @TempDir
    Path dir;

    @Test
    void showsTheTextOfAFileReadOnly() throws Exception {
        Path file = dir.resolve("notes.txt");
        // Two line breaks and no trailing one give three lines; the umlauts and euro sign check
        // that the text survives the UTF-8 round trip unchanged.
        String content = "first line\n\tsecond line with a tab\nthird: \u00e4\u00f6\u00fc \u20ac";
        Files.writeString(file, content, StandardCharsets.UTF_8);

        AtomicReference<JFrame> owner = new AtomicReference<>();
        AtomicReference<TextViewerDialog> shown = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            frame.setBounds(100, 100, 300, 200);
            frame.setVisible(true);
            owner.set(frame);
            try {
                TextViewerDialog.showTextDialog(frame, file.getFileName().toString(),
                        Files.readString(file, StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                // Rethrown unchecked, since the Runnable cannot throw IOException; invokeAndWait
                // then throws it wrapped in an InvocationTargetException, failing the test.
                throw new RuntimeException(e);
            }
            for (Window w : frame.getOwnedWindows()) {
                if (w instanceof TextViewerDialog && w.isVisible()) {
                    shown.set((TextViewerDialog) w);
                }
            }
        });
        try {
            TextViewerDialog dialog = shown.get();
            assertNotNull(dialog, "no dialog is showing");
            assertEquals("notes.txt", dialog.getTitle());
            JTextArea area = find(dialog.getContentPane(), JTextArea.class);
            assertNotNull(area);
            assertEquals(content, area.getText());
            assertFalse(area.isEditable());
            assertEquals(3, area.getLineCount());
            // A preferred height no greater than the content pane's height means the dialog was
            // sized to show the whole text.
            assertTrue(area.getPreferredSize().height <= dialog.getContentPane().getHeight());
        } finally {
            // Both windows are disposed even when an assertion fails, so no window stays open for
            // later tests.
            SwingUtilities.invokeAndWait(() -> {
                if (shown.get() != null) {
                    shown.get().dispose();
                }
                owner.get().dispose();
            });
        }
    }

    /**
     * Depth-first search returning the first component of the type, or null when there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
