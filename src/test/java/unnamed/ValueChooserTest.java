/*
 * Drives ValueChooser.choose over three file entries with a visible frame as owner. A double click
 * picks the clicked entry, closing a cancellable chooser gives null, and closing one that cannot
 * be cancelled gives the selected entry. choose runs later on the event thread and hands its
 * result over through a future, while the test thread finds the dialog and acts on it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValueChooserTest {

    private JFrame owner;

    /**
     * Three distinct instances, so assertSame can tell which one choose returned.
     */
    private final List<FileEntry2> entries = List.of(
            new FileEntry2(new File("/tmp/a/First.java"), false, false),
            new FileEntry2(new File("/tmp/b/Second.java"), true, true),
            new FileEntry2(new File("/tmp/c/Third.java"), false, false));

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
    void doubleClickOnAnEntryChoosesIt() throws Exception {
        CompletableFuture<FileEntry2> chosen = open(true);
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            JList<?> list = SwingTestUtil.find(dialog.getContentPane(), JList.class);
            list.setSelectedIndex(2);
            Rectangle cell = list.getCellBounds(2, 2);
            // A MOUSE_CLICKED event with click count 2 and button 1, 2 px inside the third cell's
            // bounds, acts as a double click on that row.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        assertSame(entries.get(2), chosen.get(10, TimeUnit.SECONDS));
    }

    @Test
    void closingACancellableChooserChoosesNothing() throws Exception {
        CompletableFuture<FileEntry2> chosen = open(true);
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        assertNull(chosen.get(10, TimeUnit.SECONDS));
    }

    @Test
    void closingAChooserThatMustChooseGivesTheSelectedEntry() throws Exception {
        CompletableFuture<FileEntry2> chosen = open(false);
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            SwingTestUtil.find(dialog.getContentPane(), JList.class).setSelectedIndex(1);
            dialog.setVisible(false);
        });
        assertSame(entries.get(1), chosen.get(10, TimeUnit.SECONDS));
    }

    /**
     * choose is never called on the test thread; the test acts on the dialog and then waits on the
     * future with a 10 s limit.
     */
    private CompletableFuture<FileEntry2> open(boolean cancel) {
        CompletableFuture<FileEntry2> chosen = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> chosen.complete(ValueChooser.choose(entries, cancel, owner)));
        return chosen;
    }

    private static JDialog waitForDialog() throws Exception {
        // Any showing JDialog with a JList in its content pane counts as the chooser.
        return SwingTestUtil.waitForWindow(JDialog.class, w -> SwingTestUtil.find(w.getContentPane(), JList.class) != null);
    }
}
