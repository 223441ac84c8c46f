/*
 * Runs SearchTask directly over an explicit file list and a compiled pattern, then reads the
 * matches SearchOutput collected. Each match line starts with the file's absolute path and ends
 * with the text of the matching line. One test counts matches per file; the other checks that a
 * last line without a newline, in a file starting with a byte order mark, is still reported with
 * its text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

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
        // Of the three files, first.txt has two matching lines, second.txt has one and other.txt
        // has none.
        SearchTask task = new SearchTask(files, Pattern.compile("needle"), false, 0, output, "needle", 2);
        task.start();
        // join caps the wait at ten seconds; isFinished then shows the task completed rather than
        // the wait running out.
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
    void aMatchOnTheLastLineOfAFileWithAByteOrderMarkShowsThatLine(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("bom.txt");
        // The text has no trailing newline, so the match sits on a last line that only the end of
        // the file closes.
        Files.writeString(file, "\uFEFFthe needle", StandardCharsets.UTF_8);

        SearchOutput output = new SearchOutput();
        SearchTask task = new SearchTask(List.of(file.toFile()), Pattern.compile("needle"), true, 0, output, "needle", 1);
        task.start();
        task.join(10_000);

        String match = output.getLines().get(0);
        assertTrue(match.startsWith(file.toFile().getAbsolutePath()) && match.endsWith("the needle"), match);
    }
}
