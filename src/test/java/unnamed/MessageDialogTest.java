package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessageDialogTest {

    private JFrame owner;

    @BeforeEach
    void openOwner() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            owner = new JFrame();
            owner.setBounds(100, 100, 300, 200);
            owner.setVisible(true);
        });
    }

    @AfterEach
    void closeOwner() throws Exception {
        SwingUtilities.invokeAndWait(() -> owner.dispose());
    }

    @Test
    void questionAnswersWithTheIndexOfThePressedButton() throws Exception {
        CompletableFuture<DialogResult> answer = show(() ->
                MessageDialog.showQuestion(owner, "Replace the file?", "Question", "Keep~Replace~Skip", "Keep"));

        MessageDialog dialog = waitForDialog();
        assertEquals("Question", dialog.getTitle());
        JButton replace = button(dialog, "Replace");
        assertNotNull(replace);
        assertEquals("Keep", dialog.getRootPane().getDefaultButton().getText());
        SwingUtilities.invokeAndWait(replace::doClick);

        assertEquals(1, answer.get(10, TimeUnit.SECONDS).getChoice());
    }

    @Test
    void closingTheSaveQuestionCancels() throws Exception {
        CompletableFuture<SaveChoice> pressed = show(() ->
                MessageDialog.showSaveDiscardCancel(owner, "The file has changed.", "Save"));
        SwingUtilities.invokeAndWait(button(waitForDialog(), "Save")::doClick);
        assertEquals(SaveChoice.SAVE, pressed.get(10, TimeUnit.SECONDS));

        CompletableFuture<SaveChoice> closed = show(() ->
                MessageDialog.showSaveDiscardCancel(owner, "The file has changed.", "Save"));
        MessageDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() ->
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals(SaveChoice.CANCEL, closed.get(10, TimeUnit.SECONDS));
    }

    private static <T> CompletableFuture<T> show(Supplier<T> modal) {
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(modal.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result;
    }

    private MessageDialog waitForDialog() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            MessageDialog[] found = new MessageDialog[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : owner.getOwnedWindows()) {
                    if (w instanceof MessageDialog && w.isShowing()) {
                        found[0] = (MessageDialog) w;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message dialog is showing");
    }

    private static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
