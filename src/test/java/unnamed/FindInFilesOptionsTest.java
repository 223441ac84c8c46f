/*
 * Runs ActionRouter.startSearch on a temporary folder holding a plain file, a file in a subfolder
 * and a file whose name starts with a dot, then reads the lines collected by SearchOutput. With
 * the options chosen, only the lowercase line of the first file matches and the other two files
 * give nothing. An invalid regular expression throws before any search starts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The find-in-files command with the options chooser's values (the chooser itself stops at ZeroWidthPanel.java:14). */
class FindInFilesOptionsTest {
    @Test
    void theOptionsChooseWhichMatchesAndFilesCount(@TempDir Path dir) throws Exception {
        Path first = Files.writeString(dir.resolve("first.txt"), "Needle in caps\na needle here\n");
        Path second = Files.writeString(Files.createDirectories(dir.resolve("sub")).resolve("second.txt"), "needles\n");
        Path hidden = Files.writeString(dir.resolve(".hidden.txt"), "a needle\n");

        SearchOutput output = new SearchOutput();
        // join waits up to ten seconds for the search to finish before the output is read.
        ActionRouter.startSearch(dir.toFile(), "needle", true, true, false, false, null, -1, output).join(10_000);

        assertTrue(output.isFinished());
        List<String> lines = output.getLines();
        // Exactly one line comes from first.txt, because "Needle in caps" is not counted under
        // these options.
        assertEquals(1, lines.stream().filter(l -> l.startsWith(first.toString())).count());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith(first.toString()) && l.endsWith("a needle here")));
        assertTrue(lines.stream().noneMatch(l -> l.startsWith(second.toString()) || l.startsWith(hidden.toString())));
    }

    @Test
    void aRegularExpressionThatDoesNotCompileStartsNoSearch(@TempDir Path dir) {
        // The unclosed group in "needle(" fails to compile when the regular-expression option is
        // set.
        assertThrows(PatternSyntaxException.class,
                () -> ActionRouter.startSearch(dir.toFile(), "needle(", true, false, true, false, null, -1, new SearchOutput()));
    }
}
