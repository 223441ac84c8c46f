package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JTextArea;

/**
 * A text area that shows the text of a file; InitialStateTask reads the file off the event thread and
 * DeferredStringTask puts the text in on it. The last one made is the one the task fills.
 */
@SuppressWarnings("serial")
class TextLoader extends JTextArea {

	/**
	 * A new area replaces the one that loadText reads.
	 */
	static TextLoader instance;

	private final File file;

	TextLoader(File file) {
		this.file = file;
		setEditable(false);
		// Set in the constructor, so the newest area is the one read, even before it is shown.
		instance = this;
	}

	/** The text of the file of the last text area made, read in its charset; "" if there is none or it can't be read. */
	static String loadText() {
		TextLoader loader = instance;
		if (loader == null || loader.file == null) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(loader.file.toPath()), EditorPane2.charsetOf(loader.file));
		} catch (IOException e) {
			return "";
		}
	}

	/** Shows the text in the area: in place of its text, or after it with append. */
	static void showText(String text, TextLoader loader, boolean append) {
		// A null area is ignored.
		if (loader == null) {
			return;
		}
		if (append) {
			loader.append(text);
		} else {
			loader.setText(text);
			// The caret goes back to the start so that replaced text shows from the top.
			loader.setCaretPosition(0);
		}
	}
}
