/*
 * Two kinds of command-line expansion rule are checked here. The name formats derive the dotted
 * qualified name, the package and the simple name from a Java source that the test writes under a
 * temporary folder. The clipboard rule is run twice against the real system clipboard. Clipboard
 * text is returned as it stands and the config's label is left null. When the clipboard offers no
 * data flavour, the rule returns null and sets the label.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line rules of PathExpander's table, each applied as the table applies it. */
class MacroRulesTest {

	@TempDir
	Path dir;

	@Test
	void formatsComputeTheClassNamesFromASource() throws Exception {
		Path source = dir.resolve("src/a/b/Hello.java");
		Files.createDirectories(source.getParent());
		// The source declares package a.b and also sits under src/a/b, so all three formats agree
		// on a.b and Hello.
		Files.write(source, List.of("package a.b;", "", "public class Hello {", "}"));
		FileNameInfo info = new FileNameInfo(source.toString(), null, null);

		assertEquals("a.b.Hello", new QualifiedNameFormat("").buildCommandLine(info, null, false));
		assertEquals("a.b", new PackageNameFormat("").buildCommandLine(info, null, false));
		assertEquals("Hello", new SimpleNameFormat("").buildCommandLine(info, null, false));
	}

	@Test
	void clipboardRuleRefusesTheExpansionWhenTheClipboardHoldsNoText() {
		// The system clipboard is shared with the desktop, so this test needs a display and
		// replaces whatever the clipboard held.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		DenyResolver rule = new DenyResolver("");

		clipboard.setContents(new StringSelection("-verbose"), null);
		BuildConfig config = new BuildConfig();
		assertEquals("-verbose", rule.resolve(true, config, null));
		// A null label after a successful expansion shows the rule marks the config only when it
		// refuses.
		assertNull(config.getLabel());

		// This Transferable lists no flavours and throws for any request, so the clipboard holds
		// something that is not text.
		clipboard.setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return false;
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				throw new UnsupportedFlavorException(flavor);
			}
		}, null);
		config = new BuildConfig();
		assertNull(rule.resolve(true, config, null));
		// The refusal is reported through the config's label, alongside the null result.
		assertNotNull(config.getLabel());
	}
}
