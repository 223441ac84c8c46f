/*
 * Checks AppState over a table of three settings. Its values survive a write to XML and a read
 * back, a look-and-feel switch reaches open windows and listeners, and a malformed settings file
 * is reported while the defaults come back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AppStateTest {
    /**
     * Builds new property objects on every call, so each AppState gets its own table. Indexes 0, 1
     * and 2 are a string defaulting to none, an int defaulting to 12, and a double.
     */
    private static XmlProperty[] table() {
        return new XmlProperty[] {
            new StringProperty("k0", "name", "none", (char) 0, 0, 0),
            new ColorProperty("k1", "size", 12, 6, 40, (char) 0, 0, 0),
            new DoubleProperty("k2", "scale", 1.0, (char) 0, 0, 0),
        };
    }

    @Test
    void settingsWrittenToAFolderAreReadBack(@TempDir Path dir) throws Exception {
        AppState written = new AppState(table(), "settings");
        written.setValue(0, "Monospaced");
        written.setValue(1, 17);
        written.setValue(2, 1.25);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("settings");
        doc.appendChild(root);
        // writeTo adds the values under root; the document is then written to disk and parsed
        // again, so the round trip goes through real XML text.
        written.writeTo(doc, root);
        File file = dir.resolve("settings.xml").toFile();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));

        Element read = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        AppState loaded = new AppState(table(), "settings");
        loaded.readFrom(read);
        assertEquals("Monospaced", loaded.getString(0));
        assertEquals(17, loaded.getInt(1));
        assertEquals(1.25, loaded.getValue(2));
    }

    @Test
    void lookAndFeelSwitchUpdatesOpenWindows() throws Exception {
        AppState state = new AppState(table(), "settings");
        String before = UIManager.getLookAndFeel().getClass().getName();
        JLabel label = new JLabel("x");
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(label);
            frame.pack();
            frame.setVisible(true);
        });
        Object uiBefore = label.getUI();
        int[] changes = {0};
        state.addLafListener(e -> changes[0]++);
        // The target differs from the current look and feel: Nimbus when Metal is in use,
        // otherwise Metal.
        String target = before.equals(MetalLookAndFeel.class.getName())
                ? "javax.swing.plaf.nimbus.NimbusLookAndFeel" : MetalLookAndFeel.class.getName();
        // applyLaf runs on the event thread because it updates Swing components; a successful
        // switch returns a non-null result.
        SwingUtilities.invokeAndWait(() -> assertNotNull(state.applyLaf(target, target, frame)));
        assertEquals(target, state.getCurrentLafName());
        // A new UI delegate on the label shows the open frame was updated, and the listener must
        // have fired exactly once.
        assertTrue(label.getUI() != uiBefore);
        assertEquals(1, changes[0]);
        // An unknown class name returns null and leaves the current look and feel unchanged.
        SwingUtilities.invokeAndWait(() -> assertNull(state.applyLaf("no.such.Laf", "none", frame)));
        assertEquals(target, state.getCurrentLafName());
        SwingUtilities.invokeAndWait(() -> {
            // Restores the original look and feel and disposes of the frame, so later tests run
            // under the starting look and feel.
            state.applyLaf(before, before, frame);
            frame.dispose();
        });
    }

    @Test
    void invalidSettingsFileIsReportedAndDefaultsUsed(@TempDir Path dir) throws Exception {
        File file = dir.resolve("broken.xml").toFile();
        // The unclosed tag makes the file malformed XML.
        Files.writeString(file.toPath(), "<settings><name>x</settings", StandardCharsets.UTF_8);
        AppState state = new AppState(table(), "settings");
        // The value is set away from its default so the check below shows that the failed load
        // reset it to 12.
        state.setValue(1, 30);
        assertFalse(state.load(file));
        assertNotNull(state.getLoadError());
        assertTrue(state.getLoadError().startsWith(file.getAbsolutePath()));
        assertEquals("none", state.getString(0));
        assertEquals(12, state.getInt(1));
    }
}
