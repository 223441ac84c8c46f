package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FindInFilesTest {
    @Test
    void eachMatchIsReportedWithItsFile(@TempDir Path dir) throws Exception {
        Path first = dir.resolve("first.txt");
        Path second = Files.createDirectories(dir.resolve("sub")).resolve("second.txt");
        Files.writeString(first, "nothing here\nthe needle sits here\nno\nneedle again\n", StandardCharsets.UTF_8);
        Files.writeString(second, "a needle\n", StandardCharsets.UTF_8);
        Files.writeString(dir.resolve("other.txt"), "hay only\n", StandardCharsets.UTF_8);
        List<File> files = List.of(first.toFile(), second.toFile(), dir.resolve("other.txt").toFile());

        SearchOutput output = new SearchOutput();
        SearchTask task = new SearchWorker(null, false, files).search("needle", new SearchSettings(0, false, false), output);
        task.join(10_000);
        assertTrue(output.isFinished());

        List<String> lines = output.getLines();
        assertEquals(2, lines.stream().filter(line -> line.startsWith(first.toFile().getAbsolutePath())).count());
        assertEquals(1, lines.stream().filter(line -> line.startsWith(second.toFile().getAbsolutePath())).count());
        assertTrue(lines.stream().anyMatch(line -> line.startsWith(first.toFile().getAbsolutePath())
                && line.endsWith("the needle sits here")));
        assertTrue(lines.stream().noneMatch(line -> line.contains("other.txt")));
    }

    @Test
    void anInvalidRegularExpressionIsReported(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a.txt");
        Files.writeString(file, "text\n", StandardCharsets.UTF_8);
        SearchWorker worker = new SearchWorker(null, false, List.of(file.toFile()));
        SearchOutput output = new SearchOutput();
        CompletableFuture<SearchTask> started = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> started.complete(worker.search("(unclosed", new SearchSettings(0, true, false), output)));

        AtomicReference<MessageDialog> shown = new AtomicReference<>();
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
        SwingUtilities.invokeAndWait(() -> shown.get().dispose());
        assertNull(started.get(10, TimeUnit.SECONDS));
        assertTrue(output.getLines().isEmpty());
    }
}
