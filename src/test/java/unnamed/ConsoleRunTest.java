/*
 * Drives a ConsoleEditor through small Java programs that each test writes, compiles with the
 * system compiler into a JUnit temporary directory and starts with runJob, then sends synthetic
 * key events to the editor's first cell panel. All Swing work goes through invokeAndWait on the
 * event thread. Meanwhile the test thread polls the shown rows with waitFor until the expected
 * output or the read-only state appears. A test that opens a window stores it in the shared frame
 * field, and closeFrame disposes it afterwards. The checks cover where typed input lands relative
 * to program output, exit codes, selections and keyboard scrolling.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleRunTest
{
    /**
     * JUnit makes a fresh directory for each test; sources and classes are written here, and the
     * same directory is handed to runJob in both of its file arguments.
     */
    @TempDir
    Path dir;

    /**
     * Set on the event thread by openConsole or by the output-view test; it stays null when a test
     * opens no window, which closeFrame checks.
     */
    private JFrame frame;

    @AfterEach
    void closeFrame() throws Exception
    {
        if (frame != null)
        {
            // Disposing through invokeAndWait keeps Swing access on the event thread, and the next
            // test starts only after the window is gone.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private void compile(String name, String source) throws Exception
    {
        Path file = dir.resolve(name + ".java");
        Files.writeString(file, source);
        // The compiler's run returns 0 only on success, so a broken test source fails here instead
        // of as a timeout later; the null streams mean the standard in, out and err.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), file.toString()));
    }

    private ConsoleEditor openConsole() throws Exception
    {
        AtomicReference<ConsoleEditor> editor = new AtomicReference<>();
        // The editor and frame are created and shown on the event thread; the AtomicReference
        // carries the editor back to the test thread.
        SwingUtilities.invokeAndWait(() -> {
            editor.set(new ConsoleEditor(new FocusHandler(), false, false, true, false, "console"));
            frame = new JFrame();
            frame.add(editor.get());
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        return editor.get();
    }

    private static List<String> lines(ConsoleEditor editor) throws Exception
    {
        List<String> lines = new ArrayList<>();
        // Reading inside invokeAndWait keeps the getLineCount and getLineText calls from
        // interleaving with other event-thread work.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < editor.getLineCount(); row++)
            {
                lines.add(editor.getLineText(row));
            }
        });
        return lines;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Polls every 50 ms for up to 20 seconds; the deadline is checked only after a failed
        // poll, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            // Failing through assertTrue turns a hang into a test failure with the message "timed
            // out".
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    private static boolean contains(ConsoleEditor editor, String line)
    {
        try
        {
            return lines(editor).contains(line);
        }
        catch (Exception e)
        {
            // Rethrown unchecked so this helper can be called inside a BooleanSupplier lambda,
            // which can't throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    void typedLineGoesToTheProgramAndItsEchoIsShown() throws Exception
    {
        // Reads one line and prints its length and text, so typing abc must yield "got 3 abc";
        // print without a newline also checks that a last, unterminated output line is shown.
        compile("Echo", "public class Echo { public static void main(String[] a) throws Exception {"
                + " System.out.println(\"ready\");"
                + " String line = new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine();"
                + " System.out.print(\"got \" + line.length() + \" \" + line); } }");
        ConsoleEditor editor = openConsole();
        List<String> seen = new ArrayList<>();
        // seen::add receives output lines; the final assertion expects only "ready" and "got 3
        // abc" there, so the typed abc is not reported as program output.
        SwingUtilities.invokeAndWait(() -> editor.runJob(dir.toFile(), "Echo", null, dir.toFile(), seen::add));
        // Typing waits for "ready" so the input row comes after the first output line.
        waitFor(() -> contains(editor, "ready"));
        // Keys are dispatched straight to the panel of the editor's first cell input, so no window
        // focus is needed.
        CellPanel panel = editor.cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> {
            for (char c : "abc".toCharArray())
            {
                // KEY_TYPED with VK_UNDEFINED is how AWT delivers a character, so each one is
                // inserted as text.
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
            // Enter comes as KEY_PRESSED with VK_ENTER; this is what sends the typed line to the
            // program.
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        waitFor(() -> contains(editor, "got 3 abc"));
        // The editor turns read-only once the program ends, so this waits for the end before
        // reading all rows.
        waitFor(() -> !editor.isEditable());
        List<String> lines = lines(editor);
        // The typed text keeps its own row between the output around it: ready, abc, got 3 abc.
        assertEquals(lines.indexOf("ready") + 1, lines.indexOf("abc"));
        assertEquals(lines.indexOf("abc") + 1, lines.indexOf("got 3 abc"));
        assertEquals(List.of("ready", "got 3 abc"), seen);
    }

    @Test
    void outputArrivingWhileTypingStaysAboveTheTypedInput() throws Exception
    {
        // Sleeps 1.5 seconds before printing so the test can type xy first; the prompt "two: " has
        // no newline and is flushed, so the pending input must join that row.
        compile("Late", "public class Late { public static void main(String[] a) throws Exception {"
                + " Thread.sleep(1500); System.out.print(\"one\\ntwo: \"); System.out.flush();"
                + " System.out.println(\"[\" + new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine() + \"]\"); } }");
        ConsoleEditor editor = openConsole();
        SwingUtilities.invokeAndWait(() -> editor.runJob(dir.toFile(), "Late", null, dir.toFile(), null));
        CellPanel panel = editor.cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> {
            for (char c : "xy".toCharArray())
            {
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        // Output that arrives during typing is placed before the unsent xy, which ends up on the
        // prompt row as "two: xy".
        waitFor(() -> contains(editor, "two: xy"));
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 4; i++)
            {
                // Four backspaces against two typed characters: the extra two must not erase the
                // program's "two: " prompt, as the next assertion shows.
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE, '\b'));
            }
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'z'));
        });
        // No wait is needed because dispatchEvent ran the edits synchronously inside
        // invokeAndWait.
        assertTrue(contains(editor, "two: z"));
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        waitFor(() -> contains(editor, "[z]"));
        List<String> lines = lines(editor);
        // "one" stays directly above the prompt row, so the late output was not split by the
        // pending input.
        assertEquals(lines.indexOf("one") + 1, lines.indexOf("two: z"));
    }

    @Test
    void typingOverASelectionThatReachesIntoTheOutputKeepsTheOutput() throws Exception
    {
        compile("Echo", "public class Echo { public static void main(String[] a) throws Exception {"
                + " System.out.println(\"ready\");"
                + " System.out.println(\"got \" + new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine()); } }");
        ConsoleEditor editor = openConsole();
        SwingUtilities.invokeAndWait(() -> editor.runJob(dir.toFile(), "Echo", null, dir.toFile(), null));
        waitFor(() -> contains(editor, "ready"));
        CellPanel panel = editor.cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> {
            // Up moves the caret into the "ready" row and Shift+Down selects back into the input
            // row, so the selection starts inside program output.
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            // Typing x replaces that selection; the check below expects "ready" to survive and
            // only the input to become x.
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        waitFor(() -> contains(editor, "got x"));
        assertEquals(List.of("ready", "x", "got x"), lines(editor).subList(0, 3));
    }

    @Test
    void programThatFailsShowsItsExitCode() throws Exception
    {
        // Prints one line, then exits with 42, so the exit code is expected on the row right after
        // "bad".
        compile("Fail", "public class Fail { public static void main(String[] a) { System.out.println(\"bad\"); System.exit(42); } }");
        ConsoleEditor editor = openConsole();
        SwingUtilities.invokeAndWait(() -> editor.runJob(dir.toFile(), "Fail", null, dir.toFile(), null));
        waitFor(() -> !editor.isEditable());
        List<String> lines = lines(editor);
        assertEquals("42", lines.get(lines.indexOf("bad") + 1));
        assertFalse(editor.isEditable());

        // Enter in the finished, read-only console adds nothing
        CellPanel panel = editor.cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals(lines, lines(editor));
    }

    @Test
    void backspaceDeletesASelectionThatStartsTheDocument() throws Exception
    {
        // Prints nothing before reading, so the typed input starts the document; the echo in
        // brackets makes an empty line visible as [].
        compile("Quiet", "public class Quiet { public static void main(String[] a) throws Exception {"
                + " System.out.println(\"[\" + new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine() + \"]\"); } }");
        ConsoleEditor editor = openConsole();
        SwingUtilities.invokeAndWait(() -> editor.runJob(dir.toFile(), "Quiet", null, dir.toFile(), null));
        CellPanel panel = editor.cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> {
            for (char c : "abc".toCharArray())
            {
                panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
            // Shift+Home from the end of abc selects back to column 0, which here is the very
            // start of the document.
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
            // Backspace with a selection deletes all of abc rather than one character, so Enter
            // sends an empty line and the program prints [].
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE, '\b'));
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        waitFor(() -> !editor.isEditable());
        assertTrue(contains(editor, "[]"));
    }

    @Test
    void f7InTheOutputViewMovesToTheNextMarkedRow() throws Exception
    {
        // The OutputView is tested on its own, filled with four rows and given marks, with no
        // program running.
        AtomicReference<OutputView> view = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            view.set(new OutputView(new FocusHandler(), "output"));
            view.get().insertSpan("one\ntwo\nthree\nfour".toCharArray(), null, 18, 0, 0, 0, 0);
            // Rows 2 and 3 are marked; F7 is expected to move the caret to row 2, the first of
            // them.
            view.get().setMarks(List.of(2, 3));
            frame = new JFrame();
            frame.add(view.get());
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        // The size is recorded first to check that F7 only moves the caret and leaves the font
        // unchanged.
        int size = view.get().cellFont.getSize();
        CellPanel panel = view.get().cellInputs[0].panel;
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(2, view.get().caretRow);
        assertEquals(size, view.get().cellFont.getSize());
    }

    @Test
    void ctrlEndScrollsToTheLastRows() throws Exception
    {
        ConsoleEditor editor = openConsole();
        CellInputBase cell = editor.cellInputs[0];
        SwingUtilities.invokeAndWait(() -> {
            // One hundred rows, more than the cell shows, so the test's assertion that scrollTop
            // ends above 0 can hold.
            char[] text = "line\n".repeat(100).toCharArray();
            editor.insertChars(text, 0, text.length);
            // The caret goes to the top first, so scrolling starts at 0, which the next assertion
            // confirms.
            editor.setCaret(0, 0, false);
        });
        assertEquals(0, cell.scrollTop);
        SwingUtilities.invokeAndWait(() -> cell.panel.dispatchEvent(new KeyEvent(cell.panel, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
        // Ctrl+End scrolls so the last visibleRows rows fill the cell: if lineCount were 101 and
        // 20 rows were visible, scrollTop would be 81.
        assertEquals(editor.lineCount() - cell.visibleRows(), cell.scrollTop);
        assertTrue(cell.scrollTop > 0);
    }
}
