package unnamed;

import java.awt.Component;
import java.io.File;

/** Shows an output file that a command wrote. */
final class OutputViewer {
    private OutputViewer() {
    }

    /** Shows the text of the file in a viewer dialog with the title; the message goes to the status line. */
    static void open(File file, String title, String message, Component parent) {
        // Read with the charset the editor picks for the file.
        TextContents contents = FileUtils.read(file, EditorPane2.getCharset(file));
        String text = contents == null ? null : contents.getText();
        // When no text is read, an error naming the path is shown and no viewer opens.
        if (text == null) {
            MessageDialog.showError(parent, file.getAbsolutePath());
            return;
        }
        // The status message is shown only after the text was read.
        ActionRouter.showMessage(message, parent, 0);
        TextViewerDialog.showTextDialog(parent, title, text);
    }
}
