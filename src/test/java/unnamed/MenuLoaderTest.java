/*
 * Loads menu definitions from a folder of text files and builds Swing menus from them. Each file's
 * "!" line becomes a section title and each "#" line becomes an item. A level function assigns
 * each file a number, and buildMenu keeps only the files whose number matches the requested one.
 * Popup menus are also checked to find an item given by its text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuLoaderTest {
    @Test
    void menusLoadedFromAFolderHaveTheirItems(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("alpha"), "!Alpha menu\n#Open thing\n", StandardCharsets.UTF_8);
        Files.writeString(dir.resolve("beta"), "!Beta menu\n#Close thing\n", StandardCharsets.UTF_8);
        Files.writeString(dir.resolve("gamma-other"), "!Gamma menu\n#Hidden thing\n", StandardCharsets.UTF_8);
        // The level function maps the gamma file to 7 and the other two files to 3.
        MenuLoader.loadDirectory(dir.toFile(), name -> name.startsWith("gamma") ? 7 : 3);

        List<String> clicked = new ArrayList<>();
        ActionListener listener = event -> clicked.add(event.getActionCommand());
        JMenu menu = new JMenu("root");
        // Requesting level 3 keeps alpha and beta and leaves the gamma file out.
        MenuLoader.buildMenu(menu, 3, listener);

        List<String> seen = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenu section = (JMenu) menu.getItem(i);
            for (int j = 0; j < section.getItemCount(); j++) {
                seen.add(section.getText() + "/" + section.getItem(j).getText());
            }
        }
        // Sorted so that the assertion does not depend on the order in which the folder lists its
        // files.
        seen.sort(null);
        assertEquals(List.of("Alpha menu/Open thing", "Beta menu/Close thing"), seen);

        ((JMenu) menu.getItem(0)).getItem(0).doClick();
        // Clicking one item reaches the shared listener exactly once.
        assertEquals(1, clicked.size());
    }

    @Test
    void aPopupMenuGivenOneItemTextShowsIt() {
        assertNotNull(new ActionPopupMenu<Object>("Open", event -> { }).findMenuItem("Open"));
        ActionPopupMenu<Object> populated = new ActionPopupMenu<Object>();
        // Gives a single item as a plain Object with its listener.
        populated.populate((Object) "Close", event -> { });
        assertNotNull(populated.findMenuItem("Close"));
    }
}
