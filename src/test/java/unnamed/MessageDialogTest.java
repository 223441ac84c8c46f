/*
 * Opens modal dialogs over a visible owner frame and presses their buttons or closes them. The
 * tests check the answer each dialog returns. show starts a modal call later on the event thread
 * and hands back a future for its answer. The test thread then finds the open dialog by its owner
 * and works it through invokeAndWait, which runs while the modal dialog is still waiting. Each
 * test gets a new owner frame, and it is disposed afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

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
        // The frame is created and shown on the event thread, and this waits until it is visible.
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
        // The button texts are separated by "~", so Keep, Replace and Skip are at indexes 0, 1 and
        // 2, and Keep is named as the default.
        CompletableFuture<DialogResult> answer = show(() ->
                MessageDialog.showQuestion(owner, "Replace the file?", "Question", "Keep~Replace~Skip", "Keep"));

        MessageDialog dialog = waitForDialog();
        assertEquals("Question", dialog.getTitle());
        JButton replace = SwingTestUtil.button(dialog, "Replace");
        assertNotNull(replace);
        assertEquals("Keep", dialog.getRootPane().getDefaultButton().getText());
        SwingUtilities.invokeAndWait(replace::doClick);

        // Replace sits at index 1, so the returned choice is 1.
        assertEquals(1, answer.get(10, TimeUnit.SECONDS).getChoice());
    }

    @Test
    void closingTheSaveQuestionCancels() throws Exception {
        CompletableFuture<SaveChoice> pressed = show(() ->
                MessageDialog.showSaveDiscardCancel(owner, "The file has changed.", "Save"));
        // The first dialog is answered with its Save button, and the answer is SAVE.
        SwingUtilities.invokeAndWait(SwingTestUtil.button(waitForDialog(), "Save")::doClick);
        assertEquals(SaveChoice.SAVE, pressed.get(10, TimeUnit.SECONDS));

        CompletableFuture<SaveChoice> closed = show(() ->
                MessageDialog.showSaveDiscardCancel(owner, "The file has changed.", "Save"));
        MessageDialog dialog = waitForDialog();
        // Sending WINDOW_CLOSING acts like the window's close button, and the question must then
        // answer CANCEL.
        SwingUtilities.invokeAndWait(() ->
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals(SaveChoice.CANCEL, closed.get(10, TimeUnit.SECONDS));
    }

    @Test
    void closingTheNumberDialogCancels() throws Exception {
        CompletableFuture<Integer> closed = show(() -> NumberPromptDialog.promptForNumber(owner, 9));
        IntegerInputDialog dialog = SwingTestUtil.waitForWindow(IntegerInputDialog.class, w -> w.getOwner() == owner);
        SwingUtilities.invokeAndWait(() ->
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        // A number prompt closed without an answer returns -1 rather than a number.
        assertEquals(-1, closed.get(10, TimeUnit.SECONDS));
    }

    @Test
    void aFormTakesComponentsAfterItsConstraintsWereReset() {
        FormPanel form = new FormPanel();
        // Each add call passes the component and 3 to the form.
        form.add(new JButton("first"), 3);
        form.resetConstraints();
        form.add(new JButton("second"), 3);
        // Both buttons are present, so resetting the constraints does not stop later additions.
        assertEquals(2, form.getComponentCount());
    }

    /**
     * Runs the modal call as a later event rather than on the caller's thread. The caller can then
     * go on and find the dialog while the call waits. Any throwable completes the future
     * exceptionally, so a failure shows up at get instead of being lost on the event thread.
     */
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
        // Waits for a MessageDialog whose owner is this test's frame.
        return SwingTestUtil.waitForWindow(MessageDialog.class, w -> w.getOwner() == owner);
    }
}
