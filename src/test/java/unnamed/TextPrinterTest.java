/*
 * Prints text through Exporter and TextPrinter and checks the files written to a temporary
 * directory. The PostScript output must have one page marker per page, and the plain-text export
 * must split pages with form feeds while keeping every source line in order. Further checks cover
 * word wrapping that drops no character and tab expansion to a common column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextPrinterTest {
    private static String numberedLines(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            text.append("line ").append(i).append('\n');
        }
        return text.toString();
    }

    @Test
    void textPrintedToAPostScriptFileAndExportedPageByPage(@TempDir Path dir) throws Exception {
        String text = numberedLines(120);
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 10);
        TextPrinter printer = Exporter.createPrinter(text, font, 30, true, true, null, null);
        File ps = dir.resolve("out.ps").toFile();
        assertTrue(Exporter.printToFile(printer, ps), () -> TextPrinter.getErrorMessage(printer));
        String postScript = Files.readString(ps.toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(postScript.startsWith("%!PS"));
        int pages = TextPrinter.getTotalPages(printer);
        assertTrue(pages > 1);
        // With limit -1 trailing empty pieces are kept, so the piece count minus one is the exact
        // number of "%%Page:" markers.
        assertEquals(pages, postScript.split("%%Page:", -1).length - 1);

        // A second printer built with the same arguments must paginate the same way: the export
        // needs as many form-feed pages as the PostScript had.
        TextPrinter exported = Exporter.createPrinter(text, font, 30, true, true, null, null);
        File txt = dir.resolve("out.txt").toFile();
        assertTrue(Exporter.exportText(exported, new PageFormat(), txt, StandardCharsets.UTF_8));
        String[] pageTexts = Files.readString(txt.toPath()).split("\f");
        assertEquals(pages, pageTexts.length);
        List<String> lines = new ArrayList<>();
        for (String page : pageTexts) {
            String[] pageLines = page.split("\n");
            // The last piece of each page is not one of the text's lines and is skipped; the rest,
            // joined across pages, must equal the 120 lines.
            for (int i = 0; i < pageLines.length - 1; i++) {
                lines.add(pageLines[i]);
            }
        }
        assertEquals(List.of(text.split("\n")), lines);
        assertNull(TextPrinter.getErrorMessage(exported));
    }

    @Test
    void longLinesAreWrappedAtASpaceWithinTheWidth(@TempDir Path dir) throws Exception {
        String words = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi rho "
                + "sigma tau upsilon phi chi psi omega";
        String text = words + " " + words + " " + words;
        TextPrinter printer = Exporter.createPrinter(text, new Font(Font.MONOSPACED, Font.PLAIN, 10), 30, true, false,
                null, null);
        File txt = dir.resolve("wrapped.txt").toFile();
        assertTrue(Exporter.exportText(printer, new PageFormat(), txt, StandardCharsets.UTF_8));
        String[] lines = Files.readString(txt.toPath()).split("\n");
        assertTrue(lines.length > 1);
        // Joining with no separator must give the text back, so wrapping only inserts breaks; each
        // line but the last ends in the space it was broken at.
        assertEquals(text, String.join("", lines));
        for (int i = 0; i < lines.length - 1; i++) {
            assertTrue(lines[i].endsWith(" "), lines[i]);
        }
    }

    @Test
    void tabsAreExpandedToTheNextTabStop(@TempDir Path dir) throws Exception {
        TextPrinter printer = Exporter.createPrinter("a\tb\nabc\tb\n", new Font(Font.MONOSPACED, Font.PLAIN, 10), 30,
                true, false, null, null);
        File txt = dir.resolve("tabs.txt").toFile();
        assertTrue(Exporter.exportText(printer, new PageFormat(), txt, StandardCharsets.UTF_8));
        String[] lines = Files.readString(txt.toPath()).split("\n");
        // "a" and "abc" both pad to the same tab stop, so each b sits at the same column, provided
        // the stop lies past column 3.
        assertEquals(lines[0].lastIndexOf('b'), lines[1].lastIndexOf('b'));
    }
}
