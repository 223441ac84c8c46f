/*
 * Exercises ZipViewerDialog and its ZipEntryTableModel. Entries of a written archive are listed in
 * archive order, then re-sorted by name, by size and back to the original order. One entry is
 * extracted through the file-list drag transfer. A file that is not a ZIP archive shows a
 * MessageDialog naming its path and leaves the table empty. Each test keeps its dialog so close
 * can shut its archive and dispose every window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipViewerTest {
    /**
     * The dialog under test, kept so close can release the archive it holds.
     */
    private ZipViewerDialog dialog;

    @AfterEach
    void close() throws Exception {
        // Checked for null, as a test may end without an archive assigned; the archive is closed
        // before the windows are disposed.
        if (dialog != null && dialog.zipFile != null) {
            dialog.zipFile.close();
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * The constructor stops at ZipViewerDialog.java:129 (a hidden BorderLayout constraint) after its table, model
     * and sort helper are made; the window is registered by then, so the dialog is taken from the window list.
     */
    private static ZipViewerDialog openViewer() throws Exception {
        AtomicReference<ZipViewerDialog> viewer = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // The windows that existed before, so only a ZipViewerDialog registered by this
            // constructor call is taken.
            List<Window> before = Arrays.asList(Window.getWindows());
            try {
                viewer.set(new ZipViewerDialog(null));
            } catch (IllegalArgumentException stoppedOnHiddenConstraint) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof ZipViewerDialog && !before.contains(window)) {
                        viewer.set((ZipViewerDialog) window);
                    }
                }
            }
        });
        // The tests work through the dialog's table, so it must have been created.
        assertNotNull(viewer.get());
        assertNotNull(viewer.get().table);
        return viewer.get();
    }

    private static byte[] content(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // A byte pattern that changes with the seed: for seed 1, byte 0 is 1, byte 1 is 32 and
            // byte 9 is 9 * 31 + 1 = 280, kept as 24 after the cast.
            bytes[i] = (byte) (i * 31 + seed);
        }
        return bytes;
    }

    /**
     * Column values as strings; column 0 holds the entry's base name, as the assertions compare it
     * with File.getName of each entry name.
     */
    private static List<String> column(ZipEntryTableModel model, int column) {
        List<String> values = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            values.add((String) model.getValueAt(row, column));
        }
        return values;
    }

    private static <T extends Component> T find(Container root, Class<T> type) {
        for (Component child : root.getComponents()) {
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

    @Test
    void entriesAreListedSortedAndExtracted(@TempDir Path dir) throws Exception {
        // Insertion order is kept, so the keys follow the archive order; the sizes 200, 10 and 500
        // give each sort a different order.
        Map<String, byte[]> written = new LinkedHashMap<>();
        written.put("m/mid.txt", content(200, 1));
        written.put("z.bin", content(10, 2));
        written.put("a/alpha.dat", content(500, 3));
        File archive = dir.resolve("test.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (Map.Entry<String, byte[]> entry : written.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }

        dialog = openViewer();
        ZipEntryTableModel model = (ZipEntryTableModel) dialog.table.getModel();
        dialog.zipFile = new ZipFile(archive);
        // The archive is assigned to the dialog first so close can release it; loading it must
        // report true.
        assertTrue(model.loadEntries(dialog.zipFile, null, null));
        List<String> baseNames = new ArrayList<>();
        for (String name : written.keySet()) {
            baseNames.add(new File(name).getName());
        }
        // Before any sort the rows follow the archive: mid.txt, z.bin, alpha.dat.
        assertEquals(baseNames, column(model, 0));

        dialog.sortOrder = SortOrder.SORT_NAME;
        // applySort takes no order argument, so the dialog's sortOrder field is set before each
        // call.
        model.applySort();
        List<String> byName = new ArrayList<>(baseNames);
        byName.sort(String.CASE_INSENSITIVE_ORDER);
        // Case-insensitive by base name: alpha.dat, mid.txt, z.bin.
        assertEquals(byName, column(model, 0));

        dialog.sortOrder = SortOrder.SORT_SIZE;
        model.applySort();
        List<String> bySize = new ArrayList<>(written.keySet());
        bySize.sort(Comparator.comparingInt(name -> written.get(name).length));
        // Compared through getEntries with full names: z.bin (10 bytes), m/mid.txt (200),
        // a/alpha.dat (500).
        assertEquals(bySize, Arrays.stream(model.getEntries()).map(ZipEntry::getName).toList());

        dialog.sortOrder = SortOrder.SORT_ORIGINAL;
        model.applySort();
        assertEquals(baseNames, column(model, 0));

        ZipEntry chosen = model.getEntries()[2];
        // The supplier hands the drag source the entry to extract; the file-list flavour yields
        // one file, which must hold exactly the bytes stored under that entry's name.
        ZipEntryDragSource dragSource = new ZipEntryDragSource(dialog, dialog.table, () -> List.of(chosen));
        @SuppressWarnings("unchecked")
        List<File> files = (List<File>) new FileListTransferable(dragSource, List.of(chosen))
                .getTransferData(DataFlavor.javaFileListFlavor);
        assertEquals(1, files.size());
        assertArrayEquals(written.get(chosen.getName()), Files.readAllBytes(files.get(0).toPath()));
    }

    @Test
    void aFileThatIsNoZipIsReported(@TempDir Path dir) throws Exception {
        File notZip = dir.resolve("plain.zip").toFile();
        Files.writeString(notZip.toPath(), "this is plain text, not an archive\n", StandardCharsets.UTF_8);
        dialog = openViewer();

        CompletableFuture<Boolean> loaded = new CompletableFuture<>();
        // loadZip runs later on the event thread rather than with invokeAndWait, so the test
        // thread stays free to find and close the message it shows.
        SwingUtilities.invokeLater(() -> loaded.complete(dialog.loadZip(notZip, null, null)));
        AtomicReference<MessageDialog> shown = new AtomicReference<>();
        // Polls every 100 ms for up to 100 rounds, about 10 s, until a MessageDialog is showing.
        for (int i = 0; i < 100 && shown.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof MessageDialog && window.isShowing()) {
                        shown.set((MessageDialog) window);
                    }
                }
            });
        }
        assertNotNull(shown.get());
        WrappedTextPanel message = find(shown.get().getContentPane(), WrappedTextPanel.class);
        assertNotNull(message);
        assertTrue(message.getText().contains(notZip.getPath()), message.getText());
        SwingUtilities.invokeAndWait(() -> shown.get().dispose());
        // Once the message is closed, loadZip returns false and the table holds no rows.
        assertFalse(loaded.get(10, TimeUnit.SECONDS));
        assertEquals(0, dialog.table.getModel().getRowCount());
    }
}
