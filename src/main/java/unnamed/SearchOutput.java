/*
 * A read-only monospaced text pane that accepts lines from any thread. Each line is recorded at
 * once in a list guarded by its own lock, and appended to the styled document later on the Swing
 * event thread. Callers get a copy of the recorded lines. The cancelled and finished flags are
 * volatile, so a worker thread and the UI see each other's writes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** The result pane of a find in files: one line a match or message; the search stops when it is cancelled. */
public class SearchOutput extends JTextPane {
    volatile boolean cancelled;
    volatile boolean finished;
    private final List<String> lines = new ArrayList<>();

    public SearchOutput() {
        setEditable(false);
        // Keeps the pane's current font size but switches to the monospaced family.
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }

    public void addLine(String text, Charset charset) {
        append(text, charset, new SimpleAttributeSet());
    }

    public void addSummary(String text, Charset charset, int fontStyle, boolean error) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        // fontStyle is a set of Font style bits; Font.BOLD | Font.ITALIC turns both on.
        StyleConstants.setBold(style, (fontStyle & Font.BOLD) != 0);
        StyleConstants.setItalic(style, (fontStyle & Font.ITALIC) != 0);
        if (error) {
            StyleConstants.setForeground(style, Color.RED);
        }
        append(text, charset, style);
    }

    private void append(String text, Charset charset, SimpleAttributeSet style) {
        synchronized (lines) {
            lines.add(text);
        }
        // Because the insert waits for the event thread, getLines can already hold lines the pane
        // does not show yet.
        SwingUtilities.invokeLater(() -> {
            StyledDocument document = getStyledDocument();
            try {
                // Each line goes at the end of the document with its own newline, so lines appear
                // in the order their inserts run.
                document.insertString(document.getLength(), text + "\n", style);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public List<String> getLines() {
        synchronized (lines) {
            // A copy taken under the lock, so callers can iterate it while other threads keep
            // adding lines.
            return new ArrayList<>(lines);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        cancelled = true;
    }
}
